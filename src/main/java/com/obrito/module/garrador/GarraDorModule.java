/*
 * Routes Detect events to the liveness screen. It starts that screen for a result from the event's
 * activity, using the event's int type as the request code.
 */
package com.obrito.module.garrador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garrador.application.GarraDorActivity;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;

/**
 * 活体检测路由：Detect 事件从事件的界面打开活体检测 (请求码为事件的 int type)，
 * 事件数据为 comprehensive_set 配置，没有时用界面默认值
 */
public class GarraDorModule implements IRouter {

    @Override
    public Module getModule() {
        return Module.Detect;
    }

    @Override
    public boolean onEvent(IRouteEvent event) {
        // startActivityForResult needs an Activity; for any other context the event is reported as
        // not handled.
        if (!(event.getContext() instanceof Activity)) {
            return false;
        }
        // Data that is not a Bundle, including null, is replaced by an empty Bundle, so the screen
        // always receives the extra.
        Bundle settings = event.getData() instanceof Bundle ? (Bundle) event.getData() : new Bundle();
        Intent intent = new Intent(event.getContext(), GarraDorActivity.class);
        intent.putExtra("comprehensive_set", settings);
        ((Activity) event.getContext()).startActivityForResult(intent, event.getIntType());
        return true;
    }

    @Override
    public void onInit() {
    }
}
