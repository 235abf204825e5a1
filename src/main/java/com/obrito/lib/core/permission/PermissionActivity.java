/*
 * Activity started by PermissionsUtil. As soon as it is created, it asks the system for the
 * permissions named in its intent, then passes the key, the same permission list and the grant
 * results to PermissionsUtil.onResult and closes itself.
 */
package com.obrito.lib.core.permission;

import android.app.Activity;
import android.os.Bundle;

/**
 * 无界面的权限申请页，结果交回 PermissionsUtil
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS);
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for other request codes are ignored, and the activity stays open.
        if (requestCode == REQUEST_CODE) {
            // A missing key reads as 0, which no request uses because keys start at 1, so onResult
            // then does nothing.
            PermissionsUtil.onResult(getIntent().getIntExtra(PermissionsUtil.EXTRA_KEY, 0),
                    getIntent().getStringArrayExtra(PermissionsUtil.EXTRA_PERMISSIONS), grantResults);
            finish();
        }
    }
}
