/*
 * Wraps a map of header names to values; the getter returns that same map, not a copy.
 */
package com.obrito.lib.core.js.model;

import java.util.Map;

/**
 * addHttpHeader 参数
 */
public class HttpHeaderModel {
    private Map<String, String> headers;

    public Map<String, String> getHeaders() {
        return headers;
    }
}
