/*
 * Keeps the registries of reflected Java methods that web pages can call, and dispatches incoming
 * calls to them by sign. Objects registered for all pages fill a public map keyed by sign, and
 * objects registered for one WebView fill a map kept for that view. A third map holds wp methods,
 * and two class maps make each class register at most once on those global paths. Registration
 * scans every declared method through JSMethod.Builder. A lookup checks both the public map and
 * the map for the calling view, and priority decides between them. Static callers share one eager
 * singleton, and registerWebView attaches the chrome client that carries the injected name.
 */
package com.obrito.lib.core.jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.interfaces.EventIdFilter;
import com.obrito.lib.core.jsbridge.interfaces.JsCallBackBuilder;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.model.ReceivedModel;
import com.obrito.lib.core.jsbridge.model.ResultCallback;
import com.obrito.lib.core.jsbridge.util.JsBridgeLogUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class JsBridgeManager {
    //区分是public还是private ConcurrentHashMap不允许Key空
    final Map<String, JSMethod> jsPublicMethodCache;
    /**
     * The outer key is the WebView itself, so its inner map lives until unRegisterJsApi removes
     * it.
     */
    final Map<WebView, Map<String, JSMethod>> jsPrivateMethodCache;
    /**
     * Filled only by registerWpJsApi and read by getWPMethod and getWpMethodArray, so wp methods
     * are never chosen by call.
     */
    final Map<String, JSMethod> wpMethodCache;
    /**
     * Maps a class to the first instance registered for it; a later instance of the same class is
     * ignored, not swapped in.
     */
    private final Map<Class, Object> jsApiClassCache;
    private final Map<Class, Object> wpApiClassCache;
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread whatever thread
     * posts them.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Read when registerWebView builds an InjectedChromeClient, so changing it affects only
     * WebViews registered afterwards.
     */
    private String mJsInjectedName = "jtoJHandle";
    /**
     * The default builder creates a JsCallBack with only the function name and no WebView, so its
     * apply falls back to the top WebView unless setWebView is called.
     */
    private JsCallBackBuilder mJsCallBackBuilder = new JsCallBackBuilder() {
        @Override
        public JsCallBack buildCallBack(String callback) {
            return new JsCallBack(callback);
        }
    };
    private EventIdFilter eventIdFilter;

    public JsBridgeManager() {
        jsPublicMethodCache = new ConcurrentHashMap<>();
        jsPrivateMethodCache = new ConcurrentHashMap<>();
        wpMethodCache = new ConcurrentHashMap<>();
        jsApiClassCache = new ConcurrentHashMap<>();
        wpApiClassCache = new ConcurrentHashMap<>();
    }

    /**
     * Appends in map iteration order, so the order of the names is not defined.
     */
    private void appendMethod(List<String> names, Map<String, JSMethod> jsMethodMap) {
        Set<Map.Entry<String, JSMethod>> allMethodSet = jsMethodMap.entrySet();
        for (Map.Entry<String, JSMethod> methodEntry : allMethodSet) {
            names.add(methodEntry.getValue().getMethodName());
        }
    }

    /**
     * Created when the class loads; call, getSupportJsName and JsCallJava all go through this
     * instance even though the constructor is public.
     */
    private static JsBridgeManager bridge = new JsBridgeManager();

    public static JsBridgeManager getInstance() {
        return bridge;
    }

    /**
     * A null result from the builder means the method can't be exposed; it is logged and skipped.
     * A sign that is already in the target map throws JsBridgeException, which stops the loop over
     * the remaining methods of the same class.
     */
    private <T> void loadJsMethod(Map<String, JSMethod> cache, Method method, T instance, boolean isPrivate) {
        JSMethod jsMethod = new JSMethod.Builder(method, instance).setPrivate(isPrivate).build();
        if (jsMethod != null) {
            final String sign = jsMethod.getSign();
            if (cache.containsKey(sign)) {
                throw new JsBridgeException(String.format(Locale.CHINESE, "%s sign %s is exist",
                        method.getName(), sign));
            }
            if (jsMethod.isWPApi()) {
                JsBridgeLogUtil.d("add wp method ClassName:" + instance.getClass() + " Sign:" + jsMethod.getSign());
            } else {
                JsBridgeLogUtil.d("add method ClassName:" + instance.getClass() + " Sign:" + jsMethod.getSign());
            }
            cache.put(jsMethod.getSign(), jsMethod);
        } else {
            JsBridgeLogUtil.e("none sign " + method);
        }
    }

    public static void runInUIThread(Runnable r) {
        mHandler.post(r);
    }

    /**
     * Returns true once a method has been invoked, and any result is delivered through
     * resultCallback. Returns false when neither map has the sign.
     */
    public boolean call(WebView view, ReceivedModel receivedModel, ResultCallback resultCallback) {
        String sign = receivedModel.getSign(resultCallback);
        JSMethod publicMethod = getInstance().getJsPublicMethod(sign);
        JSMethod privateMethod = getInstance().getPrivateMethod(view, sign);
        // Private wins only when no public method exists or its priority is strictly higher: with
        // public 1 and private 2 the private one runs, while at 1 and 1 the public one runs.
        if (publicMethod == null || (privateMethod != null && privateMethod.getPriority() > publicMethod.getPriority())) {
            publicMethod = privateMethod;
        }
        if (publicMethod != null) {
            publicMethod.invoke(view, receivedModel.getParams(), resultCallback);
            return true;
        } else {
            Log.d("JsBridgeManager", "not found method(" + sign + ") with valid parameters");
            return false;
        }
    }

    public EventIdFilter getEventIdFilter() {
        return eventIdFilter;
    }

    public JsCallBackBuilder getJsCallBackBuilder() {
        return mJsCallBackBuilder;
    }

    public String getJsInjectedName() {
        return mJsInjectedName;
    }

    JSMethod getJsPublicMethod(String sign) {
        return this.jsPublicMethodCache.get(sign);
    }

    JSMethod getPrivateMethod(WebView view, String sign) {
        Map<String, JSMethod> cache = jsPrivateMethodCache.get(view);
        JSMethod jsMethod = null;
        if (cache != null) {
            jsMethod = cache.get(sign);
        }
        return jsMethod;
    }

    /**
     * Gathers names from the public map and from the map of every registered WebView. The same
     * name appears once for each map that holds it, and wp methods are left out.
     */
    public List<String> getSupportJsName() {
        List<String> methods = new ArrayList<>();
        JsBridgeManager bridgeManager = getInstance();
        synchronized (bridgeManager.jsPublicMethodCache) {
            appendMethod(methods, bridgeManager.jsPublicMethodCache);
        }
        synchronized (bridgeManager.jsPrivateMethodCache) {
            for (Map.Entry<WebView, Map<String, JSMethod>> webViewMapEntry : bridgeManager.jsPrivateMethodCache.entrySet()) {
                appendMethod(methods, webViewMapEntry.getValue());
            }
        }
        return methods;
    }

    public JSMethod getWPMethod(String sign) {
        return this.wpMethodCache.get(sign);
    }

    public String[] getWpMethodArray() {
        String[] wpNames = new String[wpMethodCache.size()];
        Set<Map.Entry<String, JSMethod>> allWpSet = wpMethodCache.entrySet();
        int num = 0;
        for (Map.Entry<String, JSMethod> methodEntry : allWpSet) {
            wpNames[num++] = methodEntry.getValue().getMethodName();
        }
        return wpNames;
    }

    /**
     * 给webview添加js接口
     *
     * @param webView
     * @param object
     */
    public <T> void registerJsApi(WebView webView, T object) {
        if (webView == null) {
            throw new JsBridgeException(" registerJsApi param tag is null");
        }
        Class clazz = object.getClass();
        // Holding the lock makes the check-then-create step for the view's map atomic with respect
        // to other per-view registrations. Methods from repeated calls build up in the same map.
        synchronized (jsPrivateMethodCache) {
            Map<String, JSMethod> cache;
            if (jsPrivateMethodCache.containsKey(webView)) {
                cache = jsPrivateMethodCache.get(webView);
            } else {
                cache = new ConcurrentHashMap<>();
                jsPrivateMethodCache.put(webView, cache);
            }
            Method[] methods = clazz.getDeclaredMethods();
            for (Method method : methods) {
                loadJsMethod(cache, method, object, true);
            }
        }
    }

    public <T> void registerJsApi(T object) {
        Class clazz = object.getClass();
        // Unlike the per-view overload, this one registers a class only once, so repeat calls with
        // the same class do nothing.
        synchronized (jsApiClassCache) {
            if (!jsApiClassCache.containsKey(clazz)) {
                jsApiClassCache.put(clazz, object);
                Method[] methods = object.getClass().getDeclaredMethods();
                for (Method method : methods) {
                    loadJsMethod(jsPublicMethodCache, method, object, false);
                }
            }
        }
    }

    public void registerWebView(WebView webView, ProgressChangListener onProgressLitstener) {
        InjectedChromeClient chromeClient = new InjectedChromeClient(mJsInjectedName, onProgressLitstener);
        webView.setWebChromeClient(chromeClient);
    }

    public void registerWebView(WebView webView, ProgressChangListener onProgressLitstener, JsJavaAbstract jsCallJava) {
        InjectedChromeClient chromeClient = new InjectedChromeClient(jsCallJava, onProgressLitstener);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * 给webview添加wp接口
     *
     * @param object
     * @param <T>
     */
    public <T> void registerWpJsApi(T object) {
        Class clazz = object.getClass();
        synchronized (wpApiClassCache) {
            if (!wpApiClassCache.containsKey(clazz)) {
                wpApiClassCache.put(clazz, object);
                Method[] methods = object.getClass().getDeclaredMethods();
                for (Method method : methods) {
                    loadJsMethod(wpMethodCache, method, object, false);
                }
            }
        }
    }

    public void setEventIdFilter(EventIdFilter eventIdFilter) {
        this.eventIdFilter = eventIdFilter;
    }

    public void setJsCallBackBuilder(JsCallBackBuilder callBackBuilder) {
        mJsCallBackBuilder = callBackBuilder;
    }

    public void setJsInjectedName(String jsInjectedName) {
        mJsInjectedName = jsInjectedName;
    }

    /**
     * 移除对应webview下的接口
     *
     * @param webView
     */
    public void unRegisterJsApi(WebView webView) {
        if (webView == null) {
            throw new JsBridgeException(" registerJsApi param WebView is null");
        }
        // Drops only this view's private methods; public and wp registrations remain.
        jsPrivateMethodCache.remove(webView);
    }
}
