/*
 * Process-wide static store for four login strings. Each starts as an empty string, and reset
 * returns all four to empty.
 */
package com.torvora.app.sjkh.sdk;

/**
 * 当前登录用户的信息，只保存在内存中
 */
public class UserInfo {

    private static String username = "";
    private static String password = "";
    private static String token = "";
    private static String code = "";

    public static String getUsername() {
        return username;
    }

    /**
     * Setters store the argument as given, so passing null replaces the empty-string default with
     * null.
     */
    public static void setUsername(String username) {
        UserInfo.username = username;
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(String password) {
        UserInfo.password = password;
    }

    public static String getToken() {
        return token;
    }

    public static void setToken(String token) {
        UserInfo.token = token;
    }

    public static String getCode() {
        return code;
    }

    public static void setCode(String code) {
        UserInfo.code = code;
    }

    /**
     * 退出登录时清空
     */
    public static void reset() {
        username = "";
        password = "";
        token = "";
        code = "";
    }
}
