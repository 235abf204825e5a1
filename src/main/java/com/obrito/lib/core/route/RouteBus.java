/*
 * Keeps one process-wide list of module routers and dispatches events to them. init() builds the
 * list from RouteRegistry.modules, skips entries whose router cannot be created, and only then
 * calls onInit on each router that was added. post() walks the same list in registration order and
 * hands an event to each router whose module matches the event's, or to every router when the
 * event targets PUBLIC_EVENT. Until init() has added at least one router, post() delivers nothing.
 */
package com.obrito.lib.core.route;

import android.content.Context;

import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.uti.CoreLogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局事件总线
 * 解耦模块之间的关系
 */
public class RouteBus {

    /**
     * ModuleRouter 列表
     */
    private List<IRouter> mIRouters = new ArrayList<>();

    /**
     * Created eagerly; the private constructor leaves route() as the only way to reach it.
     */
    private static RouteBus instance = new RouteBus();

    private RouteBus() {
    }

    public static RouteBus route() {
        return instance;
    }

    public List<IRouter> getIRouters() {
        return mIRouters;
    }

    /**
     * 初始化 ModuleRouter 列表
     */
    public void init() {
        // A non-empty list means registration already ran, so a repeat call only logs. If no
        // router could be created, the list stays empty and a later call retries the whole
        // registration.
        if (mIRouters.size() > 0) {
            CoreLogUtil.e("Router Already initialized");
            return;
        }
        initRouter();
        postInit();
    }

    /**
     * 初始化路由
     */
    private void initRouter() {
        // Routers are added in the order of RouteRegistry.modules, which is also the order post()
        // visits them.
        for (Module module : RouteRegistry.modules) {
            IRouter router = RouteRegistry.initRouter(module.getClassName());
            // A null router is logged with its module identifier and skipped, so that module never
            // receives events.
            if (router == null) {
                RouteLogUtil.e("can't find module :" + module.getModule());
                continue;
            } else {
                RouteLogUtil.d("register module ;" + module.getModule());
            }
            mIRouters.add(router);
        }
    }

    /**
     * Runs only after every router has been added, so any router reading getIRouters() inside
     * onInit sees the full list.
     */
    private void postInit() {
        for (IRouter router : mIRouters) {
            router.onInit();
        }
    }


    /**
     * These overloads only wrap their arguments in a RouteEvent and leave intType at 0; the
     * overload without a Context leaves it null.
     */
    public void post(Context context, Module module, RouteType type, Object data) {
        post(new RouteEvent(context, module, type, data));
    }

    public void post(Context context, Module module, RouteType type, Object data, RouteCallBack callBack) {
        post(new RouteEvent(context, module, type, data, callBack));
    }

    public void post(Module module, RouteType type, Object data) {
        post(new RouteEvent(module, type, data));
    }

    /**
     * 发送事件
     *
     * @param iRouteEvent
     */
    public void post(IRouteEvent iRouteEvent) {
        // Example: an event for OCR reaches only routers whose getModule() is OCR, while a
        // PUBLIC_EVENT event reaches each router; each onEvent call returns before the next router
        // is tried.
        for (IRouter router : mIRouters) {
            //首先确保是这个模块的路由 再去发送事件
            boolean canConsume = iRouteEvent.getModule() == Module.PUBLIC_EVENT || router.getModule() == iRouteEvent.getModule();
            if (canConsume) {
                router.onEvent(iRouteEvent);
            }
        }
    }


}
