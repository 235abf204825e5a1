/*
 * Holds session settings as strings with plain getters and setters and no checks. isKH is the only
 * method with logic: it tests playFlag against a fixed key.
 */
package com.obrito.module.video.model;

import android.text.TextUtils;

import com.obrito.lib.core.constant.ContentType;

public class SingleVideoOpenModel  {

    /**
     * 是否为开户标识
     */
    private String playFlag;

    private  String uploadVideoUrl;
    private String bizStr;
    private String cookieStr;
    private String cookieDomain;
    private String msgStr;


    /**
     * TextUtils.equals counts two nulls as equal, so a null playFlag gives true only when the
     * REGISTER_ACCOUNT key is also null. Otherwise the match must be exact, with case counted.
     */
    public boolean isKH(){
        return TextUtils.equals(playFlag , ContentType.REGISTER_ACCOUNT.getKey());
    }

    public String getBizStr() {
        return bizStr;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public String getDecibelStr() {
        return decibelStr;
    }

    public String getMsgStr() {
        return msgStr;
    }

    public String getPlayFlag() {
        return playFlag;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getUploadVideoUrl() {
        return uploadVideoUrl;
    }

    public void setBizStr(String bizStr) {
        this.bizStr = bizStr;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public void setDecibelStr(String decibelStr) {
        this.decibelStr = decibelStr;
    }

    public void setMsgStr(String msgStr) {
        this.msgStr = msgStr;
    }

    public void setPlayFlag(String playFlag) {
        this.playFlag = playFlag;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setUploadVideoUrl(String uploadVideoUrl) {
        this.uploadVideoUrl = uploadVideoUrl;
    }

    /**
     * Declared after the accessors, but like the other fields they are set and read only through
     * their own setter and getter.
     */
    private String decibelStr;
    private String recordTime;

}
