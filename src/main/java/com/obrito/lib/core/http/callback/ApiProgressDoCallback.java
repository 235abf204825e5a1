/*
 * Adds one hook that takes the Call and the typed result body.
 */
package com.obrito.lib.core.http.callback;

import com.obrito.lib.core.http.Call;

/**
 * 下载完成后在后台线程先处理结果
 */
public interface ApiProgressDoCallback<T> extends ApiCallback<T> {
    void onSuccessDoInBackground(Call<T> call, T result);
}
