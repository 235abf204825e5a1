/*
 * Builds string keys that match JS calls to Java methods. The JS side appends one suffix per JS
 * type name to the method name. The Java side appends one suffix per parameter class after a
 * required leading WebView parameter. A JS call and a Java method line up when their suffix
 * sequences agree, and both sides can append "_" plus an id. genWpSign adds a fixed prefix, and
 * checkLeak removes three named JavaScript interfaces from a WebView.
 */
package com.obrito.lib.core.jsbridge.util;

import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.JsBridgeException;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 签名生成工具类
 */

public class SignUtil {

    /**
     * Suffixes shared by both builders, appended in parameter order.
     */
    public static final String SIGN_STRING = "_String";
    public static final String SIGN_NUMBER = "_Number";
    public static final String SIGN_BOOLEAN = "_Boolean";
    public static final String SIGN_JSON = "_Json";
    public static final String SIGN_OBJECT = "_Object";// 回调函数
    public static final String SIGN_OTHER = "_Other";

    public static String jsMethodSign(String method, List<String> types) {
        // Null types give an empty string rather than the bare method name.
        if (types == null) {
            return "";
        }
        StringBuilder methodAndParams =new StringBuilder(method);
        for (int i = 0; i < types.size(); i++) {
            String type = types.get(i);
            String sign;
            if ("string".equals(type)) {
                sign = SIGN_STRING;
            } else if ("number".equals(type)) {
                sign = SIGN_NUMBER;
            } else if ("boolean".equals(type)) {
                sign = SIGN_BOOLEAN;
            } else if ("object".equals(type)) {
                sign = SIGN_OBJECT;
            } else {
                // "function" aborts with an exception. Any other unknown type is logged and
                // skipped, adding no suffix, so ("show", ["string","undefined"]) gives
                // "show_String".
                if ("function".equals(type)) {
                    throw new JsBridgeException(" Un support js type function " + method);
                } else {
                    CoreLogUtil.e( " Un support js unknown type " + method);
                    continue;
                }
            }
            methodAndParams.append(sign);
        }
        return methodAndParams.toString();
    }

    /**
     * For example, ("show", ["string"], 2) gives "show_String_2".
     */
    public static String jsMethodSign(String method, List<String> types, int id) {
        String sign = jsMethodSign(method, types);
        return sign + "_" + id;
    }

    public static String genJavaMethodSign(String method, List<Class<?>> parameterTypes) {
        if (parameterTypes == null || parameterTypes.size() == 0) {
            throw new JsBridgeException(String.format( Locale.CHINESE,"%s params is null or size zero ", method));
        }
        final StringBuilder stringBuilder =new StringBuilder(method);
        final int length = parameterTypes.size();
        if (length>=1) {
            // The WebView parameter, or a subclass of it, adds no suffix, so (WebView, String,
            // int) for "m" gives "m_String_Number".
            if (WebView.class.isAssignableFrom(parameterTypes.get(0))) {
                for (int i = 1; i < length; i++) {
                    Class<?> parameterType = parameterTypes.get(i);
                    String sign;
                    if (parameterType == String.class) {
                        sign = SIGN_STRING;
                    } else if (parameterType == int.class || parameterType == long.class
                            || parameterType == float.class || parameterType == double.class) {
                        sign = SIGN_NUMBER;
                    } else if (parameterType == boolean.class) {
                        sign = SIGN_BOOLEAN;
                    } else if(parameterType==JSONObject.class){
                        sign =SIGN_OBJECT;
                    } else {
                        // JSONObject and every other class map to _Object, the same suffix as a JS
                        // object or callback.
                        sign = SIGN_OBJECT;
                    }
                    stringBuilder.append(sign);
                }
            } else {

                JsBridgeLogUtil.e("method(" + stringBuilder + ") must use webview to be first parameter, will be pass");
                // Methods whose first parameter is not a WebView get null, not a sign.
                return null;
            }
        }
        return stringBuilder.toString();
    }

    public static String genJavaMethodSign(String method, List<Class<?>> parameterTypes, int id) {
        String sign = genJavaMethodSign(method, parameterTypes);
        // A null base sign becomes the text "null" here, giving for example "null_4".
        return sign + "_" + id;
    }

    public static String genWpSign(String method){
        return "wp"+method;
    }



    /**
     * Instance method: removes the three interface names from the given WebView.
     */
    public void checkLeak(WebView view){
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
    }


}
