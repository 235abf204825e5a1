/*
 * Pairs each launch parameter with its key string taken from the CRHParams constants; getName
 * returns that key.
 */
package com.torvora.app.sjkh.sdk;

import com.obrito.lib.core.sdk.CRHParams;

/**
 * 打开页面时传递的参数名，与 CRHParams 读取的键一致
 */
public enum CRHParam {
    TYPE(CRHParams.PARAM_TYPE),
    EXT(CRHParams.PARAM_EXT);

    private final String name;

    CRHParam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
