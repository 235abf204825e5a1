/*
 * Singleton holding the login state that every page shares: session cookies keyed per server and
 * user, the server content, and the name of the JS function the page waits on. callLogin calls
 * JSUtil.callJSFunc with that name and the user's credentials for each kernel registered with
 * KernelManager. callLoginOut drops all saved cookies and posts the WebView cookie deletion
 * through CRHAppCore.runUIThread.
 */
package com.torvora.app.sjkh.core;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.torvora.app.sjkh.KernelHelper;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.torvora.app.sjkh.util.CacheUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 登录管理：按 服务器域名 + 用户 保存会话 cookie，宿主登录后回调 H5 页面
 */
public class LoginManager {

    private static final LoginManager instance = new LoginManager();

    /**
     * Keys have the domain_user form built by getCurrentKey(). ConcurrentHashMap allows access
     * from any thread but rejects null keys and values.
     */
    private final Map<String, String> mCookies = new ConcurrentHashMap<>();
    private String mServerDomain;
    private IServerContent mServerContent;
    // H5 等待登录结果的回调函数名
    private String mLoginCallBack;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setLoginCallBack(String loginCallBack) {
        mLoginCallBack = loginCallBack;
    }

    public String getServerDomain() {
        return mServerDomain;
    }

    public void setServerDomain(String serverDomain) {
        mServerDomain = serverDomain;
    }

    public void setServerContent(IServerContent serverContent) {
        mServerContent = serverContent;
    }

    /**
     * 当前会话的键：服务器域名 + 用户名（无用户名时用 token）
     */
    public String getCurrentKey() {
        String user = TextUtils.isEmpty(UserInfo.getUsername()) ? UserInfo.getToken() : UserInfo.getUsername();
        // Example: domain d and username u give d_u. Without a username the token is used instead,
        // with neither the key is d_, and an unset domain makes it start with null_.
        return mServerDomain + "_" + (user == null ? "" : user);
    }

    public String getCurrentCookie() {
        return mCookies.get(getCurrentKey());
    }

    public void setCookie(String key, String cookie) {
        // A null cookie removes the entry, since the map cannot hold a null value.
        if (cookie == null) {
            mCookies.remove(key);
        } else {
            mCookies.put(key, cookie);
        }
    }

    /**
     * 宿主登录完成：把用户名、密码、token 交给每个存活页面的登录回调
     */
    public void callLogin() {
        // The field is read once, so every kernel in this pass gets the same function name even if
        // setLoginCallBack runs meanwhile.
        final String callBack = mLoginCallBack;
        if (TextUtils.isEmpty(callBack)) {
            return;
        }
        for (KernelHelper kernel : KernelManager.getInstance().getKernels()) {
            JSUtil.callJSFunc(kernel.getWebView(), callBack, UserInfo.getUsername(), UserInfo.getPassword(), UserInfo.getToken());
        }
    }

    /**
     * 宿主退出登录：丢弃保存的会话 cookie，并清除 WebView 中服务器域名下的 cookie
     */
    public void callLoginOut(final Context context) {
        // Saved cookies are cleared even when no server content is set; only the WebView cookie
        // deletion is skipped in that case.
        mCookies.clear();
        final IServerContent serverContent = mServerContent;
        if (serverContent == null) {
            return;
        }
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                CacheUtil.deleteCookiesForDomain(context, serverContent.getBaseUrl());
            }
        });
    }
}
