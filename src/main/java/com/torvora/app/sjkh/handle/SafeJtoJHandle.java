/*
 * Each bridge method hands its arguments after the WebView to the single listener given to the
 * constructor. They pass unchanged, except in wvHasClickEnvent(Map), which turns the page's values
 * into text first. loginSuccess, takeIdCard(json), crhLoginOut(url), interceptBack and
 * openNewWebview pass the WebView along, openExtraModule(moduleName) passes its Context instead,
 * and the rest drop it. Several JS names have overloads that differ in parameter count or types,
 * paired with listener overloads of the same name. All methods return void, so nothing goes back
 * to the page from here.
 */
package com.torvora.app.sjkh.handle;

import android.content.Context;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.annotation.JsApi;

import java.util.HashMap;
import java.util.Map;

/**
 * H5 调用原生的桥接对象，由 KernelHelper 注册到 JsWebView。
 * JS 方法名与 wvClientClickListener 的方法名相同，每个方法把调用交给监听。
 * 注意：桥接按 getDeclaredMethods 注册本类的全部方法，本类不能再有其他方法（包括私有方法和无参方法）。
 */
@JsApi
public class SafeJtoJHandle {

    /**
     * Assigned only in the constructor; a null listener makes every bridge call fail with
     * NullPointerException.
     */
    private wvClientClickListener listener;

    public SafeJtoJHandle(wvClientClickListener listener) {
        this.listener = listener;
    }

    /**
     * One of two callOtherLogin overloads. This one carries the JS callback name, while
     * callOtherLogin(WebView) forwards nothing.
     */
    public void callOtherLogin(WebView webView, String callback) {
        listener.callOtherLogin(callback);
    }

    public void closeBg(WebView webView) {
        listener.closeBg();
    }

    /**
     * Body, order number and amount pass through as the strings the page sent, and wechatPay takes
     * the same three values.
     */
    public void aliPay(WebView webView, String body, String orderNumber, String txamt) {
        listener.aliPay(body, orderNumber, txamt);
    }

    public void wechatPay(WebView webView, String body, String orderNumber, String txamt) {
        listener.wechatPay(body, orderNumber, txamt);
    }

    public void getBrokerCode(WebView webView, String callbackFunc) {
        listener.getBrokerCode(callbackFunc);
    }

    public void goServiceHall(WebView webView) {
        listener.goServiceHall();
    }

    /**
     * Name and password reach the listener as plain strings; nothing here stores or alters them.
     */
    public void saveUser(WebView webView, String name, String pwd) {
        listener.saveUser(name, pwd);
    }

    public void checkAppVersion(WebView webView, String callbackFunc) {
        listener.checkAppVersion(callbackFunc);
    }

    public void updateApp(WebView webView, String updateStatus, String appPath) {
        listener.updateApp(updateStatus, appPath);
    }

    /**
     * closeSJKH is overloaded: this variant carries a message, and closeSJKH(WebView) carries
     * none.
     */
    public void closeSJKH(WebView webView, String message) {
        listener.closeSJKH(message);
    }

    public void uploadLog(WebView webView) {
        listener.uploadLog();
    }

    public void getRegistMobileNo(WebView webView) {
        listener.getRegistMobileNo();
    }

    public void getNetInfo(WebView webView, String netInfoCallback) {
        listener.getNetInfo(netInfoCallback);
    }

    public void clearSessionCookie(WebView webView) {
        listener.clearSessionCookie();
    }

    public void crhLogin(WebView webView) {
        listener.crhLogin();
    }

    public void getDeviceInfo(WebView webView, String callbackFunc) {
        listener.getDeviceInfo(callbackFunc);
    }

    public void findClientId(WebView webView, String clientId) {
        listener.findClientId(clientId);
    }

    public void crhLoginOutTime(WebView webView) {
        listener.crhLoginOutTime();
    }

    /**
     * The WebView itself is the only value forwarded, unlike crhLogin and crhLoginOutTime, which
     * forward nothing.
     */
    public void loginSuccess(WebView webView) {
        listener.loginSuccess(webView);
    }

    public void download(WebView webView, String url) {
        listener.download(url);
    }

    /**
     * The first takeIdCard overload takes an int type and a callback name and drops the WebView;
     * the json overload keeps it.
     */
    public void takeIdCard(WebView webView, int type, String callback) {
        listener.takeIdCard(type, callback);
    }

    public void witeMobile(WebView webView, String brokerMobile) {
        listener.witeMobile(brokerMobile);
    }

