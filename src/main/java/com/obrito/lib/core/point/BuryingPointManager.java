/*
 * Singleton that reports tracking events to a JS function registered by the page. setCallback
 * stores the function name. Each report method wraps its values in a Result with a type tag,
 * serializes it with JsonUtil, and calls the function through JSUtil. Events are dropped while no
 * callback name is set.
 */
package com.obrito.lib.core.point;

import android.text.TextUtils;
import android.util.Log;

import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.JsonUtil;

/**
 * 埋点管理类
 */

public class BuryingPointManager {

    /**
     * Name of the JS function to call; empty or null disables reporting.
     */
    public String callback;

    class BaseContent {
        String key;

        public BaseContent(String key) {
            this.key = key;
        }
    }

    class OCR extends BaseContent {
        String ocrType;

        public OCR(String ocrType, String key) {
            super(key);
            this.ocrType = ocrType;
        }
    }


    class Result {
        String type;
        BaseContent content;

        public Result(String type, BaseContent content) {
            this.type = type;
            this.content = content;
        }
    }

    private static BuryingPointManager instance = new BuryingPointManager();

    public static BuryingPointManager getInstance() {
        return instance;
    }

    private BuryingPointManager() {

    }

    public void callback(String type, BaseContent content) {
        if (TextUtils.isEmpty(callback)) {
            return;
        }
        // For example, callbackOcr("idCard", "k1") serializes type "ocr" with an OCR content
        // holding key "k1" and ocrType "idCard".
        String data = JsonUtil.objectToJson(new Result(type, content));
        JSUtil.callJSFunc(callback,data);
    }

    public void callbackOcr(String ocrType,String identify){
        callback("ocr",  new OCR(ocrType,identify));
    }

    public void callbackSingleVideo(String identify) {
        // The identifier travels in the key field of a plain BaseContent.
        callback("singleVideo", new BaseContent(identify));
    }

    public void setCallback(String callback) {
        Log.d("BuryingPointManager", "埋点注册成功.....");
        this.callback = callback;
    }


}
