/*
 * Turns an interface method call into the plain request fields that OKHttpCall reads. parse
 * inspects the method's annotations and arguments, and download fills in only a URL, the POST flag
 * and a save path.
 */
package com.obrito.lib.core.http;

import com.obrito.lib.core.http.annotation.Host;
import com.obrito.lib.core.http.annotation.Multipart;
import com.obrito.lib.core.http.annotation.POST;
import com.obrito.lib.core.http.annotation.Param;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 由接口方法及其参数解析出的请求：地址、方式、参数、返回类型
 */
public class ApiMethod {
    String url;
    boolean post;
    boolean multipart;
    final List<Parameter> params = new ArrayList<>();
    /**
     * Stays String when the return type has no type argument, so the body is handed over unparsed.
     */
    Type responseType = String.class;
    /*下载保存路径*/
    String downloadSavePath;

    static ApiMethod parse(Method method, Object[] args) {
        ApiMethod apiMethod = new ApiMethod();
        apiMethod.post = method.isAnnotationPresent(POST.class);
        apiMethod.multipart = method.isAnnotationPresent(Multipart.class);
        Type returnType = method.getGenericReturnType();
        if (returnType instanceof ParameterizedType) {
            // The first type argument is the body type; for example, a method returning
            // Call<Map<String, String>> gets a Map parsed from JSON.
            apiMethod.responseType = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Host) {
                    // If several arguments carry @Host, the last one wins, and a null argument
                    // becomes the text "null".
                    apiMethod.url = String.valueOf(args[i]);
                } else if (annotation instanceof Param && args[i] != null) {
                    String name = ((Param) annotation).value();
                    apiMethod.params.add(args[i] instanceof File ? new Parameter(name, (File) args[i])
                            : new Parameter(name, String.valueOf(args[i])));
                }
            }
        }
        if (apiMethod.url == null) {
            throw new IllegalArgumentException(method.getName() + " has no @Host parameter");
        }
        return apiMethod;
    }

    static ApiMethod download(String url, String savePath, boolean post) {
        ApiMethod apiMethod = new ApiMethod();
        apiMethod.url = url;
        apiMethod.post = post;
        apiMethod.downloadSavePath = savePath;
        return apiMethod;
    }
}
