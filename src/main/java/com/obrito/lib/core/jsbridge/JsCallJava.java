/*
 * Handles a synchronous call from the page that carries a JSON text, and returns a JSON text of
 * the form {"code": ..., "result": ...}. The payload is appended to a private log file, parsed
 * into a ReceivedModel and turned into a sign, passing through the EventIdFilter when one is set.
 * The method is chosen from the manager's public and per-view maps with the same priority rule as
 * JsBridgeManager.call. Code 200 carries the invoked method's return value, and 500 carries an
 * error message when the data is empty or no method matches.
 */
package com.obrito.lib.core.jsbridge;

import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.jsbridge.model.ReceivedModel;
import com.obrito.lib.core.jsbridge.util.JsBridgeLogUtil;
import com.obrito.lib.core.uti.FileUtils;
import com.obrito.lib.core.uti.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.Locale;

import org.json.JSONObject;

/**
 * 反射方法
 */
@SuppressWarnings("WeakerAccess")
public class JsCallJava extends JsJavaAbstract {
    private static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";

    /**
     * Strings are JSON-quoted, and numbers, booleans and JSONObject are inserted as they are.
     * Everything else goes through Gson. For example, "hi" gives {"code": 200, "result": "hi"},
     * while 3 gives {"code": 200, "result": 3}.
     */
    private String getReturn(String data, int code, Object o) {
        String result;
        if (o == null) {
            result = "null";
        } else if (o instanceof String) {
            result = JSONObject.quote((String) o);
        } else if (o instanceof Integer || o instanceof Long || o instanceof Boolean
                || o instanceof Float || o instanceof Double || o instanceof JSONObject) {
            result = String.valueOf(o);
        } else {
            result = JsonUtil.mGson.toJson(o);
        }
        return String.format(Locale.CHINESE, RETURN_RESULT_FORMAT, code, result);
    }

    public JsCallJava(String isolateName) {
        super(isolateName);
    }

    /**
     * define Java call method
     *
     * @param webView
     * @param data    Json data
     * @return
     */
    @Override
    public String call(WebView webView, String data) {
        if (TextUtils.isEmpty(data)) {
            return getReturn(data, 500, "received empty data");
        }
        JsBridgeLogUtil.d("received:" + data);
        // Appends each raw payload, prefixed with a newline, before it is parsed, so payloads that
        // fail to parse are logged too.
        FileUtils.writeString2File("\n" + data,
                FileManager.getFile(DataType.Private, "log", "log.txt"));
        // Gson throws JsonSyntaxException on malformed JSON, and it is not caught here, so it
        // reaches the caller.
        ReceivedModel receivedModel = JsonUtil.mGson.fromJson(data, new TypeToken<ReceivedModel>() {
        }.getType());
        String sign;
        if (JsBridgeManager.getInstance().getEventIdFilter() != null) {
            // The filter's return value is passed to the getSign overload, so the filter can
            // change which sign is looked up.
            sign = receivedModel.getSign(JsBridgeManager.getInstance().getEventIdFilter().onEventFilter(receivedModel));
        } else {
            sign = receivedModel.getSign();
        }
        JSMethod publicMethod = JsBridgeManager.getInstance().getJsPublicMethod(sign);
        JSMethod privateMethod = JsBridgeManager.getInstance().getPrivateMethod(webView, sign);
        if (publicMethod == null || (privateMethod != null && privateMethod.getPriority() > publicMethod.getPriority())) {
            publicMethod = privateMethod;
        }
        if (publicMethod != null) {
            return getReturn(data, 200, publicMethod.invoke(webView, receivedModel.getParams()));
        } else {
            return getReturn(data, 500, "not found method(" + sign + ") with valid parameters");
        }
    }
}
