/*
 * Read-only event description: context, untyped payload, an int and an enum type, target module
 * and a result callback.
 */
package com.obrito.lib.core.route.inter;

import android.content.Context;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteCallBack;
import com.obrito.lib.core.route.RouteType;

/**
 * 组件事件
 */
public interface IRouteEvent {
    Context getContext();

    Object getData();

    int getIntType();

    Module getModule();

    RouteCallBack getRouteCallBack();

    RouteType getType();
}
