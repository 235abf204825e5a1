/*
 * Holds the broker number of the current build in a mutable static and maps each known broker
 * constant to its number.
 */
package com.torvora.app.sjkh.common;

/**
 * 券商编号
 */
public class Constants {

    /**
     * 当前版本对应的券商编号，0 为通用版本
     */
    public static int CURRENT_NO = 0;

    public enum StockAccount {
        /**
         * 方正证券
         */
        FANGZHENGZQ(1);

        private final int no;

        StockAccount(int no) {
            this.no = no;
        }

        public int getNo() {
            return no;
        }
    }
}
