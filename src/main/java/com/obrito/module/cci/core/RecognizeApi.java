/*
 * Exposes bank-card and ID-card scanning to web pages through the JS bridge, once
 * RecognizeOpenManager.init has registered it. Each entry first requests the CAMERA permission.
 * When it is granted, the page callback is handed to RecognizeOpenManager, which stores it and
 * opens the scan screen. When it is denied, only a short toast appears and the page callback is
 * never answered.
 */
package com.obrito.module.cci.core;

import android.Manifest;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.jsbridge.JsCallBack;
import com.obrito.lib.core.jsbridge.annotation.Callback;
import com.obrito.lib.core.jsbridge.annotation.JsApi;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.webview.JsWebView;

@JsApi
public class RecognizeApi {

    /**
     * Delegates with an empty param, which makes BankResultManager reply with the card number
     * alone.
     */
    public void getBankIDScan(JsWebView jsWebView, @Callback JsCallBack callBack) {
        getBankIDScan(jsWebView, "", callBack);
    }

    /**
     * The same param becomes the scan name in BankResultManager and is also passed to the
     * bank-card activity.
     */
    public void getBankIDScan(JsWebView jsWebView, String param, @Callback JsCallBack callBack) {

        // The callback is stored only after the grant, so a denied request leaves the previous
        // page's callback in place.
        PermissionsUtil.requestPermission(jsWebView.getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                RecognizeOpenManager.getInstance().openBankIdScan(jsWebView, param, callBack);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                Toast.makeText(CRHAppCore.get(), "无法获得相机权限", Toast.LENGTH_SHORT).show();
            }

        }, Manifest.permission.CAMERA);


    }


    /**
     * typeCode 2 (CARD_BACK) opens the back side, any other code the front side. scanType is
     * ignored.
     */
    public void openexocr(JsWebView jsWebView, int typeCode, @Callback JsCallBack callBack, String scanType) {
        openexocr(jsWebView, typeCode == CciConstants.CARD_BACK ? CciConstants.PIC_TYPE_BACK : CciConstants.PIC_TYPE_FRONT, callBack);
    }

    /**
     * Only the exact string "back" opens the back side; any other string, including null, opens
     * the front side, as mapped in openExOcr.
     */
    public void openexocr(JsWebView jsWebView, String type, @Callback JsCallBack callBack) {

        PermissionsUtil.requestPermission(jsWebView.getContext(), new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                RecognizeOpenManager.getInstance().openExOcr(jsWebView, type, callBack);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                Toast.makeText(CRHAppCore.get(), "无法获得相机权限", Toast.LENGTH_SHORT).show();
            }

        }, Manifest.permission.CAMERA);


    }

}
