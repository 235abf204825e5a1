/*
 * Six event kinds; declaration order fixes each constant's ordinal value.
 */
package com.obrito.lib.core.route;

/**
 * 组件事件类型
 */
public enum RouteType {
    INIT_ENGINE,
    RELEASE_ENGINE,
    SET_PACKAGE_NAME,
    INIT_DOUBLE_VIDEO,
    UNINIT_DOUBLE_VIDEO,
    OPEN_ANYCHAT_PLUNGIN
}
