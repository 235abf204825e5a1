/*
 * Declares the multipart image upload; the proxy in api is created once, when the interface is
 * first initialised.
 */
package com.obrito.module.cci.http;

import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.http.Call;
import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;

public interface RecognizeHttpApi {

    RecognizeHttpApi api = ApiManager.ready().getApi(RecognizeHttpApi.class);

    /**
     * The caller passes the target address as url, and the file and the picture type are sent as
     * the parts named myFiles and picType.
     */
    @Multipart
    @POST
    Call<ReUpload> uploadImage(@Host String url, @Param("myFiles") File file, @Param("picType") String type);

}
