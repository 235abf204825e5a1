/*
 * Runs runtime permission requests through PermissionActivity. Each pending request is stored in a
 * static map under a fresh integer key; the key travels in the intent and comes back through
 * onResult, which removes the entry and calls its listener. That map is the only state shared with
 * the activity.
 */
package com.obrito.lib.core.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 运行时权限申请：已全部授权时直接回调，否则由 PermissionActivity 向用户申请。
 * 全部授权回调 permissionGranted(全部权限)，否则回调 permissionDenied(被拒绝的权限)。
 */
public class PermissionsUtil {

    static final String EXTRA_PERMISSIONS = "permissions";
    static final String EXTRA_KEY = "key";
    /**
     * Keys start at 1 and rise with each request, so requests made together get distinct map
     * entries.
     */
    private static final AtomicInteger sKey = new AtomicInteger();
    private static final Map<Integer, Request> sRequests = new ConcurrentHashMap<>();

    static class Request {
        final Context context;
        final PermissionListener listener;
        final boolean showTip;
        final String tip;

        Request(Context context, PermissionListener listener, boolean showTip, String tip) {
            this.context = context;
            this.listener = listener;
            this.showTip = showTip;
            this.tip = tip;
        }
    }

    /**
     * The short form passes showTip true but a null tip, so a denial shows no toast.
     */
    public static void requestPermission(Context context, PermissionListener listener, String... permissions) {
        requestPermission(context, listener, permissions, true, null);
    }

    public static void requestPermission(Context context, PermissionListener listener, String[] permissions, boolean showTip, String tip) {
        // Below API 23 the listener is told granted without any check; the SDK test comes first,
        // so checkSelfPermission, added in API 23, is not called on older systems.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(context, permissions)) {
            listener.permissionGranted(permissions);
            return;
        }
        int key = sKey.incrementAndGet();
        sRequests.put(key, new Request(context, listener, showTip, tip));
        Intent intent = new Intent(context, PermissionActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        intent.putExtra(EXTRA_KEY, key);
        // NEW_TASK lets a non-Activity context, such as an application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * True only when every listed permission is granted; an empty list gives true, and the loop
     * stops at the first missing one.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void onResult(int key, String[] permissions, int[] grantResults) {
        // Removing the entry first means a key is answered at most once; an unknown or already
        // used key does nothing.
        Request request = sRequests.remove(key);
        if (request == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant result counts as denied. Example: permissions
            // [CAMERA, RECORD_AUDIO] with results [GRANTED] give denied [RECORD_AUDIO].
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            request.listener.permissionGranted(permissions);
        } else {
            if (request.showTip && !TextUtils.isEmpty(request.tip)) {
                Toast.makeText(request.context, request.tip, Toast.LENGTH_LONG).show();
            }
            request.listener.permissionDenied(denied.toArray(new String[0]));
        }
    }
}
