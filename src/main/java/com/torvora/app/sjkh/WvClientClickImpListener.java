/*
 * Implements SafeJtoJHandle.wvClientClickListener, the set of requests a web page can make of
 * native code. Most callbacks have empty bodies, so those requests do nothing here. Five callbacks
 * act: three of them (getToken, interceptBack, openNewWebview) hand their work to
 * CRHAppCore.runUIThread, loginSuccess stores the login cookie in LoginManager, and crhLoginOut
 * forwards logout to a private SDK callback. interceptBack links to BaseActivity.setBackFunction,
 * so the page can take over the back key.
 */
package com.torvora.app.sjkh;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.torvora.app.sjkh.core.LoginManager;
import com.torvora.app.sjkh.handle.SafeJtoJHandle;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.ICRHSDKCallback;
import com.torvora.app.sjkh.sdk.ICRHSDKPrivateCallback;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.jsbridge.util.JSUtil;

import java.util.Map;

public  class WvClientClickImpListener implements SafeJtoJHandle.wvClientClickListener {
    /**
     * The WebView that getToken sends its JS callback to; it is set once, in the constructor.
     */
    private WebView mWebView;
    private Context mContext;
    /**
     * Set only through registerFragment, never by the constructor.
     */
    private Fragment mFragment;
    public WvClientClickImpListener(WebView webView,Context context) {
        mWebView = webView;
        mContext = context;
    }

    /**
     * An empty body means the page's request returns with no native action and no JS callback.
     */
    @Override
    public void callOtherLogin(String callBack) {

    }

    @Override
    public void closeBg() {

    }

    @Override
    public void aliPay(String body, String orderNumber, String txamt) {

    }

    @Override
    public void wechatPay(String body, String orderNumber, String txamt) {

    }

    @Override
    public void getBrokerCode(String callBack) {

    }

    @Override
    public void goServiceHall() {

    }

    @Override
    public void saveUser(String name, String pwd) {

    }

    @Override
    public void checkAppVersion(String jsFunc) {

    }

    @Override
    public void updateApp(String updateStatus, String appPath) {

    }

    @Override
    public void closeSJKH(String message) {

    }

    @Override
    public void uploadLog() {

    }

    @Override
    public void getRegistMobileNo() {

    }

    @Override
    public void getNetInfo(String js) {

    }

    @Override
    public void clearSessionCookie() {

    }

    @Override
    public void crhLogin() {

    }

    @Override
    public void getDeviceInfo(String js) {

    }

    @Override
    public void findClientId(String clientId) {

    }

    @Override
    public void crhLoginOutTime() {

    }