    /**
     * Ten-argument startSVideo. setTime stays an Object, so whatever type the page sent reaches
     * the listener as is. startSVideo2 takes the same nine values.
     */
    public void startSVideo(WebView webView, String strTexts, int timetemp, int timeid, String crhtraceLogID, String userName, String cookieDomainStr, String cookieStrs, String vdUploadUrl, Object setTime) {
        listener.startSVideo(strTexts, timetemp, timeid, crhtraceLogID, userName, cookieDomainStr, cookieStrs, vdUploadUrl, setTime);
    }

    public void getType(WebView webView, String callbackFunc) {
        listener.getType(callbackFunc);
    }

    public void getMacAddress(WebView webView) {
        listener.getMacAddress();
    }

    /**
     * Unlike takeIdCard(int, String), this overload hands the WebView to the listener together
     * with the raw json string.
     */
    public void takeIdCard(WebView webView, String json) {
        listener.takeIdCard(webView, json);
    }

    public void switchPicture(WebView webView, int type, String cookies, String bizStr) {
        listener.switchPicture(type, cookies, bizStr);
    }

    public void openOwnPage(WebView webView, int type, String params) {
        // type arrives as an int and params as an opaque string, and neither is checked before
        // forwarding.
        listener.openOwnPage(type, params);
    }

    public void takePictures2(WebView webView, int no, String cookies, String bizStr) {
        listener.takePictures2(no, cookies, bizStr);
    }

    public void openCamera(WebView webView, int no, String cookies, String bizStr) {
        listener.openCamera(no, cookies, bizStr);
    }

    /**
     * There are three takePictures overloads, with six, four and three parameters counting the
     * WebView. Each maps to the listener overload with the same remaining parameters.
     */
    public void takePictures(WebView webView, int type, String uploadUrl, String cookieStrs, String cookieDomainStr, String bizStr) {
        listener.takePictures(type, uploadUrl, cookieStrs, cookieDomainStr, bizStr);
    }

    public void takePictures(WebView webView, int type, String cookies, String fromType) {
        listener.takePictures(type, cookies, fromType);
    }

