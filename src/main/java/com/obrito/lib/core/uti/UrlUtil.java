/*
 * Parses a URL string with Android's Uri and returns its host or its origin; a null URL gives
 * null.
 */
package com.obrito.lib.core.uti;

import android.net.Uri;

/**
 * URL 解析
 */
public class UrlUtil {

    public static String getHost(String url) {
        return url == null ? null : Uri.parse(url).getHost();
    }

    /**
     * scheme://host[:port]
     */
    public static String getOrigin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority();
    }
}
