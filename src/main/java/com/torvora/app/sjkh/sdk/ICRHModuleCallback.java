package com.torvora.app.sjkh.sdk;

/**
 * 宿主设置给 CRHModule 的模块回调
 */
public interface ICRHModuleCallback {
}
