/*
 * Adds accountType to the common parameters when it is non-empty; the overrides behave exactly as
 * in the parent class, returning this, the shared map and an empty user-agent.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.sdk.CRHParams;

import java.util.Map;

public class OnlineBusinessFactory extends CommonFactory {
    public OnlineBusinessFactory(Context context, CRHParams params) {
        super(context, params);
        if (!TextUtils.isEmpty(params.getAccountType()))
            map.put("accountType", params.getAccountType());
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
