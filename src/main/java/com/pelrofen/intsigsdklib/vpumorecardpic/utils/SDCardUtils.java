package com.pelrofen.intsigsdklib.vpumorecardpic.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
        dest.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            Log.e("SDCardUtils", "copyAssetsSingleFile " + assetName, e);
            dest.delete();
            return false;
        }
    }
}
