/*
 * Checks the bridge that maps page calls onto Java methods of @JsApi objects. A prompt carries
 * JSON with a method name, a types array and an args array. JsWebView resolves the method by name
 * and types, converts each argument to its Java parameter type and answers with a JSON code of 200
 * or 500. PageApi records what it received so each test can check the conversion. @WPJsApi methods
 * are reached separately, through JsBridgeManager's invokeWp.
 */
package com.obrito.lib.core.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.jsbridge.annotation.Callback;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.jsbridge.annotation.Sign;
import com.obrito.lib.core.jsbridge.annotation.WPJsApi;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.webview.JsWebView;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    /**
     * A plain Gson target whose fields are filled from a JSON string argument.
     */
    public static class Person {
        String name;
        int age;
    }

    @JsApi
    public static class PageApi {
        String text;
        long number;
        boolean flag;
        Person person;
        JSONObject options;

        public void save(WebView webView, String text, long number, boolean flag, @Sign Person person,
                         @Callback JsCallBack callBack) {
            this.text = text;
            this.number = number;
            this.flag = flag;
            this.person = person;
            callBack.apply("saved " + person.name);
        }

        public void setOptions(WebView webView, JSONObject options) {
            this.options = options;
        }

        /**
         * The content string is passed in raw, and the replaced text "{"answer":1}" reaches
         * onSuccess as a JSON object.
         */
        @WPJsApi
        public void wpLoad(Context context, String content, WpJsCallback callback) {
            callback.apply(content.replace("ask", "answer"));
        }

        /**
         * apply also accepts an object, which reaches onSuccess as a JSON object holding its
         * fields.
         */
        @WPJsApi
        public void wpPerson(Context context, String content, WpJsCallback callback) {
            callback.apply(JsonUtil.mGson.fromJson(content, Person.class));
        }
    }

    private JsWebView webView;
    private PageApi api;

    @Before
    public void setUp() {
        CRHAppCore.setApplication(RuntimeEnvironment.getApplication());
        webView = new JsWebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
        api = new PageApi();
        webView.registerApi(api);
        webView.registerJs();
    }

    @Test
    public void pageCallRunsAnnotatedMethodWithConvertedArgumentsAndCallsBack() throws Exception {
        // types give each arg's page-side type. The number 42 lands in a long parameter, while
        // both the Person JSON and the callback name travel as strings.
        String answer = H5Page.prompt(webView, "{\"method\":\"save\",\"types\":[\"string\",\"number\",\"boolean\",\"string\",\"string\"],"
                + "\"args\":[\"hello\",42,true,\"{\\\"name\\\":\\\"Li\\\",\\\"age\\\":30}\",\"onSaved\"]}");

        assertEquals(200, new JSONObject(answer).getInt("code"));
        assertEquals("hello", api.text);
        assertEquals(42L, api.number);
        assertTrue(api.flag);
        assertEquals(30, api.person.age);
        assertEquals("javascript:onSaved('saved Li')", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageObjectReachesJsonObjectParameter() throws Exception {
        // The map is sent as a page object and reaches setOptions' JSONObject parameter with size
        // 2.
        String answer = H5Page.call(webView, "setOptions", Collections.singletonMap("size", 2));

        assertEquals(200, new JSONObject(answer).getInt("code"));
        assertEquals(2, api.options.getInt("size"));
    }

    @Test
    public void filePagesAndPlainHttpScriptsGetNoAccess() {
        // File pages must reach neither other files nor other origins, and https pages must never
        // load http content.
        WebSettings settings = webView.getSettings();

        assertFalse(settings.getAllowFileAccessFromFileURLs());
        assertFalse(settings.getAllowUniversalAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
    }

    @Test
    public void unknownMethodOrEmptyCallAnswers500() throws Exception {
        // The 500 answer's result names the key it looked for: the method name joined to the Java
        // type with an underscore (nothing_String). An empty prompt also gets 500 instead of
        // throwing.
        String answer = H5Page.prompt(webView, "{\"method\":\"nothing\",\"types\":[\"string\"],\"args\":[\"x\"]}");

        JSONObject json = new JSONObject(answer);
        assertEquals(500, json.getInt("code"));
        assertTrue(json.getString("result").contains("nothing_String"));
        assertEquals(500, new JSONObject(H5Page.prompt(webView, "")).getInt("code"));
    }

    @Test
    public void preloadScriptDefinesInjectedObjectThatPrompts() {
        // Progress of 50 makes the chrome client inject the bridge script as a javascript: URL.
        // The script defines window.jtoJHandle, whose calls reach Java through prompt() with
        // method, types and args as JSON.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 50);

        String script = shadowOf(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("window.jtoJHandle="));
        assertTrue(script.contains("prompt(JSON.stringify({method:method,types:types,args:args}))"));
    }

    @Test
    public void wpApiIsCalledThroughInvokeWp() throws Exception {
        // The wp method key is "wp" plus the method name, so wpLoad is found as wpwpLoad.
        JsBridgeManager.getInstance().registerWpJsApi(new PageApi());
        final JSONObject[] received = new JSONObject[1];
        // Only onSuccess records anything, since both calls here succeed.
        WpJsCallback callback = new WpJsCallback("cb", new WpJsCallback.ICallback() {
            public void onSuccess(JSONObject jsonObject) { received[0] = jsonObject; }
            public void onCancel() { }
            public void onCancel(JSONObject extraObject) { }
            public void onFail(JSONObject msgObject) { }
            public void onFail() { }
            public void startActivity(Intent intent) { }
            public void startActivityForResult(Intent intent, int requestCode) { }
        });

        JsBridgeManager.getInstance().getWPMethod("wpwpLoad").invokeWp(webView.getContext(), "{\"ask\":1}", callback);
        // Runs queued main-looper work so that the callback has been delivered before the check.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, received[0].getInt("answer"));

        JsBridgeManager.getInstance().getWPMethod("wpwpPerson").invokeWp(webView.getContext(), "{\"name\":\"Li\"}", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Li", received[0].getString("name"));
    }
}
