/*
 * Carries one routed message: the target Module, a kind given either as a RouteType or as an int,
 * a payload, an optional Context and an optional callback. There are no setters, so every field is
 * fixed once a constructor returns. Each constructor sets just one of type and intType, so an
 * event built with a RouteType reports intType 0, and one built with an int reports a null type.
 * RouteBus reads getModule() to choose which routers receive the event.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.route.inter.IRouteEvent;

/**
 * 组件 发送消息实体类
 */
public class RouteEvent implements IRouteEvent {

    private Context context;

    private Module module;

    private RouteType type;

    private int intType;

    private Object data;

    private RouteCallBack mRouteCallBack;


    public RouteEvent(Context context,Module module, RouteType type, Object data) {
        this.context = context;
        this.module = module;
        this.data = data;
        this.type = type;
    }
    public RouteEvent(Context context,Module module, RouteType type, Object data, RouteCallBack callBack) {
        this.context = context;
        this.module = module;
        this.data = data;
        this.type = type;
        this.mRouteCallBack = callBack;
    }

    /**
     * Int-kind form: type stays null, which toString prints in its place.
     */
    public RouteEvent(Context context, Module module, Object data, int intType) {
        this.context = context;
        this.module = module;
        this.data = data;
        this.intType = intType;
    }

    public RouteEvent(Context context, Module module, Object data, int intType, RouteCallBack callBack) {
        this.context = context;
        this.module = module;
        this.data = data;
        this.intType = intType;
        this.mRouteCallBack = callBack;
    }
    /**
     * Used by RouteBus.post(Module, RouteType, Object); getContext() returns null and there is no
     * callback.
     */
    public RouteEvent(Module module, RouteType type, Object data) {
        this.module = module;
        this.data = data;
        this.type = type;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public int getIntType() {
        return intType;
    }

    @Override
    public Module getModule() {
        return module;
    }

    @Override
    public RouteCallBack getRouteCallBack() {
        return mRouteCallBack;
    }


    @Override
    public RouteType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Omits intType and the callback; an int-kind event for OCR with payload x prints as
        // OCR:null---x.
        return getModule() + ":" + type + "---" + getData();
    }
}
