/*
 * Hosts the two-way video screen. It builds an empty RelativeLayout as its content, hands itself
 * to a VideoManager and starts that manager with the ids and server read from the launching
 * intent. Every lifecycle step (restart, resume, pause, destroy) is forwarded to the same manager,
 * so the manager must exist from onCreate on. Leaving by back press reports an empty result of
 * type 2 and then finishes, after a confirm dialog when one is required.
 */
package com.obrito.module.anychat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.obrito.module.anychat.VideoManager;

/**
 * 双向视频页面：由 AnyChatManager 打开（userId、appGuid、empId、videoServer、videoPort、roomId、empCard），
 * VideoManager 在 relativeLayout 中布局并完成连接、登录、进房与结果回调
 */
public class VideoActivity extends Activity {

    public RelativeLayout relativeLayout;
    private VideoManager videoManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is created in code and kept public, so VideoManager can place its views in it
        // after setContentView.
        relativeLayout = new RelativeLayout(this);
        setContentView(relativeLayout);
        Intent intent = getIntent();
        videoManager = new VideoManager(this, this);
        // Missing int extras fall back to 0, and missing strings arrive as null.
        videoManager.start(intent.getStringExtra("appGuid"), intent.getIntExtra("userId", 0),
                intent.getIntExtra("empId", 0), intent.getStringExtra("videoServer"),
                intent.getIntExtra("videoPort", 0), intent.getIntExtra("roomId", 0));
    }

    /**
     * Leaving reports type 2, as the screen's back button does; with isNeedBackTip the user
     * confirms first.
     */
    @Override
    public void onBackPressed() {
        if (!VideoManager.isNeedBackTip) {
            leave();
            return;
        }
        // The cancel button has a null listener, so it only closes the dialog and the session goes
        // on.
        new AlertDialog.Builder(this)
                .setMessage("您的业务还在办理中，是否结束？")
                .setPositiveButton("结束", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leave();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    private void leave() {
        // The result is reported before finish(), so the caller hears type 2 even though the
        // screen is closing.
        videoManager.resultFinish("", 2);
        videoFinish();
    }

    public void videoFinish() {
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        videoManager.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoManager.onPause();
    }

    @Override
    protected void onDestroy() {
        // The manager is torn down before super.onDestroy, while the activity is still valid.
        videoManager.onDestroy();
        super.onDestroy();
    }
}
