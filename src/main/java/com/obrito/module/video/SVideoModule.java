/*
 * A module that does its work only at init, by registering the single-video JS API with the
 * bridge.
 */
package com.obrito.module.video;

import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.module.video.api.SingleVideoJsApi;

/**
 * 单向视频模块：初始化时向 JS 桥注册 startSVideo、startSVideoByJson
 */
public class SVideoModule implements IRouter {

    @Override
    public Module getModule() {
        return Module.SVideo;
    }

    @Override
    public boolean onEvent(IRouteEvent event) {
        // No route event is handled here; false is returned for every event.
        return false;
    }

    @Override
    public void onInit() {
        JsBridgeManager.getInstance().registerJsApi(new SingleVideoJsApi());
    }
}
