/*
 * Fields have getters only; any field never assigned reads as 0, null or false by Java defaults.
 */
package com.torvora.app.sjkh.model;

/**
 * takeIdCard 参数：图片类型 picNo，回调 callback，photo 直接拍照，ablum 直接选相册
 */
public class TakeIdCardModel {
    private int picNo;
    private String callback;
    private boolean photo;
    private boolean ablum;

    public int getPicNo() {
        return picNo;
    }

    public String getCallback() {
        return callback;
    }

    public boolean isPhoto() {
        return photo;
    }

    public boolean isAblum() {
        return ablum;
    }
}
