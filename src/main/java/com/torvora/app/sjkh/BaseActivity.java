/*
 * Base screen for web-hosted pages that posts engine and dual-video init events when created and
 * release events when destroyed. Back presses call a JavaScript function in getWebView() when
 * setBackFunction has named one; otherwise they go through a press-twice-to-exit check that ends
 * in the platform back handling.
 */
package com.torvora.app.sjkh;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obrito.lib.core.CRHBaseActivity;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;

public abstract class BaseActivity extends CRHBaseActivity{

    static final int REQUEST_CODE_FACE_DETECT =1280;

    private long firstPressBackTime ; //记录上次退出的时间
    private String mBackFunction;//返回对象

    /**
     * 按下返回键
     */
    void back(){
        // With the field still 0, a press at t=10,000 ms leaves a gap over 2000, so the toast
        // shows and 10,000 is stored. A press at 11,500 (gap 1,500) exits, and a press at 12,100
        // (gap 2,100) shows the toast again.
        if(System.currentTimeMillis() - firstPressBackTime > 2000){//按下间隔时间
            // 大于2秒不退出
            Toast.makeText(getApplicationContext(),"再按一次退出功能",Toast.LENGTH_SHORT).show();
            firstPressBackTime = System.currentTimeMillis();
            return;
        }
        onBackPressedSuper();
    }

    public abstract WebView getWebView();

    @Override
    public final void onBackPressed() {
        // This method is final, so subclasses change back behaviour only through setBackFunction.
        // A null or empty name keeps the two-press logic.
        if(TextUtils.isEmpty(mBackFunction)){
            back();
        }else{
            JSUtil.callJSFunc(getWebView(),mBackFunction);
        }
    }

    /**
     * 直接调用supper
     */
    public final void onBackPressedSuper(){
        // Lets callers skip both the JS hook and the two-press check.
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.INIT_ENGINE,this);
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.INIT_DOUBLE_VIDEO,this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.RELEASE_ENGINE,"");
        RouteBus.route().post(Module.PUBLIC_EVENT, RouteType.UNINIT_DOUBLE_VIDEO,"");
    }

    /**
     * 设置返回键拦截时调用的JS方法，为空时走默认返回逻辑
     * @param backFunction JS方法名
     */
    public void setBackFunction(String backFunction) {
        mBackFunction = backFunction;
    }
}
