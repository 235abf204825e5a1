/*
 * A JsCallBack that sends its result to a Java ICallback instead of a page function. apply
 * converts the arguments with the same rules as the base class, parses the first one as a JSON
 * object and passes it to onSuccess, or calls the no-argument onFail when it does not parse. The
 * override does not check the base class's one-shot flag, so every call reaches iCallback.
 * startActivity forwards intents to the same listener.
 */
package com.obrito.lib.core.jsbridge;

import android.content.Intent;

import com.obrito.lib.core.uti.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WpJsCallback extends JsCallBack {

    private ICallback iCallback;

    /**
     * @param callBack
     */
    public WpJsCallback(String callBack, ICallback iCallback) {
        super(callBack);
        this.iCallback = iCallback;
    }

    /**
     * 执行回调
     *
     * @param objects
     */
    @Override
    public void apply(Object... objects) {
        //转换回调参数
        String[] strings = new String[objects.length];
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null || objects[i].getClass().isPrimitive() ||
                    objects[i].getClass() == String.class) {
                strings[i] = String.valueOf(objects[i]);
            } else {
                strings[i] = JsonUtil.mGson.toJson(objects[i]);
            }
        }
        //执行自定义回调
        if (iCallback != null) {
            try {
                // No arguments give "{}", so onSuccess gets an empty object. A plain string such
                // as "abc", or a null argument that becomes "null", is not a JSON object and leads
                // to onFail().
                JSONObject object = new JSONObject(strings.length > 0 ? strings[0] : "{}");
                iCallback.onSuccess(object);
            } catch (JSONException exception) {
                exception.printStackTrace();
                iCallback.onFail();
            }
        }

    }

    public void startActivity(Intent intent) {
        if (iCallback != null) {
            iCallback.startActivity(intent);
        }
    }

    /**
     * Of these methods, this class calls only onSuccess, the no-argument onFail and startActivity.
     */
    public interface ICallback {
        /**
         * onSuccess
         */
        void onSuccess(JSONObject jsonObject);

        /**
         * onCancel()
         */
        void onCancel();

        /**
         * onCancel
         */
        void onCancel(JSONObject extraObject);

        /**
         * onFail
         */
        void onFail(JSONObject msgObject);

        /**
         * onFail
         */
        void onFail();

        /**
         * startActivity
         */
        void startActivity(Intent intent);

        /**
         * startActivityForResult
         */
        void startActivityForResult(Intent intent, int requestCode);

    }

}
