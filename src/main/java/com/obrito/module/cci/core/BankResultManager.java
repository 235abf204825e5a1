/*
 * Passes one bank-card result from the scan screen to the web page that asked for it.
 * openBankIdScan stores that page's JsCallBack and scan name through setBankInfo, and the scanner
 * works through getBankCallback(). Its onResult keeps the latest result and its upload() sends it.
 * An empty scan name sends only the card number; any other name sends a JSON object with the bank
 * fields and a Base64 image.
 */
package com.obrito.module.cci.core;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.module.cci.callback.BankCallback;
import com.obrito.module.cci.model.RecognizeResult;

import java.io.File;

public class BankResultManager {

    /**
     * Eager process-wide singleton, so each setBankInfo call replaces the previous page's callback
     * and scan name.
     */
    private static BankResultManager instance = new BankResultManager();

    private BankResultManager() {

    }

    private JsCallBack mJsCallBack;
    private String scanBankCardName;

    private RecognizeResult result;


    public static BankResultManager getInstance() {
        return instance;
    }


    public void setBankCallback(BankCallback bankCallback) {
        mBankCallback = bankCallback;
    }

    /**
     * Default callback; setBankCallback swaps in another one, which then gets none of the upload
     * logic below.
     */
    private BankCallback mBankCallback = new BankCallback() {
        @Override
        public void onResult(RecognizeResult value) {
            result = value;
        }

        @Override
        public void upload() {
            // Nothing is sent until setBankInfo has supplied a JS callback and onResult has stored
            // a result.
            if (mJsCallBack == null || result == null) {
                return;
            }
            // A null or empty scan name selects the plain card-number reply; getBankIDScan called
            // without a param passes "".
            if (TextUtils.isEmpty(scanBankCardName)) {
                mJsCallBack.apply(result.getStrNumbers());
            } else {
                Bitmap bitmapFromFile = BitmapUtil.getBitmapFromFile(new File(result.getBitmap()));
                // Loads the image file named by result.getBitmap() and embeds it as Base64 beside
                // the card fields; a null field is written through %s as the text null.
                String bankIdJson = String.format("{\"bankName\":\"%s\",\"cardName\":\"%s\",\"cardType\":\"%s\",\"cardNum\":\"%s\",\"validDate\":\"%s\",\"base64Image\":\"%s\"}",
                        result.getStrBankName(), result.getStrCardName(), result.getStrCardType(), result.getStrNumbers(),
                        result.getStrValid(), BitmapUtil.bitmaptoString(bitmapFromFile));
                // The JSON is built first but is sent only when the card type is non-empty,
                // otherwise nothing is sent.
                if (!TextUtils.isEmpty(result.getStrCardType())) {
                    mJsCallBack.apply(bankIdJson);
                }
            }
        }
    };

    public BankCallback getBankCallback() {
        return mBankCallback;
    }


    public void setBankInfo(JsCallBack jsCallBack, String scanBankCardName) {
        this.mJsCallBack = jsCallBack;
        this.scanBankCardName = scanBankCardName;
    }
}
