/*
 * Stores and reads values in the private preferences file crh_share_data. The typed accessor is
 * chosen from the runtime class of the value being written or of the default being read. put saves
 * with apply, and get returns the stored value boxed as Object.
 */
package com.obrito.lib.core.uti;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，值的类型由默认值（读）或值本身（写）决定
 */
public class SPUtil {

    private static final String FILE_NAME = "crh_share_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        // Boolean, Integer, Long and Float map to typed setters. Anything else, such as a Double,
        // is stored as its toString text, and null goes to putString as null, which removes the
        // key.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory copy at once and writes to disk in the background without
        // reporting errors.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        // The default's type must match how the key was written; for example, reading an int key
        // with a Long default makes getLong throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Strings and any other default type are read as strings, with the default converted by
        // toString; a Double default of 1.5 returns "1.5" when the key is absent.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }
}
