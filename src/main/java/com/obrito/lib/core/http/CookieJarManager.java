/*
 * Keeps an in-memory map from host to cookie list that OkHttp reads before each request. Cookies
 * enter only through putCookies, which parses a raw "a=1; b=2" string into cookies bound to that
 * host.
 */
package com.obrito.lib.core.http;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class CookieJarManager implements CookieJar {

    /**
     * Keyed by the exact host string and guarded by this object's lock.
     */
    private final HashMap<String, List<Cookie>> cookieStore = new HashMap<>();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> cookies = cookieStore.get(url.host());
        // Returns the stored list itself, or a fresh empty list for an unknown host.
        return cookies == null ? new ArrayList<>() : cookies;
    }

    public static List<Cookie> parseCookie(String domain, String path, String cookie) {
        List<Cookie> cookies = new ArrayList<>();
        if (cookie != null) {
            String[] cookieList = cookie.split(";");
            for (String item : cookieList) {
                Cookie.Builder builder = new Cookie.Builder();
                if (item != null) {
                    int index = item.indexOf("=");
                    // Segments without "=" are skipped; the name is trimmed but the value keeps
                    // its spaces.
                    if (index > -1) {
                        String key = item.substring(0, index).trim();
                        String value = item.substring(index + 1);
                        // Each cookie expires five minutes after parsing, e.g. parsed at 12:00,
                        // expires at 12:05.
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, 5);
                        long expiresAt = calendar.getTime().getTime();
                        cookies.add(builder
                                .hostOnlyDomain(domain)
                                .expiresAt(expiresAt)
                                .name(key)
                                .value(value)
                                .path(path)
                                .build());
                    }
                }
            }
        }
        return cookies;
    }

    public void putCookies(String host, String cookie) {
        // Root path makes the cookies match every path on the host.
        putCookies(host, parseCookie(host, "/", cookie));
    }

    public void putCookies(String host, String path, String cookie) {
        putCookies(host, parseCookie(host, path, cookie));
    }

    public synchronized void putCookies(String host, List<Cookie> cookies) {
        // Replaces the host's previous list instead of merging.
        cookieStore.put(host, cookies);
    }
}
