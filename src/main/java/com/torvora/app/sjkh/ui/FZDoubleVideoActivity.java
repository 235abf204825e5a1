/*
 * Looks up the remote and local surfaces and the back and hang-up views, then hands itself to
 * FZVideoManager, which reaches them through the getters. Intent extras become the start
 * arguments, and missing ints default to 0. A back press is routed to the manager as a click on
 * the back view, and each lifecycle callback is forwarded to the manager.
 */
package com.torvora.app.sjkh.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;

import com.obrito.lib.core.CRHBaseActivity;
import com.torvora.app.sjkh.R;

/**
 * 双向视频见证页面：由 FZVideoManager 驱动，参数 userId、appGuid、empId、videoServer、videoPort、roomId
 */
public class FZDoubleVideoActivity extends CRHBaseActivity {

    private SurfaceView mRemote;
    private SurfaceView mLocal;
    private View mBack;
    private View mHangUp;
    FZVideoManager mManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fz_double_video);
        mRemote = findViewById(R.id.sv_remote);
        mLocal = findViewById(R.id.sv_local);
        mBack = findViewById(R.id.btn_back);
        mHangUp = findViewById(R.id.btn_hang_up);
        Intent intent = getIntent();
        // Views are looked up first so the getters already return them when the manager is created
        // and started.
        mManager = new FZVideoManager(this, this);
        mManager.start(intent.getStringExtra("appGuid"), intent.getIntExtra("userId", 0),
                intent.getIntExtra("empId", 0), intent.getStringExtra("videoServer"),
                intent.getIntExtra("videoPort", 0), intent.getIntExtra("roomId", 0));
    }

    public SurfaceView getRemote() {
        return mRemote;
    }

    public SurfaceView getLocal() {
        return mLocal;
    }

    public View getBack() {
        return mBack;
    }

    public View getHangUp() {
        return mHangUp;
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling is not called, so whether the page closes is left to the
        // manager's click handling.
        mManager.onClick(mBack);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // The manager's onDestroy runs before the superclass's, the reverse of the other forwarded
        // callbacks, which call super first.
        mManager.onDestroy();
        super.onDestroy();
    }
}
