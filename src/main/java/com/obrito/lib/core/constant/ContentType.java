/*
 * Lists content kinds, each tied to a short string key, and compares raw strings against that key.
 */
package com.obrito.lib.core.constant;

import android.text.TextUtils;

public enum ContentType {

    /**
     * 开户
     */
    REGISTER_ACCOUNT("kh"),

    /**
     * 在线业务
     */
    ONLINE_BUSINESS("zt"),

    /**
     * 商城
     */
    MALL("malls"),

    /**
     * 默认
     */
    DEFAULT("default");

    private String key;

    private ContentType(String key) {
        this.key = key;
    }

    /**
     * This overloads Object.equals rather than overriding it; a null argument gives false, since
     * TextUtils.equals treats only two nulls as equal.
     */
    public boolean equals(String key) {
        return TextUtils.equals(key, getKey());
    }

    public String getKey() {
        return key;
    }
}
