/*
 * Reads a channel string from the app's manifest meta-data.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FlavorHelper {

    public static String getFlavor(Context context) {
        PackageManager pm = context.getPackageManager();
        // Stays empty only if the lookup throws; a missing ATMAN_CHANNEL key makes getString
        // return null instead, and so does a value that is not a string.
        String channel = "";
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = appInfo.metaData.getString("ATMAN_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channel;
    }
}
