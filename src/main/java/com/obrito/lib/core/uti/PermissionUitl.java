/*
 * Below API 23 permissions are granted at install, so the check passes at once. Otherwise, a
 * missing permission triggers a request, and its answer arrives in the activity's
 * onRequestPermissionsResult under REQUEST_CODE.
 */
package com.obrito.lib.core.uti;

import android.app.Activity;
import android.os.Build;

import com.obrito.lib.core.permission.PermissionsUtil;

/**
 * 权限检查：已授权返回 true，否则向用户申请并返回 false（授权后需再次调用）
 */
public class PermissionUitl {

    /**
     * Compare against this in onRequestPermissionsResult to tell this request apart from others.
     */
    public static final int REQUEST_CODE = 1001;

    public static boolean checkPermissionAndRequest(Activity activity, String[] permissions) {
        if (Build.VERSION.SDK_INT < 23 || PermissionsUtil.hasPermission(activity, permissions)) {
            return true;
        }
        activity.requestPermissions(permissions, REQUEST_CODE);
        return false;
    }
}
