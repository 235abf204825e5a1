/*
 * Carries one ID-card recognition result from the scan screen to the requesting web page.
 * openExOcr registers the page's JsCallBack through setJsCallBack, and the scanner uses
 * getIDCardCallback(): onResult stores a result and upload() sends it. upload() chooses the front
 * or back JSON builder from the result's type. Each builder embeds the card image loaded from
 * getStdCardIm() as a Base64 string. Nothing is sent when no result is stored, and the built
 * string is dropped when no JsCallBack is set.
 */
package com.obrito.module.cci.core;

import android.graphics.Bitmap;

import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.module.cci.callback.IDCardCallback;
import com.obrito.module.cci.model.RecognizeResult;

import java.io.File;

public class CardResultManager {


    /**
     * Eager process-wide singleton whose callback and stored result outlive any single page.
     */
    private static CardResultManager instance = new CardResultManager();

    private CardResultManager() {

    }

    /**
     * Replaced by every openExOcr call and never cleared.
     */
    private JsCallBack mJsCallBack;

    public static CardResultManager getInstance() {
        return instance;
    }

    private IDCardCallback mIDCardCallback = new IDCardCallback() {
        // Stays set after upload(), so a second upload() sends the same card again to a callback
        // set since (a page callback answers once).
        private RecognizeResult mRecognizeResult;

        @Override
        public void onResult(RecognizeResult result) {
            this.mRecognizeResult = result;
        }

        @Override
        public void upload() {
            if (mRecognizeResult == null) {
                return;
            }
            String result;
            // Any type other than CARD_FRONT, including the default 0, is sent as the back side.
            if (mRecognizeResult.getType() == CciConstants.CARD_FRONT) {
                result = buildFrontJson(mRecognizeResult);
            } else {
                result = buildBackJson(mRecognizeResult);
            }
            if (mJsCallBack != null) {
                mJsCallBack.apply(result);
            }
        }
    };

    /**
     * Loads the card image bounded by the 1600 by 1600 limits passed to BitmapUtil, then fills the
     * back-side fields; a null field is written through %s as the text null.
     */
    private String buildBackJson(RecognizeResult result) {
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(result.getStdCardIm()),
                1600, 1600);
        return String.format("{\"type\":\"%s\",\"issueAuthority\":\"%s\",\"validity\":\"%s\",\"imageJsonStr\":\"%s\"}",
                CciConstants.PIC_TYPE_BACK, result.getOffice(), result.getValiddate(), BitmapUtil.bitmaptoString(bitmap));
    }

    /**
     * Same image handling as buildBackJson, with the front-side fields and the front type tag.
     */
    private String buildFrontJson(RecognizeResult result) {
        Bitmap bitmap = BitmapUtil.getBitmapFromFile(new File(result.getStdCardIm()),
                1600, 1600);
        return String.format("{\"type\":\"%s\",\"username\":\"%s\",\"sex\":\"%s\",\"nation\":\"%s\",\"birthday\":\"%s\",\"address\":\"%s\",\"idNumber\":\"%s\",\"imageJsonStr\":\"%s\"}",
                CciConstants.PIC_TYPE_FRONT, result.getName(), result.getSex(), result.getNation(), result.getBirth(),
                result.getAddress(), result.getCardnum(), BitmapUtil.bitmaptoString(bitmap));
    }


    public IDCardCallback getIDCardCallback() {
        return mIDCardCallback;
    }

    public void setJsCallBack(JsCallBack value) {
        this.mJsCallBack = value;
    }


}
