/*
 * Base activity that hands the camera and external-storage read and write permissions to
 * PermissionUitl for checking and requesting when it is created.
 */
package com.garrador.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import com.obrito.lib.core.uti.PermissionUitl;

/**
 * 活体检测界面的基类：打开时申请尚未授予的摄像头和存储权限
 */
public class CheckPermissionsActivity extends Activity {

    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so a subclass that calls super.onCreate first triggers the
        // request before its own setup.
        PermissionUitl.checkPermissionAndRequest(this, PERMISSIONS);
    }
}
