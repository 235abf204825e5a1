package com.obrito.lib.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrito.lib.core.uti.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Plays the page's part under Robolectric, where a WebView runs no script: sends what the injected
 * jtoJHandle would send through prompt(), and reads the javascript: calls that come back.
 */
public final class H5Page {

    private H5Page() {
    }

    /** jtoJHandle.method(args...) as the preload script sends it; returns the bridge's answer. */
    public static String call(WebView webView, String method, Object... args) {
        JsonArray jsonArgs = new JsonArray();
        List<String> types = new ArrayList<>();
        for (Object arg : args) {
            jsonArgs.add(JsonUtil.mGson.toJsonTree(arg));
            types.add(arg instanceof String ? "string" : arg instanceof Number ? "number"
                    : arg instanceof Boolean ? "boolean" : "object");
        }
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.add("types", JsonUtil.mGson.toJsonTree(types));
        message.add("args", jsonArgs);
        return prompt(webView, message.toString());
    }

    public static String prompt(WebView webView, String json) {
        final String[] answer = new String[1];
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult r) {
                answer[0] = ((JsPromptResult) r).getStringResult();
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(), json, "", result);
        shadowOf(Looper.getMainLooper()).idle();
        return answer[0];
    }

    public static String lastJs(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The argument of the last javascript:func('arg') call, unescaped. */
    public static String lastArg(WebView webView, String func) {
        String url = lastJs(webView);
        if (url != null && url.endsWith(";")) {
            url = url.substring(0, url.length() - 1);
        }
        String prefix = "javascript:" + func + "('";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        return url.substring(prefix.length(), url.length() - 2).replace("\\'", "'").replace("\\\\", "\\");
    }

    /** Runs the main looper until the condition holds, for answers that come from other threads. */
    public static void await(Callable<Boolean> condition) {
        await(condition, 10);
    }

    public static void await(Callable<Boolean> condition, long seconds) {
        long end = System.nanoTime() + seconds * 1_000_000_000L;
        try {
            while (!condition.call()) {
                if (System.nanoTime() > end) {
                    throw new AssertionError("timed out");
                }
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
