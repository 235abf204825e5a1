package com.torvora.app.sjkh.sdk;

import android.content.Context;

/**
 * 宿主 App 实现的回调，由 CRHModule.setCrhsdkCallback 传入
 */
public interface ICRHSDKCallback {

    /**
     * H5 要求宿主登录
     */
    void callOtherLogin(Context context);

    /**
     * H5 退出登录
     */
    void callOtherLogOut();

    /**
     * H5 登录超时
     */
    void callOtherLoginOutTime();

    /**
     * 打开宿主的其他模块
     */
    void openExtraModule(String moduleName);

    /**
     * 离开 SDK 返回宿主，msg 为退出原因
     */
    void returnApp(String msg);
}
