/*
 * Exposes one fixed product number through getProductID.
 */
package com.garrador.utils;

/**
 * 活体检测产品信息
 */
public class VersionUtils {

    /**
     * 授权校验的产品编号
     */
    private static final int PRODUCT_ID = 1;

    public static int getProductID() {
        return PRODUCT_ID;
    }
}
