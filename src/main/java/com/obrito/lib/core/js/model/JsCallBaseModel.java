/*
 * Pair of a code and a message, assigned once in the constructor, with no getters or setters.
 */
package com.obrito.lib.core.js.model;

/**
 * 回调 H5 的结果：errorNo 0 成功，errorInfo 说明
 */
public class JsCallBaseModel {
    private int errorNo;
    private String errorInfo;

    public JsCallBaseModel(int errorNo, String errorInfo) {
        this.errorNo = errorNo;
        this.errorInfo = errorInfo;
    }
}
