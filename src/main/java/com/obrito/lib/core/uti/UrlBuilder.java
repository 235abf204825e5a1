/*
 * Appends collected query parameters to a base URL. start records the URL and put adds parameters
 * in insertion order. toUrl splits off any fragment, joins the parameters with ? or &, and
 * reattaches the fragment at the end.
 */
package com.obrito.lib.core.uti;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 在 URL 后追加查询参数（值原样追加，需编码的由调用方编码，如 RSA.encodeUseUrl），锚点（#）保留在最后
 */
public class UrlBuilder {

    private final String mUrl;
    /**
     * LinkedHashMap keeps the order of put calls; a repeated key keeps its first position but
     * takes the latest value.
     */
    private final Map<String, String> mParams = new LinkedHashMap<>();

    private UrlBuilder(String url) {
        mUrl = url;
    }

    public static UrlBuilder start(String url) {
        return new UrlBuilder(url);
    }

    public UrlBuilder put(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public String toUrl() {
        if (mUrl == null || mParams.isEmpty()) {
            // A null URL or an empty parameter map returns the input unchanged.
            return mUrl;
        }
        String url = mUrl;
        String fragment = "";
        // Example: a/p?x=1#top with {k: v} becomes a/p?x=1&k=v#top.
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder sb = new StringBuilder(url);
        // An existing ? means a query is already present, so the first pair is joined with &.
        char separator = url.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            // Pairs with a null key or value are skipped; the separator only changes after an
            // append, so no stray ? or & is left behind.
            if (entry.getKey() == null || entry.getValue() == null) {
                continue;
            }
            sb.append(separator).append(entry.getKey()).append('=').append(entry.getValue());
            separator = '&';
        }
        return sb.append(fragment).toString();
    }
}
