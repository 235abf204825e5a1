/*
 * A pair of callbacks receiving the permission names that were granted or denied.
 */
package com.obrito.lib.core.permission;

public interface PermissionListener {
    void permissionGranted(String[] permissions);
    void permissionDenied(String[] permissions);
}
