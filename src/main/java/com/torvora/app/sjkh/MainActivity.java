/*
 * Hosts the H5 page. onCreate inflates the layout and builds mParams from the launch Intent's
 * extras, or from an empty Bundle when there are none. It hands those params to a KernelHelper,
 * passing this activity as both context and IActivityStarter. Every later lifecycle callback,
 * activity result and new intent is forwarded to that helper, so mKernelHelper must exist before
 * any of them runs.
 */
package com.torvora.app.sjkh;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.obrito.lib.core.sdk.CRHParams;

/**
 * 开户容器页面：由启动参数（可为空）创建 KernelHelper 加载 H5
 */
public class MainActivity extends BaseActivity implements IActivityStarter {

    /**
     * 启动参数名
     */
    public enum CRHParam {
        /**
         * Each constant wraps the matching CRHParams key, so getName() returns the extras key a
         * caller puts on the launch Intent.
         */
        TYPE(CRHParams.PARAM_TYPE), EXT(CRHParams.PARAM_EXT);

        private final String name;

        CRHParam(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private KernelHelper mKernelHelper;
    private Bundle mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View layout = getLayoutInflater().inflate(R.layout.crh_main_activity, null);
        setContentView(layout);
        mParams = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        mKernelHelper = new KernelHelper(mParams, this, this);
        mKernelHelper.onCreate(layout);
    }

    @Override
    public WebView getWebView() {
        return mKernelHelper.getWebView();
    }

    /**
     * 设置了关闭提示时由 KernelHelper 弹出确认框，否则两次返回退出
     */
    @Override
    void back() {
        // getBoolean returns false when the key is absent, so the helper's confirm path runs only
        // when a caller set the flag to true.
        if (mParams.getBoolean(CRHParams.PARAM_IS_SHOW_CLOSE_TIP)) {
            mKernelHelper.back();
        } else {
            super.back();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mKernelHelper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the new extras, and mParams is replaced too, so
        // back() reads the new intent's close-tip flag.
        setIntent(intent);
        mParams = intent.getExtras() == null ? new Bundle() : intent.getExtras();
        mKernelHelper.onNewIntent(mParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mKernelHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mKernelHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        mKernelHelper.onDestroy();
        super.onDestroy();
    }
}
