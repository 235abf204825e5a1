/*
 * Shares one Gson instance for parsing and serializing JSON; the public field lets callers use it
 * directly.
 */
package com.obrito.lib.core.uti;

import com.google.gson.Gson;

/**
 * Gson 封装
 */
public class JsonUtil {

    public static Gson mGson = new Gson();

    public static <T> T jsonToObject(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    public static String objectToJson(Object object) {
        return mGson.toJson(object);
    }
}
