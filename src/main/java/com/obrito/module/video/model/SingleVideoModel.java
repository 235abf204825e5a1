/*
 * Holds string settings, each with a plain getter and setter and no checks. Every value,
 * recordMinTime and recordMaxTime included, stays a string that the caller must parse. cookieStr
 * and cookieDomain have the same shape as the cookie string and domain that OkHttpUtil.parseCookie
 * takes.
 */
package com.obrito.module.video.model;

public class SingleVideoModel {

    /**
     * Stored as text; nothing here checks that these are numbers or that the minimum is not above
     * the maximum.
     */
    private String recordMinTime;
    private String recordMaxTime;

    private String uiType;
    private String callback;
    private String message;
    private String askMp3Url;
    /***
     * 元素视频上传地址
     */
    private String videoUploadUrl;

    /**
     * Raw cookie text, stored as given; nothing here splits or checks it.
     */
    private String cookieStr;


    private String cookieDomain;


    public String getAskMp3Url() {
        return askMp3Url;
    }

    public String getCallback() {
        return callback;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    public String getCookieStr() {
        return cookieStr;
    }

    public String getMessage() {
        return message;
    }

    public String getRecordMaxTime() {
        return recordMaxTime;
    }

    public String getRecordMinTime() {
        return recordMinTime;
    }

    public String getUiType() {
        return uiType;
    }

    public String getVideoUploadUrl() {
        return videoUploadUrl;
    }

    public void setAskMp3Url(String askMp3Url) {
        this.askMp3Url = askMp3Url;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public void setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRecordMaxTime(String recordMaxTime) {
        this.recordMaxTime = recordMaxTime;
    }

    public void setRecordMinTime(String recordMinTime) {
        this.recordMinTime = recordMinTime;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }

    public void setVideoUploadUrl(String videoUploadUrl) {
        this.videoUploadUrl = videoUploadUrl;
    }
}
