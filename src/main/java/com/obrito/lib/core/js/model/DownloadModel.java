/*
 * Read-only holder for a download's URL, title and callback name; nothing here assigns the fields.
 */
package com.obrito.lib.core.js.model;

/**
 * systemDownLoadFile 参数
 */
public class DownloadModel {
    private String url;
    private String title;
    private String callBack;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getCallBack() {
        return callBack;
    }
}
