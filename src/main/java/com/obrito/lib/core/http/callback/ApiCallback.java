/*
 * Two-method callback contract receiving the Call and either the failure's Throwable or the typed
 * HttpResponse.
 */
package com.obrito.lib.core.http.callback;

import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.HttpResponse;

/**
 * enqueue 的回调，在 UI 线程执行
 */
public interface ApiCallback<T> {
    void onFailure(Call<T> call, Throwable throwable);

    void onSuccess(Call<T> call, HttpResponse<T> response);
}
