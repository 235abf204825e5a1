/*
 * Plain holder of device, network and app version strings. Every field starts as null and is
 * filled one by one through setters. The class has no getters and performs no validation.
 */
package com.torvora.app.sjkh.model;

/**
 * getDeviceInfo 返回给 H5 的设备信息
 */
public class DeviceInfo {
    private String appnettype;
    private String apptype;
    private String brand;
    private String deviceId;
    private String mac;
    private String mobileNo;
    private String osVersion;
    private String imsi;
    private String appVersion;
    private String opStation;
    private String appVersionCore;
    private String lanIP;
    private String sdkVersion;

    /**
     * Setters store the value as given; null and empty strings are accepted.
     */
    public void setAppnettype(String appnettype) {
        this.appnettype = appnettype;
    }

    public void setApptype(String apptype) {
        this.apptype = apptype;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setOpStation(String opStation) {
        this.opStation = opStation;
    }

    public void setAppVersionCore(String appVersionCore) {
        this.appVersionCore = appVersionCore;
    }

    public void setLanIP(String lanIP) {
        this.lanIP = lanIP;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }
}
