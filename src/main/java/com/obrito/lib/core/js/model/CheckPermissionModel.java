package com.obrito.lib.core.js.model;

/**
 * applicationPermission 参数：权限类型 1 相机 2 麦克风 3 读存储 4 写存储 5 定位 6 电话
 */
public class CheckPermissionModel {
    private int[] permissionType;
    private String callback;

    public int[] getPermissionType() {
        return permissionType;
    }

    public String getCallback() {
        return callback;
    }
}
