/*
 * Serves server details for one given URL: the domain is the URL's host, the cookie is read from
 * the WebView CookieManager for that host, uploads go to the URL's origin plus /upload, and there
 * is no backup URL and an empty message.
 */
package com.obrito.lib.core.info.xml;

import android.webkit.CookieManager;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.uti.UrlUtil;

public class UrlContent implements IServerContent {

    private String url;

    public UrlContent(String url) {
        this.url = url;
    }

    @Override
    public String getBackUpUrl() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return url;
    }

    @Override
    public String getCookie() {
        return CookieManager.getInstance().getCookie(getDomain());

    }

    @Override
    public String getDomain() {
        return UrlUtil.getHost(this.url);
    }

    @Override
    public String getMessage() {
        return "";
    }

    @Override
    public String getUploadUrl() {
        return UrlUtil.getOrigin(getBaseUrl()) + "/upload";
    }
}