    public void wvHasClickEnvent(WebView webView, Map<String, Object> paramMap) {
        // 页面传来的数值转成文本（整数不带小数点），监听方按 Map<String, String> 读取
        Map<String, String> params = new HashMap<>();
        // A null map from the page throws here, before the listener is called.
        for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
            Object value = entry.getValue();
            // Example: 3.0 becomes the Long 3 and then the text 3, while 2.5 stays a Double and
            // becomes 2.5. Only Double is checked, so other value types go straight to
            // String.valueOf.
            if (value instanceof Double && (Double) value % 1 == 0) {
                value = ((Double) value).longValue();
            }
            // Null values stay null instead of becoming the text null.
            params.put(entry.getKey(), value == null ? null : String.valueOf(value));
        }
        listener.wvHasClickEnvent(params);
    }

    /**
     * Forwards the same nine values as the ten-argument startSVideo, but to a separately named
     * listener method.
     */
    public void startSVideo2(WebView webView, String strTexts, int timetemp, int timeid, String crhtraceLogID, String userName, String cookieDomainStr, String cookieStrs, String vdUploadUrl, Object setTime) {
        listener.startSVideo2(strTexts, timetemp, timeid, crhtraceLogID, userName, cookieDomainStr, cookieStrs, vdUploadUrl, setTime);
    }

    public void takePictures(WebView webView, int type, String strCookies) {
        listener.takePictures(type, strCookies);
    }

    public void syncOpenInfo(WebView webView, String title, String otherAppScheme, String backBtnLabel, String isBackApp, String paramStr, String bizStr, String newsNo) {
        listener.syncOpenInfo(title, otherAppScheme, backBtnLabel, isBackApp, paramStr, bizStr, newsNo);
    }

    public void reloadModelView(WebView webView, int type) {
        listener.reloadModelView(type);
    }

    public void pushUploadAddr(WebView webView, String crhToken, String uniqueid, String clientid, String filetype) {
        listener.pushUploadAddr(crhToken, uniqueid, clientid, filetype);
    }

    public void callOtherLogin(WebView webView) {
        listener.callOtherLogin();
    }

    /**
     * This overload takes a single int and reaches the listener's int variant without the Map
     * conversion.
     */
    public void wvHasClickEnvent(WebView webView, int no) {
        listener.wvHasClickEnvent(no);
    }

    public void getAccountInfo(WebView webView, String callback) {
        listener.getAccountInfo(callback);
    }

    public void bankCardManagement(WebView webView) {
        listener.bankCardManagement();
    }

    /**
     * Five-argument startSVideo: the cookie and upload values come first and time and texts come
     * last, in a different order from the ten-argument one.
     */
    public void startSVideo(WebView webView, String cookieDomainStr, String cookieStrs, String vdUploadUrl, int time, String texts) {
        listener.startSVideo(cookieDomainStr, cookieStrs, vdUploadUrl, time, texts);
    }

    public void share(WebView webView, String msg, String msgContent, String type, String callback) {
        listener.share(msg, msgContent, type, callback);
    }

    public void location(WebView webView, String callBack) {
        listener.location(callBack);
    }

    public void getChnlExtInfo(WebView webView, String callbackFunc) {
        listener.getChnlExtInfo(callbackFunc);
    }

    public void getPicture(WebView webView, String callback) {
        listener.getPicture(callback);
    }

    public void toggle(WebView webView, int type) {
        listener.toggle(type);
    }

    public void getUser(WebView webView, String callbackFunc) {
        listener.getUser(callbackFunc);
    }

    public void openInnerModule(WebView webView, int type) {
        listener.openInnerModule(type);
    }

    public void openYMBankCardOCR(WebView webView, String billType, String callbackStr) {
        listener.openYMBankCardOCR(billType, callbackStr);
    }

    public void checkSJKHSDKVersion(WebView webView, String callbackFunc) {
        listener.checkSJKHSDKVersion(callbackFunc);
    }

    public void openSDZKModule(WebView webView) {
        listener.openSDZKModule();
    }

    /**
     * clearSessionCookie, clearCookie and closeAndClearCookie all forward with no arguments, so
     * any difference between them lies in the listener.
     */
    public void clearCookie(WebView webView) {
        listener.clearCookie();
    }

    /**
     * crhLoginOut with a url keeps the WebView for the listener, while crhLoginOut(WebView)
     * forwards nothing.
     */
    public void crhLoginOut(WebView webView, String url) {
        listener.crhLoginOut(webView, url);
    }

    public void crhLoginOut(WebView webView) {
        listener.crhLoginOut();
    }

    public void closeSJKH(WebView webView) {
        listener.closeSJKH();
    }

    public void closeAndClearCookie(WebView webView) {
        listener.closeAndClearCookie();
    }

    public void copy(WebView webView, String msg) {
        listener.copy(msg);
    }

    public void getProd(WebView webView, String callbackFunc) {
        listener.getProd(callbackFunc);
    }

    public void getToken(WebView webView, String callback) {
        listener.getToken(callback);
    }

    public void openSDURL(WebView webView, String url) {
        listener.openSDURL(url);
    }

    /**
     * The openSDURL overloads differ by the extra isOnlyClose value, which is passed as text, not
     * as a boolean.
     */
    public void openSDURL(WebView webView, String jumpUrl, String isOnlyClose) {
        listener.openSDURL(jumpUrl, isOnlyClose);
    }

    public void getStatusBarColor(WebView webView, String callbackFunc) {
        listener.getStatusBarColor(callbackFunc);
    }

    /**
     * times arrives as an int and is forwarded with the address and the callback name, and
     * getNetworkSpeed and stopGetNetwork likewise keep only their own values.
     */
    public void getNetworkDelay(WebView webView, String loadAddr, int times, String callback) {
        listener.getNetworkDelay(loadAddr, times, callback);
    }

    public void getNetworkSpeed(WebView webView, int timeInterval, String callBack) {
        listener.getNetworkSpeed(timeInterval, callBack);
    }

    public void stopGetNetwork(WebView webView, String callback) {
        listener.stopGetNetwork(callback);
    }

    public void interceptBack(WebView view, String callBack) {
        listener.interceptBack(view, callBack);
    }

    public void openNewWebview(WebView webView, String url) {
        listener.openNewWebview(webView, url);
    }

    public void doEnter(WebView webView, String urlTag) {
        listener.doEnter(urlTag);
    }

    public void openExtraModule(WebView webView, String moduleName, String func, String jsonData) {
        listener.openExtraModule(moduleName, func, jsonData);
    }

    /**
     * The one-argument openExtraModule hands over the WebView's Context rather than the WebView,
     * and the three-argument one forwards only strings.
     */
    public void openExtraModule(WebView webView, String moduleName) {
        listener.openExtraModule(webView.getContext(), moduleName);
    }

    public void openPassGuard(WebView webView, String userId, String jsCallback, String skin) {
        listener.openPassGuard(userId, jsCallback, skin);
    }

    public void openWebNatrue(WebView webView, String loadurl) {
        listener.openWebNatrue(loadurl);
    }

    public void openPreviewVideo(WebView webView, String videoFilePath) {
        listener.openPreviewVideo(videoFilePath);
    }

    /**
     * H5 调用的原生功能
     */
    public interface wvClientClickListener {
        /**
         * Every method here returns void, so an implementation can answer the page only outside
         * the call, for example through a callback name it was given.
         */
        void callOtherLogin(String callback);

        void closeBg();

        void aliPay(String body, String orderNumber, String txamt);

        void wechatPay(String body, String orderNumber, String txamt);

        void getBrokerCode(String callbackFunc);

        void goServiceHall();

        void saveUser(String name, String pwd);

        void checkAppVersion(String callbackFunc);

        void updateApp(String updateStatus, String appPath);

        void closeSJKH(String message);

        void uploadLog();

        void getRegistMobileNo();

        void getNetInfo(String netInfoCallback);

        void clearSessionCookie();

        void crhLogin();

        void getDeviceInfo(String callbackFunc);

        void findClientId(String clientId);

        void crhLoginOutTime();

        /**
         * The WebView received here is the one the page called loginSuccess from.
         */
        void loginSuccess(WebView webView);

        void download(String url);

        void takeIdCard(int type, String callback);

        void witeMobile(String brokerMobile);

        void startSVideo(String strTexts, int timetemp, int timeid, String crhtraceLogID, String userName, String cookieDomainStr, String cookieStrs, String vdUploadUrl, Object setTime);

        void getType(String callbackFunc);

        void getMacAddress();

        void takeIdCard(WebView webView, String json);

        void switchPicture(int type, String cookies, String bizStr);

        void openOwnPage(int type, String params);

        void takePictures2(int no, String cookies, String bizStr);

        void openCamera(int no, String cookies, String bizStr);

        void takePictures(int type, String uploadUrl, String cookieStrs, String cookieDomainStr, String bizStr);

        void takePictures(int type, String cookies, String fromType);

        /**
         * The values arrive already converted to text by the bridge, with whole numbers written
         * without a decimal point.
         */
        void wvHasClickEnvent(Map<String, String> paramMap);

        void startSVideo2(String strTexts, int timetemp, int timeid, String crhtraceLogID, String userName, String cookieDomainStr, String cookieStrs, String vdUploadUrl, Object setTime);

        void takePictures(int type, String strCookies);

        void syncOpenInfo(String title, String otherAppScheme, String backBtnLabel, String isBackApp, String paramStr, String bizStr, String newsNo);

        void reloadModelView(int type);

        void pushUploadAddr(String crhToken, String uniqueid, String clientid, String filetype);

        void callOtherLogin();

        void wvHasClickEnvent(int no);

        void getAccountInfo(String callback);

        void bankCardManagement();

        void startSVideo(String cookieDomainStr, String cookieStrs, String vdUploadUrl, int time, String texts);

        void share(String msg, String msgContent, String type, String callback);

        void location(String callBack);

        void getChnlExtInfo(String callbackFunc);

        void getPicture(String callback);

        void toggle(int type);

        void getUser(String callbackFunc);

        void openInnerModule(int type);

        void openYMBankCardOCR(String billType, String callbackStr);

        void checkSJKHSDKVersion(String callbackFunc);

        void openSDZKModule();

        void clearCookie();

        void crhLoginOut(WebView webView, String url);

        void crhLoginOut();

        void closeSJKH();

        void closeAndClearCookie();

        void copy(String msg);

        void getProd(String callbackFunc);

        void getToken(String callback);

        void openSDURL(String url);

        void openSDURL(String jumpUrl, String isOnlyClose);

        void getStatusBarColor(String callbackFunc);

        void getNetworkDelay(String loadAddr, int times, String callback);

        void getNetworkSpeed(int timeInterval, String callBack);

        void stopGetNetwork(String callback);

        void interceptBack(WebView view, String callBack);

        void openNewWebview(WebView webView, String url);

        void doEnter(String urlTag);

        void openExtraModule(String moduleName, String func, String jsonData);

        /**
         * Called with webView.getContext() from the bridge's one-argument openExtraModule.
         */
        void openExtraModule(Context context, String moduleName);

        void openPassGuard(String userId, String jsCallback, String skin);

        void openWebNatrue(String loadurl);

        void openPreviewVideo(String videoFilePath);
    }
}
