/*
 * Reports the active network as a NetType and finds the device's first non-loopback IPv4 address.
 * getCurrentType reads ConnectivityManager's active network, returns NONE when nothing is
 * connected, and maps mobile subtypes to a generation. getLocalIPAddress walks every network
 * interface and returns an empty string when none has a usable address or listing fails.
 */
package com.torvora.app.sjkh.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络类型与本机 IP
 */
public class NetworkUtil {

    /**
     * 网络类型
     */
    public enum NetType {
        /**
         * Each constant carries the lower-case text returned by getType.
         */
        NONE("none"), WIFI("wifi"), NET_2G("2g"), NET_3G("3g"), NET_4G("4g"), NET_5G("5g"), UNKNOWN("unknown");

        private final String type;

        NetType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    /**
     * 当前网络类型
     */
    public static NetType getCurrentType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // An active network that is not yet connected also counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetType.WIFI;
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, end up as UNKNOWN.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetType.UNKNOWN;
        }
        // Mobile subtypes are grouped by generation; for example HSPA returns NET_3G and LTE
        // returns NET_4G.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return NetType.NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return NetType.NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is reported as 4G here, not as Wi-Fi.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return NetType.NET_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NetType.NET_5G;
            // Subtypes not listed, including an unknown subtype, give UNKNOWN.
            default:
                return NetType.UNKNOWN;
        }
    }

    /**
     * 本机第一个非回环的 IPv4 地址，没有时返回空串
     */
    public static String getLocalIPAddress() {
        try {
            // Interfaces and their addresses are checked in the order the system lists them, and
            // the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, so a device with only IPv6 gets an empty string.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception during listing is logged, and the method falls through to the empty
            // string.
            CoreLogUtil.e(e);
        }
        return "";
    }
}
