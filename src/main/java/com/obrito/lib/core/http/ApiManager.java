/*
 * A process-wide singleton holding what every SDK request shares: the OkHttp client with its
 * cookie jar, a header map and an optional provider of common parameters. getApi turns an
 * annotated interface into a proxy whose calls become OKHttpCall objects. Those calls read the
 * client, headers and common parameters back through the package-private getters when they build
 * and send a request.
 */
package com.obrito.lib.core.http;

import android.text.TextUtils;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.http.callback.ApiCallback;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.OkHttpClient;

/**
 * SDK 自己的网络请求：公共请求头、Cookie、公共参数；接口方法按注解生成请求
 */
public class ApiManager {

    private static final ApiManager instance = new ApiManager();

    private final CookieJarManager cookieJarManager = new CookieJarManager();
    /**
     * A concurrent map, so headers can be added while a request on another thread iterates them;
     * putAll replaces values under existing names.
     */
    private final Map<String, String> headers = new ConcurrentHashMap<>();
    /**
     * Built once around cookieJarManager, so cookies given to putCookies are held in the jar this
     * client uses for all requests.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJarManager).build();
    private ICommonParamProvider commonParamProvider;

    private ApiManager() {
    }

    public static ApiManager ready() {
        return instance;
    }

    public void addHeaders(Map<String, String> headers) {
        this.headers.putAll(headers);
    }

    public void putCookies(String domain, String cookie) {
        if (TextUtils.isEmpty(domain) || TextUtils.isEmpty(cookie)) {
            return;
        }
        cookieJarManager.putCookies(domain, cookie);
    }

    public void runOnUiThread(Runnable runnable) {
        CRHAppCore.runUIThread(runnable);
    }

    public void setCommonParamProvider(ICommonParamProvider provider) {
        this.commonParamProvider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T getApi(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method.getDeclaringClass() == Object.class) {
                    // Object methods such as toString and hashCode are answered by the handler
                    // itself instead of becoming requests.
                    return method.invoke(this, args);
                }
                // Each call parses the method afresh and returns an unsent OKHttpCall; nothing
                // goes over the network until one of its request or enqueue methods runs.
                return new OKHttpCall<>(ApiManager.this, ApiMethod.parse(method, args));
            }
        });
    }

    public Call<File> downloadFile(String url, String savePath, boolean isPost, ApiCallback<File> callback) {
        return new PostDownloadCall(this, ApiMethod.download(url, savePath, isPost)).enqueue(callback);
    }

    OkHttpClient getClient() {
        return client;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    List<Parameter> getCommonParams() {
        // The provider is read once into a local, and a null provider or null list yields a new
        // empty list, so callers never get null.
        ICommonParamProvider provider = commonParamProvider;
        List<Parameter> params = provider == null ? null : provider.getCommonParamList();
        return params == null ? new ArrayList<Parameter>() : params;
    }

    /**
     * 每个请求都带上的公共参数
     */
    public interface ICommonParamProvider {
        List<Parameter> getCommonParamList();
    }
}
