/*
 * Registers the JS API and starts the scan activities. Before each start, it stores the page
 * callback in the matching result manager. Because of that order, the manager already holds this
 * page's callback when the scan screen opens.
 */
package com.obrito.module.cci.core;

import android.os.Build;
import android.system.Os;
import android.text.TextUtils;

import com.obrito.lib.core.jsbridge.JsBridgeManager;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.module.cci.activity.BankCardRecognizeActivity;
import com.obrito.module.cci.activity.ScanIdCardActivity;

public class RecognizeOpenManager {

    // 设置环境变量，允许重复加载的库
    static {
        // Os.setenv is available from API 21, hence the version check; a failure is printed and
        // ignored so that class loading still succeeds.
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                Os.setenv("KMP_DUPLICATE_LIB_OK", "true", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private RecognizeOpenManager() {
    }

    private static RecognizeOpenManager instance = new RecognizeOpenManager();

    public static RecognizeOpenManager getInstance() {
        return instance;
    }

    /**
     * Has to run before pages can reach the scan methods; each call registers a new RecognizeApi
     * instance.
     */
    public void init() {
        JsBridgeManager.getInstance().registerJsApi(new RecognizeApi());
    }

    /**
     * param is used twice: it selects the reply format in BankResultManager and is given to the
     * activity.
     */
    public void openBankIdScan(JsWebView jsWebView, String param, JsCallBack callBack) {
        BankResultManager.getInstance().setBankInfo(callBack, param);
        BankCardRecognizeActivity.start(jsWebView.getContext(), param);
    }

    public void openExOcr(final JsWebView jsWebView, final String type, JsCallBack callBack) {
        CardResultManager.getInstance().setJsCallBack(callBack);
        // Maps the bridge string to the int code the activity takes: "back" gives CARD_BACK (2),
        // and anything else gives CARD_FRONT (1).
        ScanIdCardActivity.start(jsWebView.getContext(), TextUtils.equals(type, CciConstants.PIC_TYPE_BACK) ? CciConstants.CARD_BACK : CciConstants.CARD_FRONT);
    }


}
