/*
 * Parses strings to int, returning 0 for null, blank, non-numeric or out-of-range input; for
 * example, " 42 " gives 42.
 */
package com.obrito.lib.core.uti;

/**
 * 类型转换：无法转换时返回默认值
 */
public class ConvertUtil {

    /**
     * 字符串转 int（去掉首尾空白），空或不是整数时返回 0
     */
    public static int toInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
