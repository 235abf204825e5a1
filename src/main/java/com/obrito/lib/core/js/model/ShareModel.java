/*
 * Share request with a content type, a title and a nested Content that holds the shared URL as a
 * public field; only getters exist here.
 */
package com.obrito.lib.core.js.model;

/**
 * share 参数
 */
public class ShareModel {
    private String contentType;
    private Content content;
    private String title;

    public static class Content {
        public String shareUrl;
    }

    public String getContentType() {
        return contentType;
    }

    public Content getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }
}
