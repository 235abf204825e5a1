package com.torvora.app.sjkh.location;

/**
 * 定位：结果以 JSON 交给 H5 的回调函数
 */
public interface LocationInterface {

    void init();

    /**
     * @param callback H5 回调函数名
     */
    void start(String callback);
}
