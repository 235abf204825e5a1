package com.obrito.lib.core.info.url;

import java.util.Map;

/**
 * URL 参数与 UserAgent 片段
 */
public interface IURLParam {
    Map<String, String> withUrlParamMap();

    String withUseAgent();
}
