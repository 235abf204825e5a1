/*
 * Callback handing the host a context and module name to open.
 */
package com.torvora.app.sjkh.sdk.listener;

import android.content.Context;

/**
 * 由宿主打开其他模块
 */
public interface OpenExtraModuleListener {
    void openExtraModule(Context context, String moduleName);
}
