/*
 * Wraps a list of method names and stores the given list itself rather than a copy.
 */
package com.obrito.lib.core.js.result;

import java.util.List;

/**
 * initJsBridge 结果：已注册的桥方法名
 */
public class InitJsBridgeResult {
    private List<String> methods;

    public InitJsBridgeResult(List<String> methods) {
        this.methods = methods;
    }
}
