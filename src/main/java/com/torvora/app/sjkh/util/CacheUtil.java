/*
 * Clears WebView cookies for one address by overwriting each with an expired cookie, and deletes
 * files or whole directory trees from disk. The cookie method reads the current names from
 * CookieManager and writes expiry entries for three scopes, then flushes them to storage.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obrito.lib.core.uti.UrlUtil;

import java.io.File;

/**
 * 清除 cookie 与缓存文件
 */
public class CacheUtil {

    /**
     * Appended right after a cookie name, this gives an empty value that expires immediately.
     */
    private static final String EXPIRED = "=; Max-Age=0";

    /**
     * 让该地址下的 cookie 全部过期（值清空、Max-Age=0）
     *
     * @param url 服务地址（或域名）
     */
    public static void deleteCookiesForDomain(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if (TextUtils.isEmpty(cookies)) {
            return;
        }
        // A value with a scheme is reduced to its host; a bare value is taken as the host already.
        String host = url.contains("://") ? UrlUtil.getHost(url) : url;
        // getCookie returns pairs like "sid=abc; lang=zh", which splits into "sid=abc" and "
        // lang=zh" and yields the names sid and lang after trimming.
        for (String cookie : cookies.split(";")) {
            int index = cookie.indexOf('=');
            String name = (index > -1 ? cookie.substring(0, index) : cookie).trim();
            if (name.isEmpty()) {
                continue;
            }
            // A cookie is only replaced when path and domain match too, so expiry is written with
            // no path, with Path=/, and with Path=/ plus Domain=host.
            cookieManager.setCookie(url, name + EXPIRED);
            cookieManager.setCookie(url, name + EXPIRED + "; Path=/");
            cookieManager.setCookie(url, name + EXPIRED + "; Path=/; Domain=" + host);
        }
        // flush writes the changes to persistent storage instead of waiting for the manager's own
        // sync.
        cookieManager.flush();
    }

    /**
     * 删除文件或整个目录
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, so recursion only goes into directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // Children are removed first because a directory that still has entries cannot be deleted;
        // the result of delete is not checked.
        file.delete();
    }
}
