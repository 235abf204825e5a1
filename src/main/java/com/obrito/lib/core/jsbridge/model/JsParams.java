/*
 * Stores one argument from JavaScript as a Gson JsonElement together with a type label, and
 * converts it on demand into whatever Java class the caller asks for. Conversion goes by the
 * requested class; the stored label is only returned by getType.
 */
package com.obrito.lib.core.jsbridge.model;

import com.obrito.lib.core.jsbridge.JsBridgeException;
import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.JsonUtil;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JS 传来的一个参数，按 Java 参数类型转换
 */
public class JsParams {

    private String type;
    private JsonElement arg;

    public JsParams(String type, JsonElement arg) {
        this.type = type;
        this.arg = arg;
    }

    /**
     * Null or JSON null gives null for every class, primitives included, so a caller expecting an
     * int or boolean must handle null.
     */
    public Object getArg(Class<?> clazz) {
        if (arg == null || arg.isJsonNull()) {
            return null;
        }
        // Strings come back unquoted: the JSON string "a" yields a, while an object or array
        // yields its JSON text.
        if (clazz == String.class) {
            return arg.isJsonPrimitive() ? arg.getAsString() : arg.toString();
        }
        if (clazz == int.class || clazz == Integer.class) {
            return arg.getAsInt();
        }
        if (clazz == long.class || clazz == Long.class) {
            return arg.getAsLong();
        }
        if (clazz == float.class || clazz == Float.class) {
            return arg.getAsFloat();
        }
        if (clazz == double.class || clazz == Double.class) {
            return arg.getAsDouble();
        }
        if (clazz == boolean.class || clazz == Boolean.class) {
            return arg.getAsBoolean();
        }
        if (JsCallBack.class.isAssignableFrom(clazz)) {
            // A callback arrives as its function-name string and is turned into a JsCallBack by
            // the builder registered on JsBridgeManager.
            return JsBridgeManager.getInstance().getJsCallBackBuilder().buildCallBack(arg.getAsString());
        }
        String json = arg.isJsonPrimitive() ? arg.getAsString() : arg.toString();
        if (clazz == Object.class) {
            // 未声明类型的参数：对象、数组以 JSON 文本传入
            return json;
        }
        if (clazz == JSONObject.class) {
            try {
                return new JSONObject(json);
            } catch (JSONException e) {
                throw new JsBridgeException("param is not json : " + json);
            }
        }
        // Any other class is decoded by Gson, so a shape that does not match raises Gson's own
        // exception rather than JsBridgeException.
        return JsonUtil.mGson.fromJson(json, clazz);
    }

    public String getType() {
        return type;
    }
}
