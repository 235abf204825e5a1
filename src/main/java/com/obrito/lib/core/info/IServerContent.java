/*
 * Read-only contract of six string getters describing one server configuration.
 */
package com.obrito.lib.core.info;

/**
 * 服务器信息：地址、备用地址、域名、上传地址、退出提示、Cookie
 */
public interface IServerContent {
    String getBackUpUrl();

    String getBaseUrl();

    String getCookie();

    String getDomain();

    String getMessage();

    String getUploadUrl();
}
