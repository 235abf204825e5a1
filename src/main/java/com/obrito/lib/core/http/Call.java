/*
 * The ways to run a request: the four methods differ in the callback shape that receives the
 * result, and each returns a Call.
 */
package com.obrito.lib.core.http;

import com.obrito.lib.core.http.callback.ApiCallback;
import com.obrito.lib.core.http.callback.ReqCallBack;
import com.obrito.lib.core.http.callback.ReqCallBackV2;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;

/**
 * 一次请求，异步执行，结果回到 UI 线程
 */
public interface Call<T> {
    Call<T> request(ReqCallBack<T> callBack);

    Call<T> request(ReqResponseCallBack<T> callBack);

    Call<T> requestV2(ReqCallBackV2<T> callBack);

    Call<T> enqueue(ApiCallback<T> callBack);
}
