/*
 * Loads cookies into the process-wide WebView CookieManager, either one fixed flag cookie or a
 * cached cookie string split into pairs, and enables third-party cookies for the given WebView on
 * API 21 and above.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.obrito.lib.core.uti.CoreLogUtil;

/**
 * 同步cookie以保持登录
 */

public class HttpUtil {

    /**
     * Sets "sdk=true" with path "/" for the url and logs the resulting cookie header for that url.
     */
    public static void setCookie(WebView webView, String url){
        final String TAG = "TAG";
        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
        cookieManager.setCookie(url, "sdk=true;path=/");
        String newCookie = cookieManager.getCookie(url);
        CoreLogUtil.i(TAG, ">>setCookie>>>>>>.newCookie>" + newCookie);
    }

    /**
     * Returns false for an empty domain or empty cache; otherwise returns true only if the manager
     * holds any cookie for the domain afterwards.
     */
    public static boolean syncCookie(Context context, WebView webView,String serverDomain,String cache_cookies) {
        final String TAG="TAG";

        if (TextUtils.isEmpty(serverDomain)) {
            return false;
        }

        android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();

        CoreLogUtil.i(TAG, ">>>>>>>>>syncCookie>>>>>>cache cookieStr=" + cache_cookies);

        if (TextUtils.isEmpty(cache_cookies)) {
            return false;
        }

        // Example: "a=1; b=2" sets "a=1" and " b=2" as two separate cookies on the domain.
        final String[] strCookies = cache_cookies.split(";");
        if (strCookies!=null&&strCookies.length>0){
            for (String strCookie : strCookies) {
                // Logs only each pair's length, not its value.
                CoreLogUtil.d("HttpUtil", "syncCookie :"+strCookie.length());
                cookieManager.setCookie(serverDomain, strCookie);
            }
        }

        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            cookieManager.setAcceptThirdPartyCookies(webView,true);
        }
        // CookieSyncManager.getInstance throws unless createInstance was called earlier in the
        // process.
        CookieSyncManager.getInstance().sync();
        String newCookie = cookieManager.getCookie(serverDomain);
        CoreLogUtil.i(TAG, ">>>>syncCookie>>>serverDomain=" + serverDomain + ">>>>>>>>>>>>>newCookie"+(newCookie == null ? 0 : newCookie.length()));

        return !TextUtils.isEmpty(newCookie);
    }
}
