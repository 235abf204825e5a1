/*
 * Contract for preparing local H5 pages. A caller registers a PatcherCallback and then calls start
 * with the server content, URL parameters and SDK params. The implementation reports the URL to
 * load through that callback.
 */
package com.obrito.lib.core.sdk;

import android.content.Context;

import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.info.url.URLParamManager;

/**
 * H5 增量包服务：准备好本地页面后通过回调给出要加载的地址
 */
public interface CRHPatcherService {

    /**
     * Set this before start, because start returns nothing and the resulting URL is delivered only
     * through the callback.
     */
    void setCallback(PatcherCallback callback);

    void start(Context context, IServerContent serverContent, URLParamManager urlParamManager, CRHParams crhParams);

    interface PatcherCallback {
        void callback(String url);
    }
}
