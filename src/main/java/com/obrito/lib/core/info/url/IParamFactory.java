package com.obrito.lib.core.info.url;

/**
 * 按业务类型生成 URL 参数
 */
public interface IParamFactory {
    IURLParam withParam();
}
