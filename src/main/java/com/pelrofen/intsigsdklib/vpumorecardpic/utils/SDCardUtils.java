package com.pelrofen.intsigsdklib.vpumorecardpic.utils;

import android.content.Context;
import android.util.Log;

import com.pelrofen.intsigsdklib.vpumorecardpic.key.CommonUtil;

import java.io.File;
import java.io.IOException;

public class SDCardUtils {

    /**
     * Copies one asset into destDir under its own name, unless a file of that name is already
     * there. Returns false when the copy fails.
     */
    public static boolean copyAssetsSingleFile(Context context, String destDir, String assetName) {
        File dest = new File(destDir, assetName);
        if (dest.exists()) {
            return true;
        }
        try {
            if (CommonUtil.copyFileFromStream(context.getAssets().open(assetName), dest, false)) {
                return true;
            }
        } catch (IOException e) {
            Log.e("SDCardUtils", "copyAssetsSingleFile " + assetName, e);
        }
        dest.delete();
        return false;
    }
}
