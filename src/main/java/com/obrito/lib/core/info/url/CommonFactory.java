/*
 * Builds the base URL parameters from the SDK params: ext and channel only when non-empty, plus a
 * timestamp. The factory is its own IURLParam, so withParam returns this and subclasses extend the
 * public map.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.sdk.CRHParams;

import java.util.HashMap;
import java.util.Map;

public class CommonFactory implements IParamFactory, IURLParam {

    public Map<String, String> map;

    public CommonFactory(Context context, CRHParams params) {
        map = new HashMap<>();
        if (!TextUtils.isEmpty(params.getExt())) {
            map.put("ext", params.getExt());
        }
        if (!TextUtils.isEmpty(params.getChannel())) {
            map.put("channel", params.getChannel());
        }
        // Stamped once at construction, so every URL built through this instance carries the same
        // time.
        map.put("extTime", String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public IURLParam withParam() {
        return this;
    }

    @Override
    public Map<String, String> withUrlParamMap() {
        return map;
    }

    @Override
    public String withUseAgent() {
        return "";
    }


}
