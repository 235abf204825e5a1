/*
 * Serializable description of one file upload: target URL, MIME type, cookie and its domain,
 * business string and callback name. Only the upload URL has a setter, so it is the one field a
 * caller can change through this class.
 */
package com.obrito.lib.core.js.model;

import java.io.Serializable;

/**
 * uploadFile 参数
 */
public class UploadModel implements Serializable {
    private String uploadUrl;
    /*文件 MIME 类型*/
    private String type;
    private String cookieDomain;
    private String cookie;
    private String bizStr;
    private String callback;

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public String getType() {
        return type;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public String getCookie() {
        return cookie;
    }

    public String getBizStr() {
        return bizStr;
    }

    public String getCallback() {
        return callback;
    }
}
