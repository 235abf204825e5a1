/*
 * Turns the numeric permission codes 1 to 6 in a permission model into Android permission names,
 * requests them through PermissionsUtil, and builds a JSON reply keyed by the same codes. The code
 * table is a static SparseArray that init fills on first use, and checkPermission calls init
 * before reading it. resultJson maps names back to codes, so coarse and fine location both report
 * under code 5.
 */
package com.torvora.app.sjkh.util;

import android.Manifest;
import android.content.Context;
import android.util.SparseArray;

import com.obrito.lib.core.js.model.CheckPermissionModel;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 权限检测辅助类
 */
public class CheckPermissionHelper {
    /**
     * Static and shared by every call, so it is filled only once per process.
     */
    public static SparseArray<String> PERMISSIONS = new SparseArray<>();

    public static void checkPermission(Context context, CheckPermissionModel checkPermissionModel, PermissionListener listener) {
        init();
        List<String> permissions = new ArrayList<>();
        for (Integer type : checkPermissionModel.getPermissionType()) {
            int permissionType = type;
            permissions.add(PERMISSIONS.get(permissionType));
            // Code 5 maps to coarse location in the table, and fine location is added here too, so
            // one code requests two permissions.
            if (permissionType == 5) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        PermissionsUtil.requestPermission(context, listener, permissions.toArray(new String[permissions.size()]), false, null);
    }

    /**
     * @Description PERMISSIONS 初始化
     */
    public static void init() {
        // An already-filled table returns at once, so repeated calls keep the first six entries
        // and add nothing.
        if (PERMISSIONS.size() != 0) {
            return;
        }
        PERMISSIONS.put(1, Manifest.permission.CAMERA);
        PERMISSIONS.put(2, Manifest.permission.RECORD_AUDIO);
        PERMISSIONS.put(3, Manifest.permission.READ_EXTERNAL_STORAGE);
        PERMISSIONS.put(4, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PERMISSIONS.put(5, Manifest.permission.ACCESS_COARSE_LOCATION);
        PERMISSIONS.put(6, Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * @Description 权限返回结果json
     */
    public static String resultJson(String[] permissions, boolean result) {
        JsonObject json = new JsonObject();
        JsonObject jsonObject = new JsonObject();
        // The inner object is attached before it is filled, but it is the same object, so
        // properties added below still appear in the output.
        json.add("isAgree", jsonObject);
        for (String item : permissions) {
            // Permissions CAMERA and ACCESS_FINE_LOCATION with result true give
            // {"isAgree":{"1":true,"5":true}}. Unknown names are skipped, and both location names
            // write the same key "5".
            switch (item) {
                case Manifest.permission.CAMERA:
                    jsonObject.addProperty("1", result);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    jsonObject.addProperty("2", result);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    jsonObject.addProperty("3", result);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    jsonObject.addProperty("4", result);
                    break;
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                case Manifest.permission.ACCESS_FINE_LOCATION:
                    jsonObject.addProperty("5", result);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    jsonObject.addProperty("6", result);
                    break;
                default:
                    break;
            }
        }
        return json.toString();
    }
}
