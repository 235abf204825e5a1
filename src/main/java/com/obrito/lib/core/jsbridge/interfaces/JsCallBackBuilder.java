package com.obrito.lib.core.jsbridge.interfaces;

import com.obrito.lib.core.jsbridge.JsCallBack;

/**
 * 由 JS 回调函数名生成 JsCallBack
 */
public interface JsCallBackBuilder {
    JsCallBack buildCallBack(String callback);
}
