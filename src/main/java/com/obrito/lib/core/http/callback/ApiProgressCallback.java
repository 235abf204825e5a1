/*
 * Adds progress reports as current and total counts plus a done flag.
 */
package com.obrito.lib.core.http.callback;

/**
 * 带下载进度的回调
 */
public interface ApiProgressCallback<T> extends ApiCallback<T> {
    void onProgress(long current, long total, boolean done);
}
