/*
 * Wraps one reflected Java method that web pages may call, and builds it from annotations. Builder
 * reads the class's JsApi flag and the method's JsMethod, JsPriority, EventId, JsMethodName and
 * WPJsApi annotations. It takes each parameter's JS-side type from a Sign or Callback annotation,
 * else from the declared type, and gets a signature from SignUtil. build returns null when the
 * method is not open or no signature results. invoke turns JsParams into arguments, putting the
 * WebView first and an optional ResultCallback last, and calls the method on the UI thread;
 * invokeWp calls the (Context, String, WpJsCallback) form.
 */
package com.obrito.lib.core.jsbridge;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.annotation.Callback;
import com.obrito.lib.core.jsbridge.annotation.EventId;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.JsMethod;
import com.obrito.lib.core.jsbridge.annotation.JsMethodName;
import com.obrito.lib.core.jsbridge.annotation.JsPriority;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.annotation.WPJsApi;
import com.obrito.lib.core.jsbridge.model.JsParams;
import com.obrito.lib.core.jsbridge.model.ResultCallback;
import com.obrito.lib.core.jsbridge.util.JsBridgeLogUtil;
import com.obrito.lib.core.jsbridge.util.SignUtil;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * JS交互代理，进行实际交互代理
 * JSMethod
 */
public class JSMethod {

    /*原始方法*/
    private Method mMethod;
    /*方法名，不包含事件名*/
    private String methodName;
    /*方法参数*/
    private Class<?>[] parameterTypes;
    /*方法签名*/
    private String sign;
    /*控制器*/
    private Object apiImpl;

    /**
     * Used only to log the call as public or private in invoke; set through Builder.setPrivate.
     */
    private boolean isPrivate = false;

    /**
     * Taken from JsPriority, 0 when absent; exposed through getPriority.
     */
    private int priority = 0;

    /*是否为WP接口*/
    private boolean isWPApi;

    public JSMethod(Method mMethod, String methodName, Class<?>[] parameterTypes, String sign, Object apiImpl, boolean isPrivate, int priority, boolean isWPApi) {
        this.mMethod = mMethod;
        this.methodName = methodName;
        this.parameterTypes = parameterTypes;
        this.sign = sign;
        this.apiImpl = apiImpl;
        this.isPrivate = isPrivate;
        this.priority = priority;
        this.isWPApi = isWPApi;
    }

    /**
     * Returns "" on success. On an access or target exception it returns a message listing the
     * parameter types, e.g. "method foo invoke failed , invoke param
     * ,android.webkit.WebView,java.lang.String".
     */
    private String rawInvoke(Object[] argValue) {
        try {
            mMethod.invoke(apiImpl, argValue);
        } catch (IllegalAccessException | InvocationTargetException e) {
            CoreLogUtil.e(e);
            StringBuilder s = new StringBuilder();
            for (Class<?> type : parameterTypes) {
                s.append(",").append(type.getName());
            }
            return String.format(Locale.CHINESE, "method %s invoke failed , invoke param %s", methodName, s);
        }
        return "";
    }

    /**
     * 获取方法名称
     *
     * @return 名称
     */
    public String getMethodName() {
        return methodName;
    }

    /**
     * 获取优先级
     *
     * @return 优先级
     */
    public int getPriority() {
        return priority;
    }

    /**
     * 获取签名
     *
     * @return 签名值
     */
    public String getSign() {
        return sign;
    }

    /**
     * 调用已经添加注释的方法
     *
     * @param webView 交互控制器
     * @param params  参数以及回调包了
     */
    public Object invoke(WebView webView, List<JsParams> params) {
        return invoke(webView, params, null);
    }

