/*
 * Extends the common parameters for account registration with a fixed clientCode, the app's
 * package name as clientId, a timestamp, an appId that falls back to a default, and sourceNo when
 * present.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.sdk.CRHParams;

public class RegisterAccountFactory extends CommonFactory {
    public RegisterAccountFactory(Context context, CRHParams params) {
        super(context, params);
        map.put("clientCode", "1");
        map.put("clientId", context.getPackageName());
        map.put("rnt", String.valueOf(System.currentTimeMillis()));
        if (!TextUtils.isEmpty(params.getAppId())) {
            map.put("appId", params.getAppId());
        } else {
            map.put("appId", "200");
        }
        if (!TextUtils.isEmpty(params.getSourceNo())) {
            map.put("sourceNo", params.getSourceNo());
        }

    }

}