    @Override
    public void loginSuccess(WebView webView) {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                // The cookie is read for LoginManager's server domain rather than for the passed
                // webView's URL, and is saved under LoginManager's current key. If CookieManager
                // holds no cookie for that domain, it returns null, and that null is stored as is.
                String cookie = CookieManager.getInstance().getCookie(LoginManager.getInstance().getServerDomain());
                LoginManager.getInstance().setCookie(LoginManager.getInstance().getCurrentKey(), cookie);
            }
        });
    }

    @Override
    public void download(String url) {

    }

    @Override
    public void takeIdCard(int type, String callback) {

    }

    @Override
    public void witeMobile(String brokerMobile) {

    }

    @Override
    public void startSVideo(final String strTexts, final int timetemp, int timeid, String crhtraceLogID,
                            String userName, String cookieDomainStr, String cookieStrs,
                            String vdUploadUrl, Object setTime) {

    }

    @Override
    public void getType(String js) {

    }

    @Override
    public void getMacAddress() {

    }

    @Override
    public void takeIdCard(WebView webView, String json) {
    }

    @Override
    public void switchPicture(int type, String cookies, String bizStr) {

    }

    @Override
    public void openOwnPage(int type, String param) {

    }

    @Override
    public void takePictures2(int type, String cookies, String bizStr) {

    }

                                         @Override
                                         public void openCamera(
                                                 final int type, final String cookies, final String bizStr
                                         ){
           
                                         }

    @Override
    public void takePictures(int type, String uploadUrl, String cookieStrs, String cookieDomainStr, String bizStr) {
    }

                                            @Override
                                            public void takePictures(
                                                    final int type, String cookies, final String fromType
                                            ){

                                            }

    @Override
    public void wvHasClickEnvent(Map<String, String> param) {

    }

    @Override
    public void startSVideo2(final String strTexts, final int timetemp, int timeid, String crhtraceLogID,
                             String userName, String cookieDomainStr, String cookieStrs,
                             String vdUploadUrl, Object setTime) {

    }

    @Override
    public void takePictures(int type, String strCookies) {
    }

    @Override
    public void syncOpenInfo(String svideoPort, String cookieName, String cookieValue, String custody, String custodyAccount, String clientId, String data) {

    }

    @Override
    public void reloadModelView(int type) {

    }

    @Override
    public void pushUploadAddr(String crhToken, String uniqueid, String clientid, String filetype) {

    }

    @Override
    public void callOtherLogin() {

    }

    @Override
    public void wvHasClickEnvent(int param) {

    }

    @Override
    public void getAccountInfo(final String callback) {

    }

    @Override
    public void bankCardManagement() {

    }

    public void registerFragment(Fragment fragment){
        // Replaces any fragment registered earlier.
        mFragment = fragment;
    }

    @Override
    public void startSVideo(String cookieDomainStr, String cookieStrs, String vdUploadUrl, int time, String texts) {

    }


    @Override
    public void share(String type,String content,String title,String url) {

    }

    @Override
    public void location(final String callback) {

    }

    @Override
    public void getChnlExtInfo(final String callback) {

    }

    @Override
    public void getPicture(final String callback) {

    }

    @Override
    public void toggle(int type) {

    }

    @Override
    public void getUser(String js) {

    }

    @Override
    public void openInnerModule(final int type) {

    }

    @Override
    public void openYMBankCardOCR(final String billType, final String callbackStr) {

    }

    @Override
    public void checkSJKHSDKVersion(String js) {

    }

    @Override
    public void openSDZKModule() {

    }

    @Override
    public void clearCookie() {

    }

    @Override
    public void crhLoginOut(WebView webView, String url) {
        // Logout is forwarded only when the callback registered with CRHModule also implements
        // ICRHSDKPrivateCallback; otherwise the request is dropped.
        ICRHSDKCallback crhsdkCallback = CRHModule.getInstance().getCrhsdkCallback();
        if (crhsdkCallback !=null && crhsdkCallback instanceof ICRHSDKPrivateCallback) {
            ((ICRHSDKPrivateCallback) crhsdkCallback).callOtherLogOut(url);
        }
    }

    @Override
    public void crhLoginOut() {

    }

    @Override
    public void closeSJKH() {

    }

    @Override
    public void closeAndClearCookie() {

    }

    @Override
    public void copy(String content) {

    }

    @Override
    public void getProd(String js) {

    }

    @Override
    public void getToken(final String callback) {

        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
            // Calls the page function named by callback, passing UserInfo's token and code in that
            // order after the function name.
            JSUtil.callJSFunc(mWebView,callback, UserInfo.getToken(),UserInfo.getCode());
            }
        });
    }

    @Override
    public void openSDURL(String url) {

    }

    @Override
    public void openSDURL(String url,String name) {

    }

    @Override
    public void getStatusBarColor(String js) {

    }

    @Override
    public void getNetworkDelay(String url, int times, String callback) {

    }

    @Override
    public void getNetworkSpeed(int timeInterval, String callback) {

    }

    @Override
    public void stopGetNetwork(String callback) {

    }

    @Override
    public void interceptBack(final WebView view,final String callBack) {
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                // The request is ignored when the view's context is not a BaseActivity, for
                // example a wrapped context. An empty callBack stored here makes
                // BaseActivity.onBackPressed fall back to its two-press exit.
                Context context = view.getContext();
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).setBackFunction(callBack);
                }
            }
        });
    }

    @Override
    public void openNewWebview(final WebView webView, final String url) {
        // 交给宿主生命周期回调打开第三方网页
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                // Passes the view's context and the URL to the lifecycle held by CRHModule, which
                // decides how the third-party page opens.
                CRHModule.getInstance().getLifecycle().onOpenThirdWebView(webView.getContext(), url);
            }
        });
    }

    @Override
    public void doEnter(String js) {

    }

    @Override
    public void openExtraModule(String moduleName, String func, String jsonData) {

    }

    @Override
    public void openExtraModule(Context context, String moduleName) {
    }

    @Override
    public void openPassGuard(String module, String imagePath, String funcName) {

    }

    @Override
    public void openWebNatrue(String url) {

    }

    @Override
    public void openPreviewVideo(String videoFilePath) {

    }
}
