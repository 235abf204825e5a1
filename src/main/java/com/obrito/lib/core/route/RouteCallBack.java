package com.obrito.lib.core.route;

/**
 * 事件处理结果回调，由发送方随事件交给接收的组件
 */
public interface RouteCallBack {
}
