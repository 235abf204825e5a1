/*
 * Router contract: report its module, initialize, and handle events, returning a boolean.
 */
package com.obrito.lib.core.route.inter;

import com.obrito.lib.core.route.Module;

/**
 * 组件路由
 */
public interface IRouter {
    Module getModule();

    boolean onEvent(IRouteEvent event);

    void onInit();
}
