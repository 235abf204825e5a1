/*
 * Creates router instances by reflection from a class name, using its public no-argument
 * constructor, and exposes every Module constant as a shared array.
 */
package com.obrito.lib.core.route;

import com.obrito.lib.core.route.inter.IRouter;

/**
 * 组件注册表：按 Module 中的类名反射创建路由
 */
public class RouteRegistry {

    public static final Module[] modules = Module.values();

    /**
     * 类不在包中或不是 IRouter 时返回 null
     */
    public static IRouter initRouter(String className) {
        // A null or empty name returns null before any class loading.
        if (className == null || className.isEmpty()) {
            return null;
        }
        try {
            Object router = Class.forName(className).newInstance();
            return router instanceof IRouter ? (IRouter) router : null;
        } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
            return null;
        }
    }
}
