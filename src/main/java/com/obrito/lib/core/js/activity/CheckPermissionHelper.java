/*
 * Turns numeric permission codes from a CheckPermissionModel into Android permission names and
 * requests them at runtime through PermissionsUtil. A static SparseArray, filled lazily by init,
 * holds the code-to-name table, and checkPermission fills it before any lookup. resultJson maps a
 * list of permission names back to short JSON keys that all share one granted flag.
 */
package com.obrito.lib.core.js.activity;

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
 * @Description:检测权限
 */
public class CheckPermissionHelper {

    /**
     * Shared table mapping codes 1 to 6 to permission names. It stays empty until init runs and is
     * public, so any caller can change it.
     */
    public static SparseArray<String> PERMISSIONS=new SparseArray<>();


    public static void checkPermission(Context context, CheckPermissionModel model, final PermissionListener listener) {
        init();
        String[] permissions = null;

        List<String> permissionList = new ArrayList<>();
        // Each code adds its mapped name in request order. Code 5, coarse location, also adds fine
        // location, so codes [1, 5] become camera, coarse location, fine location.
        for (int type : model.getPermissionType()) {
            permissionList.add(PERMISSIONS.get(type));
            // 定位权限同时申请精确定位
            if(type==5){
                permissionList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
        }
        // Copies the list into an array of the same size, because the request call takes a String
        // array.
        permissions = new String[permissionList.size()];
        for (int index = 0; index < permissions.length; index++) {
            permissions[index] = permissionList.get(index);
        }

        PermissionsUtil.requestPermission(context, listener, permissions, false, null);
    }

    public static void init() {
        // A non-empty table counts as already filled, so later calls return here. The check has no
        // locking.
        if(PERMISSIONS.size()!=0){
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
     * Every permission in the array gets the same granted value. Both location permissions write
     * the single "location" key, names outside the switch are skipped, and an empty array gives
     * "{}".
     */
    public static String resultJson(String[] permissions, boolean granted) {
        JsonObject jsonObject = new JsonObject();
        for (String permission : permissions) {
            switch (permission) {
                case Manifest.permission.CAMERA:
                    jsonObject.addProperty("cam", granted);
                    break;
                case Manifest.permission.RECORD_AUDIO:
                    jsonObject.addProperty("mic", granted);
                    break;
                case Manifest.permission.READ_EXTERNAL_STORAGE:
                    jsonObject.addProperty("lib", granted);
                    break;
                case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                    jsonObject.addProperty("write", granted);
                    break;
                case Manifest.permission.READ_PHONE_STATE:
                    jsonObject.addProperty("phone", granted);
                    break;
                case Manifest.permission.ACCESS_FINE_LOCATION:
                case Manifest.permission.ACCESS_COARSE_LOCATION:
                    jsonObject.addProperty("location", granted);
                    break;
            }
        }
        return jsonObject.toString();
    }

}
