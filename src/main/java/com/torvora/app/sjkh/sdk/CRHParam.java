package com.torvora.app.sjkh.sdk;

/**
 * 打开页面时传递的参数名，与 CRHParams 读取的键一致
 */
public enum CRHParam {
    TYPE("type"),
    EXT("ext");

    private final String name;

    CRHParam(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
