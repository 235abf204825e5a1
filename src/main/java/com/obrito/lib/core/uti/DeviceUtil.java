/*
 * Reads device and app identifiers: the wlan0 MAC address, Android ID, OS release, IMSI, and the
 * package's version name and code. The MAC, IMSI and version lookups catch their errors and return
 * an empty string or 0 instead of throwing. colonHex formats bytes as colon-separated hex and is
 * also used by SignCheck for certificate fingerprints.
 */
package com.obrito.lib.core.uti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.obrito.lib.core.permission.PermissionsUtil;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 设备与应用信息
 */
public class DeviceUtil {

    /**
     * wlan0 的 MAC 地址，取不到时用 WifiInfo 给的，再取不到返回空串
     */
    @SuppressLint("HardwareIds")
    public static String getMacAddr(Context context) {
        try {
            // Returns the first interface named wlan0 that has a non-empty hardware address; every
            // other interface is skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(ni.getName()) || mac == null || mac.length == 0) {
                    continue;
                }
                return colonHex(mac);
            }
            // Fallback used when no wlan0 interface with an address was found; the application
            // context is used to reach the Wi-Fi service.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            if (info != null && info.getMacAddress() != null) {
                return info.getMacAddress();
            }
        } catch (Exception e) {
            // Any exception, whether from the interface scan or the Wi-Fi service, ends the lookup
            // here, so the WifiInfo fallback is not tried after a scan failure.
            CoreLogUtil.e(e);
        }
        return "";
    }

    /**
     * 字节转大写十六进制，以冒号分隔，如 "0A:1B"
     */
    static String colonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // %02X prints each byte as two uppercase hex digits, so byte -1 becomes FF and 10
            // becomes 0A. A colon goes before every byte except the first, and an empty array
            // gives "".
            sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b));
        }
        return sb.toString();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 系统版本，如 "14"
     */
    public static String getSDKVersionString() {
        return Build.VERSION.RELEASE;
    }

    /**
     * IMSI，没有 READ_PHONE_STATE 权限或系统不给时返回空串
     */
    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getImsiId(Context context) {
        // The permission is checked first so the subscriber ID is only requested when it is held.
        if (!PermissionsUtil.hasPermission(context, Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service or a null subscriber ID both become the empty string, as
            // does a SecurityException from the platform below.
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 ask only for the basic PackageInfo. NameNotFoundException is logged and
            // turned into null, which both version getters map to their defaults.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            CoreLogUtil.e(e);
            return null;
        }
    }
}
