/*
 * Holds a URL and a type, set once by the constructor, with no accessors.
 */
package com.obrito.lib.core.js.page;

/**
 * 页面关闭时的地址与类型
 */
public class PageFinishInfo {
    private String url;
    private String type;

    public PageFinishInfo(String url, String type) {
        this.url = url;
        this.type = type;
    }
}
