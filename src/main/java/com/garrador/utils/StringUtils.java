/*
 * Small string helpers for parsing comma lists and testing for text.
 */
package com.garrador.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * "0,1,2" 转为 {0, 1, 2}
     */
    public static int[] stringToInts(String s) {
        String[] parts = s.split(",");
        int[] ints = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Each piece is trimmed, so "0, 1" works; an empty or non-numeric piece throws
            // NumberFormatException.
            ints[i] = Integer.parseInt(parts[i].trim());
        }
        return ints;
    }

    public static boolean isNotNull(String s) {
        // Strings made only of whitespace count as empty.
        return s != null && s.trim().length() > 0;
    }
}
