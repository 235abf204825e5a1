package com.torvora.app.sjkh.sdk;

/**
 * CRHModule.init 的初始化回调
 */
public interface ICRHInitCB {
}
