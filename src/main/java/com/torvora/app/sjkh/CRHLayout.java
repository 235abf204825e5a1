/*
 * View that inflates the main layout into itself and, once initView supplies parameters and an
 * activity starter, hands back, activity results, destroy, refresh and URL loading to a single
 * KernelHelper. initView must come first, since back, onActivityResult, onDestroy and
 * setLocalizationIndexUrl use the helper without a null check.
 */
package com.torvora.app.sjkh;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.obrito.lib.core.sdk.CRHParams;

public class CRHLayout extends FrameLayout {

    private KernelHelper mKernelHelper;

    public CRHLayout(Context context) {
        super(context);
        init();
    }

    public CRHLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CRHLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Attaches the inflated children directly to this FrameLayout, so all three constructors
        // end with the same view tree.
        FrameLayout.inflate(getContext(), R.layout.crh_main_activity, this);
    }

    void back(){
        mKernelHelper.back();
    }

    public void initView(CRHParams crhParams,IActivityStarter iActivityStart){
        // Repeated calls keep the first helper and ignore the new parameters; isInit reports
        // whether that first call has happened.
        if (mKernelHelper != null) return;
        mKernelHelper = new KernelHelper(crhParams,iActivityStart,getContext());
        mKernelHelper.onCreate(this);
    }

    public boolean isInit(){
        return mKernelHelper != null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data){
        mKernelHelper.onActivityResult(requestCode,resultCode,data);
    }

    public void onDestroy(){
        mKernelHelper.onDestroy();
    }

    public void refresh() {
        if (mKernelHelper != null) {
            mKernelHelper.refresh();
        }
    }

    /**
     * 打开内置页面（外部调用）
     */
    @Deprecated
    public void setLocalizationIndexUrl(String url){
        mKernelHelper.loadLocalUrl(url);
    }

}