    /**
     * 调用已经添加注释的方法
     *
     * @param webView     交互控制器
     * @param params      参数以及回调包了
     * @param resultBlock 方法执行后的结果回调
     */
    public Object invoke(WebView webView, List<JsParams> params, final ResultCallback resultBlock) {
        //首个参数为webView
        if (!parameterTypes[0].isAssignableFrom(webView.getClass())) {
            // The method's first declared parameter must accept the caller's runtime WebView
            // class; otherwise JsBridgeException is thrown before any argument is converted.
            throw new JsBridgeException("check webView type now type =" + parameterTypes[0] +
                    " call type =" + webView.getClass());
        }

        final Object[] argValue;
        // One slot for the WebView plus one per JS param, plus a last slot for the callback. Two
        // params and a callback give [webView, p0, p1, callback].
        if (resultBlock == null) {
            argValue = new Object[params.size() + 1];
        } else {
            argValue = new Object[params.size() + 2];
            argValue[argValue.length - 1] = resultBlock;
        }
        argValue[0] = webView;

        for (int i = 0; i < params.size(); i++) {
            JsParams methodParams = params.get(i);
            // Each param converts against the declared type shifted by one, because slot 0 holds
            // the WebView. JsCallBack arguments are bound to the calling WebView.
            Object param = methodParams.getArg(parameterTypes[i + 1]);
            if (param instanceof JsCallBack) {
                ((JsCallBack) param).setWebView(webView);
            }
            argValue[i + 1] = param;
        }

        JsBridgeLogUtil.d(String.format(Locale.CHINESE, "invoke: %s:%s", isPrivate ? "private" : "public", sign));
        // The call runs later on the UI thread and invoke returns "" at once, so the method's
        // outcome never reaches the caller; a failure message is only logged.
        JsBridgeManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                String result = rawInvoke(argValue);
                if (!TextUtils.isEmpty(result)) {
                    JsBridgeLogUtil.d(result);
                }
            }
        });
        return "";
    }

    /**
     * Posts a reflective call with context, the raw content string and the callback as the three
     * arguments; a failure is only logged.
     */
    public void invokeWp(final Context context, final String contentStr, final WpJsCallback callback) {
        JsBridgeManager.runInUIThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mMethod.invoke(apiImpl, context, contentStr, callback);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    CoreLogUtil.e(e);
                }
            }
        });
    }

    public boolean isWPApi() {
        return isWPApi;
    }

    public static class Builder {
        /*原始方法*/
        private final Method mMethod;
        /*方法参数*/
        private final Class<?>[] parameterTypes;
        /*方法上的所有注释*/
        private final Annotation[] methodAnnotations;
        /*控制器*/
        private final Object apiImpl;
        /*方法参数注释集合*/
        private final Annotation[][] parameterAnnotationsArray;
        /*Js传递来的参数类型*/
        private final List<Class<?>> jsParameterTypes;
        /*类是否标注为JsApi*/
        private final boolean isJsApi;
        /*方法名字*/
        private String methodName;
        /*方法签名*/
        private String sign;
        /*是否私有方法 */
        private boolean isPrivate = false;
        /*事件Id*/
        private int mEventId;
        /*是否为WP接口*/
        private boolean isWPApi = false;

        /**
         * Reads all reflection data up front. isJsApi is true only when the class carries JsApi
         * with value true.
         */
        public Builder(Method method, Object apiImpl) {
            this.methodName = method.getName();
            this.parameterTypes = method.getParameterTypes();
            this.methodAnnotations = method.getAnnotations();
            this.parameterAnnotationsArray = method.getParameterAnnotations();
            this.apiImpl = apiImpl;
            this.mMethod = method;
            jsParameterTypes = new ArrayList<>();
            JsApi annotationJsApi = apiImpl.getClass().getAnnotation(JsApi.class);
            this.isJsApi = annotationJsApi != null && annotationJsApi.value();
        }

        private void parseParameterAnnotation(Class<?> clazz, Annotation[] annotations) {
            boolean isSign = false;
            for (Annotation annotation : annotations) {
                Class<?> jsTypes;
                if (annotation instanceof Sign) {
                    if (isSign) {
                        throw new JsBridgeException("can't annotation @Sign and @Callback together");
                    }
                    jsTypes = (((Sign) annotation).type());
                } else if (annotation instanceof Callback) {
                    if (isSign) {
                        throw new JsBridgeException("can't annotation @Sign and @Callback together");
                    }
                    jsTypes = (((Callback) annotation).type());
                } else {
                    continue;
                }
                isSign = true;
                this.jsParameterTypes.add(jsTypes);
            }

            if (!isSign) {
                jsParameterTypes.add(clazz);
            }
        }

        public JSMethod build() {
            JsMethod annotationMethod = mMethod.getAnnotation(JsMethod.class);
            boolean isOpen;
            // A method-level JsMethod overrides the class-level JsApi default; a method that is
            // not open gives null.
            if (annotationMethod != null) {
                isOpen = annotationMethod.value();
            } else {
                isOpen = isJsApi;
            }

            if (!isOpen) return null;

            int priority = 0;
            JsPriority annotationPriority = mMethod.getAnnotation(JsPriority.class);
            if (annotationPriority != null) {
                priority = annotationPriority.priority();
            }

            EventId methodEventId = mMethod.getAnnotation(EventId.class);
            if (methodEventId != null) {
                mEventId = methodEventId.eventId();
            }

            JsMethodName eventMethodName = mMethod.getAnnotation(JsMethodName.class);
            if (eventMethodName != null) {
                // JsMethodName replaces the reflected name in both the signature and
                // getMethodName.
                this.methodName = eventMethodName.methodName();
            }
            WPJsApi wpJsApi = mMethod.getAnnotation(WPJsApi.class);
            if (wpJsApi != null) {
                isWPApi = wpJsApi.value();
            }

            for (int i = 0; i < parameterAnnotationsArray.length; i++) {
                Class<?> type = parameterTypes[i];
                Annotation[] currentAnnotationArray = parameterAnnotationsArray[i];
                parseParameterAnnotation(type, currentAnnotationArray);
            }

            // WP methods are signed by name only. Others are signed by name and JS types, with the
            // event id added when it is non-zero.
            this.sign = isWPApi ? SignUtil.genWpSign(methodName) : (mEventId == 0 ? SignUtil.genJavaMethodSign(methodName, this.jsParameterTypes) : SignUtil.genJavaMethodSign(methodName, this.jsParameterTypes, mEventId));

            if (sign == null) {
                return null;
            } else {
                return new JSMethod(mMethod, methodName, parameterTypes, sign, apiImpl, isPrivate, priority, isWPApi);
            }
        }

        /**
         * Must be called before build, because build copies isPrivate into the JSMethod.
         */
        public Builder setPrivate(boolean aPrivate) {
            isPrivate = aPrivate;
            return this;
        }
    }

}
