package com.obrito.lib.core.jsbridge.model;

/**
 * 方法执行后的结果回调，作为被调用方法的最后一个参数传入
 */
public interface ResultCallback {
}
