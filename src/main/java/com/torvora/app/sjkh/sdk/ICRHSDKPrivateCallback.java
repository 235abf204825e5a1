/*
 * Adds a callOtherLogOut overload that carries a URL string.
 */
package com.torvora.app.sjkh.sdk;

/**
 * 需要退出地址的宿主回调
 */
public interface ICRHSDKPrivateCallback extends ICRHSDKCallback {

    void callOtherLogOut(String url);
}
