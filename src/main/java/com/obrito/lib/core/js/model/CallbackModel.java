/*
 * Single-field holder whose callback name can only be read, not set here.
 */
package com.obrito.lib.core.js.model;

/**
 * 只带回调函数名的参数
 */
public class CallbackModel {
    private String callback;

    public String getCallback() {
        return callback;
    }
}
