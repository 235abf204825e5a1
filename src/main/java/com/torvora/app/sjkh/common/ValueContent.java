/*
 * Supplies server addresses for the default configuration from string resources. The domain and
 * the upload address are derived from the base URL when their own resources are empty.
 */
package com.torvora.app.sjkh.common;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.uti.UrlUtil;
import com.torvora.app.sjkh.R;

/**
 * 默认服务器（未指定 indexUrl 和 type 时）：地址取自应用资源 res/values/crh_server.xml
 */
public class ValueContent implements IServerContent {

    private Context mContext;

    public ValueContent(Context context) {
        mContext = context;
    }

    @Override
    public String getBackUpUrl() {
        return mContext.getString(R.string.crh_back_up_server_url);
    }

    @Override
    public String getBaseUrl() {
        return mContext.getString(R.string.crh_server_url);
    }

    @Override
    public String getCookie() {
        // The cookie is read from the WebView's shared CookieManager for getDomain(), so it
        // reflects what the pages last stored for that host.
        return CookieManager.getInstance().getCookie(getDomain());
    }

    @Override
    public String getDomain() {
        String domain = mContext.getString(R.string.crh_server_domain);
        // When crh_server_domain is empty, the host of getBaseUrl() is used instead.
        return TextUtils.isEmpty(domain) ? UrlUtil.getHost(getBaseUrl()) : domain;
    }

    @Override
    public String getMessage() {
        return mContext.getString(R.string.crh_exit_tip_msg);
    }

    @Override
    public String getUploadUrl() {
        String uploadUrl = mContext.getString(R.string.crh_upload_url);
        // An empty crh_upload_url falls back to UrlUtil.getOrigin of the base URL with /upload
        // appended.
        return TextUtils.isEmpty(uploadUrl) ? UrlUtil.getOrigin(getBaseUrl()) + "/upload" : uploadUrl;
    }
}
