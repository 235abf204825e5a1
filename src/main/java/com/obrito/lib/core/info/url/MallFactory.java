/*
 * Adds nothing to CommonFactory; it only forwards the context and CRHParams to the parent
 * constructor.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;

import com.obrito.lib.core.sdk.CRHParams;

/**
 * 商城（malls）参数：公共参数
 */
public class MallFactory extends CommonFactory {
    public MallFactory(Context context, CRHParams params) {
        super(context, params);
    }
}
