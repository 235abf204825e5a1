/*
 * Annotated request interface: the @Host argument gives the target URL, and the @Param arguments
 * are named request parameters.
 */
package com.obrito.lib.core.js.http;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;

/**
 * H5 公共接口
 */
public interface CommonHttpApi {

    /**
     * Implicitly static final, so ApiManager builds this instance once, when the interface is
     * first initialized.
     */
    CommonHttpApi ready = ApiManager.ready().getApi(CommonHttpApi.class);

    /**
     * 文件放在 myFiles，业务参数放在 bizStr
     */
    @Multipart
    @POST
    Call<UploadResult> uploadFileStrengthen(@Host String url, @Param("bizStr") String bizStr, @Param("myFiles") File file);
}
