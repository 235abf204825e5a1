package com.torvora.app.sjkh.sdk.listener;

/**
 * 由宿主打开 sdkfrom=sd 的地址
 */
public interface OnOpenSDUrlListener {
    void onLoad(String url);
}
