/*
 * Builds multipart upload requests and sends them asynchronously with OkHttp, then reports the
 * outcome through ICallback on the Android main thread. uploadFileStrengthen gets its request from
 * getFileRequest and a client from getOkHttpClient, and each call builds a new client. Both client
 * builders attach a cookie jar that sends the list held in the cookies field and keeps nothing
 * from responses. Cookies therefore go out only if setCookies, which accepts a list such as
 * parseCookie returns, has been called before the upload.
 */
package com.obrito.module.video.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * okHttp 工具类
 */
public class OkHttpUtil {
    /**
     * 上传日志服务器地址
     */
    private static final String uploadLogUrl = "https://upload.example/uploadlog/";

    /**
     * Each textParams entry becomes a plain form field, and a null map adds none. The file is then
     * added as part "myFiles" under its own name, with type image/png whatever its real content.
     * The Connection: close header asks the server not to keep the connection open after the
     * reply.
     */
    public static Request getFileRequest(final String requestUrl, File upLoadFile, Map<String, String> textParams) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (textParams != null) {
            for (String key : textParams.keySet()) {
                builder.addFormDataPart(key, textParams.get(key));
            }
        }
        builder.addFormDataPart("myFiles", upLoadFile.getName(), RequestBody.create(MediaType.parse("image/png"), upLoadFile)).build();

        RequestBody requestBody = builder.build();
        return new Request.Builder()
                .url(requestUrl)
                .header("Connection", "close")
                .post(requestBody)
                .build();
    }

    /**
     * Chooses only by prefix: "https..." or "HTTPS..." gets the client with the explicit TLS
     * setup, while any other text, "Https..." included, gets the plain client.
     */
    private OkHttpClient getOkHttpClient(String url) {
        OkHttpClient client = null;
        if (url.startsWith("https") || url.startsWith("HTTPS")) {
            client = buildClientWithCerts();
        } else {
            client = buildClient();
        }
        return client;
    }

    /**
     * 上传文件行为
     * @param uploadCallback
     * @param upLoadFile
     * @param uploadUrl
     * @param textParams
     */
    public void uploadFileStrengthen(ICallback uploadCallback, File upLoadFile, String uploadUrl, Map<String, String> textParams) {
        // The call is enqueued, so this method returns at once. OkHttp runs the callbacks on a
        // background thread, which is why each result is posted to a Handler on the main looper
        // before ICallback is called.
        Request request = getFileRequest(uploadUrl, upLoadFile, textParams);
        getOkHttpClient(uploadUrl).newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors and failed body reads both end here. They are reported as
                // failure(-1, ...) with the same message as a non-200 reply.
                e.printStackTrace();
                // 回到主线程回调
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadCallback != null) {
                            uploadCallback.failure(-1, "可能网络问题，上传不成功");
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread and before posting. string() consumes
                // the body, so it can be read only once. A read that fails reports as a failure.
                final String json;
                try {
                    json = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // Only exactly 200 counts as success. A 201 or any other code goes to
                        // failure with code -1, even though its body was read above.
                        if (response.code() == 200) {
                            Log.d("SingleVideo", "upload callback json :" + json);
                            if (uploadCallback != null) {
                                uploadCallback.onSuccess(json);
                            }
                        } else {
                            if (uploadCallback != null) {
                                uploadCallback.failure(-1, "可能网络问题，上传不成功");
                            }
                        }
                    }
                });
            }
        });
    }

    private static final short UPLOAD_TYPE_IMAGE = 1;
    private static final short UPLOAD_TYPE_TXT = 2;
    private short uploadType = 0;

    /**
     * When called from uploadFileStrengthen, both methods run on the main thread and failure
     * always receives errorCode -1.
     */
    public interface ICallback {
        void failure(int errorCode, String errorMsg);

        void onSuccess(String json);
    }

    private Context mContext;

    private ViewUtil viewUtil;

    public OkHttpUtil(Context context) {
        mContext = context;
        viewUtil = new ViewUtil(mContext);
    }

    /**
     * Sets 20-second connect, write and read timeouts, adds a LogInterceptor, and retries on
     * connection failure.
     */
    private OkHttpClient buildClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .addInterceptor(new LogInterceptor())
                .readTimeout(20, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    // Set-Cookie headers from responses are dropped here, so the server cannot
                    // change what later requests send.
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Reads the cookies field at each request, so a later setCookies also
                        // affects clients already built by this instance. The same list is
                        // returned whatever the URL.
                        return cookies;
                    }
                })
                .retryOnConnectionFailure(true)
                .build();
    }

    /***
     * https 的时候走该客户端
     * @return
     */
    private OkHttpClient buildClientWithCerts() {
        OkHttpClient clientCerts = null;
        try {
            // A null KeyStore makes the factory use the platform's default trusted CAs. The first
            // trust manager is then cast to the X509 type that OkHttp needs along with the socket
            // factory.
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore) null);
            X509TrustManager trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{trustManager}, null);
            SSLSocketFactory sslFactory = sc.getSocketFactory();

            // Uses the same timeouts, interceptor, cookie jar and retry rule as buildClient, and
            // adds the TLS socket factory with its matching trust manager.
            clientCerts = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .writeTimeout(20, TimeUnit.SECONDS)
                    .addInterceptor(new LogInterceptor())
                    .readTimeout(20, TimeUnit.SECONDS)
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            return cookies;
                        }
                    })
                    .sslSocketFactory(sslFactory, trustManager)
                    .retryOnConnectionFailure(true)
                    .build();
            return clientCerts;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the setup throws: the exception is printed and null is returned.
        return clientCerts;
    }

    /**
     * Shared by the cookie jars of both clients. It starts empty and is replaced as a whole by
     * setCookies.
     */
    private List<Cookie> cookies = new ArrayList<>();

    /**
     * Splits on ';' and then on '='; for example "a=1;b=2" gives a=1 and b=2. Pieces without '='
     * are skipped, and text after a second '=' is dropped ("k=x=y" gives x). Names and values are
     * trimmed, so "a=1; b=2" gives b as well. Each cookie is host-only for domain and expires five
     * minutes after parsing. A null cookieString gives an empty list.
     */
    public static List<Cookie> parseCookie(String domain, String path, String cookieString) {
        List<Cookie> arrayCookies = new ArrayList<>();
        if (cookieString != null) {
            String[] cookieNames = cookieString.split(";");
            if (cookieNames != null) {
                for (String s : cookieNames) {
                    Cookie.Builder cookieBuilder = new Cookie.Builder();
                    if (s != null) {
                        String[] cookiearr = s.split("=");
                        // "a=" splits into ["a"] and "=" into an empty array, so both are skipped
                        // even though they contain '='.
                        if (cookiearr != null && cookiearr.length > 1) {
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.MINUTE, 5);
                            Cookie cookie = cookieBuilder.hostOnlyDomain(domain)
                                    .expiresAt(cal.getTime().getTime())
                                    .name(cookiearr[0].trim()).value(cookiearr[1].trim())
                                    .path(path).build();
                            arrayCookies.add(cookie);
                        }
                    }
                }
            }
        }
        return arrayCookies;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to that list show up in
     * later requests.
     */
    public void setCookies(List<Cookie> cookies) {
        this.cookies = cookies;
    }

}
