/*
 * Hosts a web page for an activity and connects it to native camera, album, video, certificate,
 * location, network and login features. onCreate must run first: it finds the views, builds the
 * server content and URL parameter manager, sets up the WebView with its JS bridge, syncs cookies,
 * and loads the start URL or hands loading to the patcher service. The inner WebViewClick receives
 * bridge calls from page script and stores per-request state in fields such as pictureNo,
 * cookieStr, bizStr, the callback names and the video parameters. It then launches native screens
 * through IActivityStarter. onActivityResult reads those fields back and reports to the page by
 * loading "javascript:" URLs through callJSFunc. A main-looper Handler runs posted UI work and the
 * page-reveal, fade and network-speed messages. onDestroy releases and nulls the WebView, after
 * which callJSFunc does nothing.
 */
package com.torvora.app.sjkh;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.torvora.app.sjkh.common.Util;
import com.torvora.app.sjkh.common.ValueContent;
import com.torvora.app.sjkh.core.CRHConfig;
import com.torvora.app.sjkh.core.KernelManager;
import com.torvora.app.sjkh.core.LoginManager;
import com.torvora.app.sjkh.handle.CertHandle;
import com.torvora.app.sjkh.handle.SafeJtoJHandle;
import com.torvora.app.sjkh.interf.OnCRHWebViewProgressChangeListener;
import com.torvora.app.sjkh.interf.Pay;
import com.torvora.app.sjkh.interf.UAListener;
import com.torvora.app.sjkh.location.AppLocationImp;
import com.torvora.app.sjkh.location.BaiduLocationImp;
import com.torvora.app.sjkh.location.LocationInterface;
import com.torvora.app.sjkh.model.DeviceInfo;
import com.obrito.lib.core.js.model.JsCallBaseModel;
import com.torvora.app.sjkh.model.TakeIdCardModel;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;
import com.torvora.app.sjkh.speed.NetSpeed;
import com.torvora.app.sjkh.speed.NetSpeedTimer;
import com.torvora.app.sjkh.speed.PingAsyncTask;
import com.torvora.app.sjkh.ui.FZDoubleVideoActivity;
import com.torvora.app.sjkh.ui.FaceCameraActivity;
import com.torvora.app.sjkh.ui.GenericWebClient;
import com.torvora.app.sjkh.ui.GifView;
import com.torvora.app.sjkh.ui.SingleVideo2Activity;
import com.torvora.app.sjkh.ui.TakePictureActivity;
import com.torvora.app.sjkh.ui.VideoActivity;
import com.torvora.app.sjkh.ui.VideoPreviewActivity;
import com.torvora.app.sjkh.util.CacheUtil;
import com.torvora.app.sjkh.util.CameraUtil;
import com.torvora.app.sjkh.util.GetImagePath;
import com.torvora.app.sjkh.util.HttpUtil;
import com.torvora.app.sjkh.util.ImageUtil;
import com.torvora.app.sjkh.util.LogUtil;
import com.torvora.app.sjkh.util.NetworkUtil;
import com.torvora.app.sjkh.util.OkHttpUtil;
import com.torvora.app.sjkh.util.PermissionUitl;
import com.torvora.app.sjkh.util.RSA;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.http.ApiManager;
import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.info.xml.UrlContent;
import com.obrito.lib.core.info.xml.XmlContent;
import com.obrito.lib.core.js.CommonJs;
import com.obrito.lib.core.js.page.PageEventManager;
import com.obrito.lib.core.js.page.PageFinishInfo;
import com.obrito.lib.core.jsbridge.interfaces.ProgressChangListener;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.jsbridge.util.ShowFileChooseHelper;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHPatcherService;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.ActivityLifecycleCallbacks;
import com.obrito.lib.core.uti.BitmapUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.DeviceUtil;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.view.CRHAlertDialog;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.lib.core.webview.WebViewManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener only for the back arrow on the loading view, which findView wires.
 * Most members rely on webView, mServerContent and mURLParamManager, so they only work after
 * onCreate has run.
 */
public class KernelHelper implements View.OnClickListener {
    /**
     * Launch parameters. onNewIntent replaces them and re-derives the user info, server content
     * and URL.
     */
    private CRHParams mCRHParams;
    /**
     * Built in initServerContent as a UrlContent, XmlContent or ValueContent. It supplies the
     * domain, base, backup and upload URLs, the default cookie and the close message.
     */
    private IServerContent mServerContent;
    //sdk 更新开户地址管理
    private URLParamManager mURLParamManager;
    /**
     * Becomes null in onDestroy, so no method that uses the context may run after destruction.
     */
    private Context mContext;
    private OkHttpUtil mOkHttpUtil;
    /**
     * When non-empty, a captured or picked photo goes back to this page function as base64 JSON
     * instead of being uploaded. It is cleared after use, and also when a camera or album request
     * is cancelled.
     */
    private String takeIdCardCallback;
    //获取网速时的回调
    private String getNetworkSpeedCallback;
    // manager cookie
    private String cookieDomain, cookieStr;
    /**
     * Selects the upload picture type in onActivityResult: 0 front, 1 back, 2 face, 3 police, 99
     * futureSign, and front for any other value. The value 2 also sends the bridge's take-picture
     * calls straight to the camera, skipping the chooser dialog.
     */
    private int pictureNo;//选择的图片类型
    //调用此插件传递的业务代码标识
    private String bizStr = "";
    // videoParms
    private int userId, empNo;
    /**
     * Parameters for the built-in double-record activity. startDoubleRecord parses the port and
     * room as integers and sends 0 for null or empty values.
     */
    private String videoServer, videoPort, roomId, appGuid;
    // 上传图片的URL
    private String uploadUrl;
    /**
     * Picture-type strings sent to the upload call, chosen from pictureNo in onActivityResult.
     */
    public static final String PIC_TYPE_FRONT = "front";
    public static final String PIC_TYPE_BACK = "back";
    public static final String PIC_TYPE_FACE = "face";
    public static final String PIC_TYPE_ID = "id";
    public static final String PIC_TYPE_POLICE = "police";
    public static final String PIC_TYPE_SIGN_PIC = "futureSign";
    public static final String PIC_PREVIEW = "_preview";
    /**
     * Intent extra key through which the camera activities receive the full path of the file they
     * must write.
     */
    private String PARAM_NAME = "fileFullName"; // 拍照文件路径的参数名
    /**
     * Target photo file. openCameraCheckPermission creates it before a capture, and an album pick
     * replaces it with the sandbox copy. onActivityResult uploads or returns it only if it exists
     * and is non-empty.
     */
    private File file;
    private static final int REQUEST_CODE_PICLIB = 10;
    private static final int REQUEST_CODE_CAMERA = 11;
    /**
     * Album pick whose image is scaled, encoded to base64 and returned to getPictureCallback
     * rather than uploaded.
     */
    private static final int REQUEST_CODE_PICLIB_CRASH_REPORT = 12;
    /**
     * Dialog id checked only inside onCreateDialog. It shares the value 12 with the request code
     * above, but the two are never compared against each other.
     */
    private static final int DIALOG = 12;
    private static final int REQUEST_SINGLE_VIDEO = 512;
    /**
     * Both single-video codes are handled by the same branch of onActivityResult and report
     * through finishSVideo.
     */
    private static final int REQUEST_SINGLE_VIDEO2 = 513;
    private static final int REQUEST_DOUBLE_VIDEO = 514;
    /**
     * Chosen in initLocation by the configured location type. The location bridge call starts it
     * with the page callback name once location permission is granted.
     */
    public LocationInterface locationInterface = null;
    private View mContentView;
    private JsWebView webView;
    protected static final int REQUEST_OPEN_MODULE = 153;
    /**
     * Created lazily by getNetworkSpeed. It posts MSG_NET_SPEED messages to mHandler, which
     * forward each speed to getNetworkSpeedCallback.
     */
    private NetSpeedTimer netSpeedTimer;
    /**
     * Every activity launch goes through this starter, so for-result launches come back to
     * onActivityResult with the request codes above.
     */
    private IActivityStarter mStarter;
    /**
     * At most one ping task exists at a time. getNetworkDelay ignores new requests while it is
     * non-null, and each listener outcome, stopGetNetwork and onDestroy reset it to null.
     */
    private PingAsyncTask pingAsyncTask;
    private ProgressBar mProgressBar;
    //加载中视图
    private View mLoadingView;
    //加载页返回按钮
    private ImageView mLoadingBack;
    // 回调
    private String locationCallBack;
    private String getPictureCallback;
    private String scanQRCodeCallBack;
    private String callAppScheme = "";
    //运行缓存目录
    private String saveDir = FileManager.getPhotoDir(DataType.Private) + "/temp_image";
    //上传照片所在的上传的文件
    private String uploadDir = FileManager.getPhotoDir(DataType.Private) + "/upload_image";
    // 当前加载的URL
    private String mCurrentLoadUrl;
    // 模块类型
    private int type = 0;
    //加载动画gif
    private GifView mGifView;
    //页面是否加载完成
    boolean isLoading = false;
    //logo是否已显示完成
    boolean logoShowed = false;
    //设置当前透明度
    int imgAlpha = 0;
    //页面加载完成消息
    private static final int MSG_LOAD_FINISH = 102;
    private static final int MSG_NETWORK_IS_WEAK = 120;
    //更新UI 透明度
    private static final int UPDATE_ALPHA = -100;
    //网速更新消息
    private static final int MSG_NET_SPEED = NetSpeedTimer.NET_SPEED_TIMER_DEFAULT;

    //证书处理
    public CertHandle certHandle;
    /**
     * Answers the WebView's file-chooser requests by starting the photo, video-capture or
     * video-pick intent with SHOW_FILE_CHOOSE. onActivityResult passes every result to this helper
     * before its own handling.
     */
    private ShowFileChooseHelper mShowFileChooseHelper = new ShowFileChooseHelper() {
        @Override
        public void onOpenTakePic() {
            mStarter.startActivityForResult(getOpenSysTakeIntent(), SHOW_FILE_CHOOSE);
        }

        @Override
        public void onOpenVideo() {
            mStarter.startActivityForResult(getOpenSysVideoItent(), SHOW_FILE_CHOOSE);
        }

        @Override
        public void getVideoFile() {
            mStarter.startActivityForResult(getVideoFileIntent(), SHOW_FILE_CHOOSE);
        }
    };

    /**
     * Optional logo for the alpha fade. When it is null, MSG_LOAD_FINISH reveals the page without
     * waiting for logoShowed.
     */
    ImageView logoView;
    /**
     * Registered in onCreate and removed in onDestroy. It tells the page function phoneStatus
     * about app state changes, using code 0 for entering the foreground and 1 for entering the
     * background.
     */
    private ActivityLifecycleCallbacks.OnAppStateChangeListener mOnAppStateChangeListener = new ActivityLifecycleCallbacks.OnAppStateChangeListener() {
        @Override
        public void toForeground() {
            JSUtil.callJSFunc(webView, "phoneStatus", JsonUtil.objectToJson(new JsCallBaseModel(0, "进入前台")));
        }

        @Override
        public void toBackground() {
            JSUtil.callJSFunc(webView, "phoneStatus", JsonUtil.objectToJson(new JsCallBaseModel(1, "进入后台")));
        }
    };

    /**
     * 统一处理来自webView界面的 js交互事件
     */
    class WebViewClick extends WvClientClickImpListener {

        /**
         * Passes the current webView to the base listener, so it must be built after findView.
         * initWebView does this when registering the bridge.
         */
        WebViewClick() {
            super(webView, mContext);
        }

        /**
         * An empty or null callback name falls back to checkSJKHSDKVersionCallBack. Both branches
         * send the same two fixed string arguments.
         */
        @Override
        public void checkSJKHSDKVersion(String callbackFunc) {
            if (callbackFunc == null || "".equals(callbackFunc)) {
                callbackFunc = "checkSJKHSDKVersionCallBack";
                KernelHelper.this.callJSFunc(callbackFunc + "('1','5012210')");
            } else {
                KernelHelper.this.callJSFunc(callbackFunc + "('1','5012210')");
            }
        }
        @Override
        public void checkAppVersion(String callbackFunc) {

            // The version lookup and the main-thread posting happen in the outer checkVersion.
            KernelHelper.this.checkVersion(callbackFunc);
        }

        /**
         * Measures delay to loadAddr with a ping task run `times` times. A second call while a
         * task is running is dropped without any callback.
         */
        @Override
        public void getNetworkDelay(final String loadAddr, final int times, final String callback) {
            if (pingAsyncTask == null) {
                pingAsyncTask = new PingAsyncTask(times, new PingAsyncTask.NetworkQualityListener() {
                    @Override
                    public void onNetworkWeak(int delayTime) {
                        // A delay of -1 is reported as the plain string "1000". Any other weak
                        // result is sent with an "ms" suffix through JSUtil, and the good path
                        // builds the script itself with the same suffix.
                        if (delayTime == -1) {
                            JSUtil.callJSFunc(callback, "1000");
                        } else {
                            JSUtil.callJSFunc(callback, delayTime + "ms");
                        }
                        pingAsyncTask = null;
                    }

                    @Override
                    public void onNetworkGood(int delayTime) {
                        KernelHelper.this.callJSFunc(callback + "('" + delayTime + "ms')");
                        pingAsyncTask = null;
                    }
                });
                pingAsyncTask.execute(loadAddr);
            }
        }

        /**
         * The map must hold a numeric "type". If it is absent or not a number, Integer.valueOf
         * throws before anything else runs. The optional video fields are read first so the type-3
         * branch can use them.
         */
        @Override
        public void wvHasClickEnvent(Map<String, String> paramMap) {
            int type = Integer.valueOf(paramMap.get("type"));
            if (paramMap.containsKey("userId")) {
                userId = Integer.valueOf(
                        TextUtils.isEmpty(paramMap.get("userId"))
                                ? "0"
                                : paramMap.get("userId"));
            }
            if (paramMap.containsKey("empNo")) {
                empNo = Integer.valueOf(
                        TextUtils.isEmpty(paramMap.get("empNo"))
                                ? "0"
                                : paramMap.get("empNo"));
            }
            if (paramMap.containsKey("videoServer")) {
                videoServer = TextUtils.isEmpty(
                        paramMap.get("videoServer"))
                        ? ""
                        : paramMap.get("videoServer");
            }
            if (paramMap.containsKey("videoPort")) {
                videoPort = TextUtils.isEmpty(
                        paramMap.get("videoPort"))
                        ? ""
                        : paramMap.get("videoPort");
            }
            if (paramMap.containsKey("roomId")) {
                roomId = TextUtils.isEmpty(
                        paramMap.get("roomId"))
                        ? ""
                        : paramMap.get("roomId");
            }
            if (paramMap.containsKey("appGuid")) {
                appGuid = TextUtils.isEmpty(
                        paramMap.get("appGuid"))
                        ? ""
                        : paramMap.get("appGuid");
            }
            // Type 3 starts the double video record after camera and microphone permission. The
            // CRHConfig flag chooses the routed plugin, which receives the whole map, or the
            // built-in activity, which uses the fields just set.
            if(type == 3){
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                            @Override
                            public void permissionGranted(String[] permission) {
                                if (CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION) {
                                    KernelHelper.this.startPluginDoubleRecord(paramMap);
                                } else {
                                    KernelHelper.this.startDoubleRecord();
                                }
                            }

                            @Override
                            public void permissionDenied(String[] permission) {
                                KernelHelper.this.showInitPermissonsFail("您未允许系统访问您的相机或者麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
                    }
                });
            }
            //设置密码
            if (type == 6) {
                // Type 6 derives a CSR from the password on the calling thread. The page callback,
                // APP_cert.setPassCallBack unless overridden, then receives code 0 and the CSR on
                // the main thread.
                final String csr = certHandle.setPassword(paramMap.get("pass"));
                final String callback = paramMap.get("callback") == null || "".equals(paramMap.get("callback")) ? "APP_cert.setPassCallBack" : paramMap.get("callback");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KernelHelper.this.callJSFunc(callback + "(0,'" + csr + "')");
                    }
                });
            }
            //下载证书
            if (type == 7) {
                // Type 7 stores the certificate for the serial number on the main thread, then
                // reports code 0 to the callback.
                final String sn = paramMap.get("sn");
                final String cert = paramMap.get("cert");
                final String callback = paramMap.get("callback") == null || "".equals(paramMap.get("callback")) ? "APP_cert.downInstalCertCallBack" : paramMap.get("callback");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        certHandle.saveCert(sn, cert);
                        KernelHelper.this.callJSFunc(callback + "(0)");
                    }
                });
            }
            //校验证书
            if (type == 9) {
                // Type 9 checks the serial number on the calling thread and passes the resulting
                // string unchanged to the callback.
                final String sn = paramMap.get("sn");
                final String callback = paramMap.get("callback") == null || "".equals(paramMap.get("callback")) ? "APP_cert.certSignCallBack" : paramMap.get("callback");
                final String res = certHandle.checkSn(sn);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        KernelHelper.this.callJSFunc(callback + "('" + res + "')");
                    }
                });
            }
            //sign
            if (type == 8) {
                // Type 8 signs the text with the certificate for sn and reports code 0, an empty
                // message and the signature. Script failures are only logged.
                final String text = paramMap.get("text");
                final String sn = paramMap.get("sn");
                final String callback = paramMap.get("callback") == null || "".equals(paramMap.get("callback")) ? "APP_cert.certSignCallBack" : paramMap.get("callback");
                final String sign = certHandle.sign(sn, text);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            KernelHelper.this.callJSFunc(callback + "(0,'','" + sign + "')");
                        } catch (Exception e) {
                            CoreLogUtil.e(e);
                        }
                    }
                });
            }
        }

        @Override
        public void getPicture(final String callback) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getPictureCallback = callback;
                    KernelHelper.this.openPictureLib(REQUEST_CODE_PICLIB_CRASH_REPORT);
                }
            });
        }

        @Override
        public void getNetworkSpeed(final int timeInterval, final String callBack) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    getNetworkSpeedCallback = callBack;
                    if (netSpeedTimer == null) {
                        netSpeedTimer = new NetSpeedTimer(mContext, new NetSpeed(), mHandler);
                    }
                    netSpeedTimer.setDelayTime(timeInterval).setPeriodTime(timeInterval);
                    netSpeedTimer.startSpeedTimer();
                }
            });
        }

        @Override
        public void openCamera(final int no, final String cookies, final String bizStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = no;
                    cookieStr = cookies;
                    KernelHelper.this.bizStr = bizStr;
                    cookieDomain = mServerContent.getDomain();
                    KernelHelper.this.openCamera(no);
                }
            });
        }

        @Override
        public void syncOpenInfo(String title, String otherAppScheme, String backBtnLabel, String isBackApp, String paramStr, String bizStr, String newsNo) {
            throw new RuntimeException("未实现该方法...");
        }

        /**
         * Runs on the calling thread. If the configuration allows only taking pictures, or the
         * picture number is 2, it opens the camera. Otherwise it shows the camera-or-album
         * chooser.
         */
        @Override
        public void takePictures(final int type, final String strCookies) {
            pictureNo = type;
            cookieStr = strCookies;
            cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
            } else {
                if (pictureNo == 2) {
                    KernelHelper.this.openCamera(pictureNo);
                } else {
                    KernelHelper.this.switchPicture(type);
                }
            }
        }

        /**
         * Same routing as the two-argument form, but it also stores fromType as bizStr. bizStr
         * later decides which camera screen opens and is sent with the upload.
         */
        @Override
        public void takePictures(final int type, final String cookies, final String fromType) {
            bizStr = fromType;
            pictureNo = type;
            cookieStr = cookies;
            cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
            } else {
                if (pictureNo == 2) {
                    KernelHelper.this.openCamera(pictureNo);
                } else {
                    KernelHelper.this.switchPicture(type);
                }
            }
        }

        /**
         * Stores uploadUrl so onActivityResult uploads there instead of the server content's
         * upload URL. The cookie domain still comes from the server content.
         */
        @Override
        public void takePictures(int type, String uploadUrl, String cookieStrs, String cookieDomainStr, String bizStr) {
            pictureNo = type;
            KernelHelper.this.bizStr = bizStr;
            KernelHelper.this.uploadUrl = uploadUrl;
            cookieStr = cookieStrs;
            cookieDomain = mServerContent.getDomain();
            if (mCRHParams.isOnlySupportTakePicture()) {
                KernelHelper.this.openCamera(pictureNo);
            } else {
                if (pictureNo == 2) {
                    KernelHelper.this.openCamera(pictureNo);
                } else {
                    KernelHelper.this.switchPicture(type);
                }
            }
        }


        /**
         * Same as the openCamera bridge call: state is recorded on the main thread and the camera
         * opens directly.
         */
        @Override
        public void takePictures2(final int no, final String cookies, final String bizStr) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = no;
                    cookieStr = cookies;
                    KernelHelper.this.bizStr = bizStr;
                    cookieDomain = mServerContent.getDomain();
                    KernelHelper.this.openCamera(no);
                }
            });
        }

        /**
         * Sends the stored username, password and the account type from the parameters to the
         * named page function.
         */
        @Override
        public void getAccountInfo(final String callback) {
            JSUtil.callJSFunc(webView, callback, UserInfo.getUsername(), UserInfo.getPassword(), mCRHParams.getAccountType());
        }

        /**
         * Setting takeIdCardCallback makes the result return as base64 to this callback instead of
         * being uploaded. The picture number 2 goes straight to the camera; other values show the
         * chooser.
         */
        @Override
        public void takeIdCard(final int type, final String callback) {
            pictureNo = type;
            takeIdCardCallback = callback;
            if (pictureNo == 2) {
                KernelHelper.this.openCamera(pictureNo);
            } else {
                KernelHelper.this.switchPicture(type);
            }
        }

        /**
         * Parses the JSON model on the main thread. Photo mode opens the camera, album mode opens
         * the plain album pick, and any other value shows the chooser.
         */
        @Override
        public void takeIdCard(WebView webView, final String json) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    TakeIdCardModel takeIdCardModel = JsonUtil.jsonToObject(json, TakeIdCardModel.class);
                    pictureNo = takeIdCardModel.getPicNo();
                    takeIdCardCallback = takeIdCardModel.getCallback();
                    if (takeIdCardModel.isPhoto()) {
                        KernelHelper.this.openCamera(pictureNo);
                    } else if (takeIdCardModel.isAblum()) {
                        KernelHelper.this.openPictureLib();
                    } else {
                        KernelHelper.this.switchPicture(takeIdCardModel.getPicNo());
                    }
                }
            });
        }

        @Override
        public void pushUploadAddr(String crhToken, String uniqueid, String clientid, String filetype) {
            //暂时不做任何处理
        }

        /**
         * Clears the temp and upload folders, then the domain cookies, then the WebView cache, and
         * finally reloads the parameterised start URL so the page starts without stale state.
         */
        @Override
        public void clearCookie() {
            KernelHelper.this.clearCache();
            CacheUtil.deleteCookiesForDomain(mContext, mServerContent.getBaseUrl());
            webView.clearCache(true);
            KernelHelper.this.loadUrl();
        }

        @Override
        public void clearSessionCookie() {
            //暂时无
        }

        /**
         * Login and logout requests are forwarded to the SDK callback only if one is registered;
         * otherwise they do nothing.
         */
        @Override
        public void callOtherLogin() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
            }
        }

        @Override
        public void callOtherLogin(String callback) {
            // Stores the page callback in LoginManager before forwarding, so the login result can
            // be reported to it.
            LoginManager.getInstance().setLoginCallBack(callback);
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
            }
        }

        @Override
        public void crhLogin() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogin(mContext);
            }
        }

        @Override
        public void crhLoginOut() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLogOut();
            }
        }


        @Override
        public void crhLoginOutTime() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().callOtherLoginOutTime();
            }
        }

        @Override
        public void witeMobile(String brokerMobile) {
        }

        /**
         * The XmlContent is keyed by the type, so the server content and URL manager are rebuilt
         * for the new type before reloading.
         */
        @Override
        public void reloadModelView(int type) {
            KernelHelper.this.type = type;
            KernelHelper.this.initServerContent();
            KernelHelper.this.loadUrl();
        }

        @Override
        public void getUser(String callbackFunc) {
            // Pushes the current login cookie into the WebView before answering, so later page
            // requests carry it.
            if (!TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie())) {
                HttpUtil.syncCookie(mContext, webView, mServerContent.getDomain(), LoginManager.getInstance().getCurrentCookie());
            }
            // With no token but a trust way set, the page gets the trust way plus "1" or "0" for
            // whether a login cookie exists. Otherwise it gets the token.
            if ((TextUtils.isEmpty(UserInfo.getToken())) && !TextUtils.isEmpty(mCRHParams.getTrustWay())) {
                JSUtil.callJSFunc(webView, callbackFunc, UserInfo.getUsername(), UserInfo.getPassword(), mCRHParams.getTrustWay(), TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie()) ? "0" : "1");
            } else {
                JSUtil.callJSFunc(webView, callbackFunc, UserInfo.getUsername(), UserInfo.getPassword(), UserInfo.getToken());
            }
            // When the config flag is set, the same callback also becomes the login callback.
            if (CRHConfig.IS_NEED_GET_USER_CALL_BACK) {
                LoginManager.getInstance().setLoginCallBack(callbackFunc);
            }

        }

        @Override
        public void saveUser(final String name, final String pwd) {
            // Clearing the token makes the next getUser take the trust-way branch whenever a trust
            // way is configured.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    UserInfo.setUsername(name);
                    UserInfo.setPassword(pwd);
                    UserInfo.setToken("");
                }
            });
        }

        @Override
        public void toggle(int type) {
            reloadModelView(type);
        }

        @Override
        public void findClientId(String clientId) {
            // The client id is passed on only if the host registered a listener.
            FindClientIdListener findClientIdListener = CRHModule.getInstance().getCRHInterfaceManager().getFindClientIdListener();
            if (findClientIdListener != null) {
                findClientIdListener.notify(clientId);
            }
        }

        @Override
        public void share(String msg, String msgContent, String type, String callback) {
        }

        @Override
        public void copy(final String msg) {
            // Clipboard access and the toast must run on the main thread, hence the post.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(msg);
                    Toast.makeText(mContext, "复制成功", Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void getBrokerCode(String callbackFunc) {
            //--空实现
        }

        @Override
        public void getMacAddress() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reports to the fixed function getMacAddrCallBack, not to a page-supplied
                    // name.
                    String macAddr = DeviceUtil.getMacAddr(mContext);
                    KernelHelper.this.callJSFunc("getMacAddrCallBack('" + macAddr + "');");
                }
            });
        }

        @Override
        public void getProd(String callbackFunc) {
            // No callback is made when the product code is null.
            if (mCRHParams.getProdCode() != null) {
                KernelHelper.this.callJSFunc(callbackFunc + "('" + mCRHParams.getProdCode() + "')");
            }
        }

        /**
         * 获取当前注册手机号
         */
        @Override
        public void getRegistMobileNo() {
            // Three outcomes: "-1" with an empty number when no mobile is set; "0" with the plain
            // number; or, when the private-mobile flag is set, "0" with the plain number, the
            // channel and an RSA-encrypted copy as a fourth argument.
            if (mCRHParams.getMobileNo() != null) {
                String mobileNo = mCRHParams.getMobileNo();
                if (CRHConfig.IS_NEED_PRIVATE_MOBILE) {
                    String res = RSA.encode(mobileNo, CRHConfig.RSA_PUBLIC_KEY);
                    JSUtil.callJSFunc(webView, "getRegistMobileNoCallback", "0", mCRHParams.getMobileNo(), mCRHParams.getChannel(), res);
                } else {
                    KernelHelper.this.callJSFunc("getRegistMobileNoCallback('0','" + mobileNo + "','" + mCRHParams.getChannel() + "')");
                }
            } else {
                KernelHelper.this.callJSFunc("getRegistMobileNoCallback('-1','','" + mCRHParams.getChannel() + "')");
            }
        }

        @Override
        public void getType(String callbackFunc) {
            KernelHelper.this.callJSFunc(callbackFunc + "('" + KernelHelper.this.type + "')");
        }

        @Override
        public void getNetInfo(String netInfoCallback) {
            // Each map value is placed inside single quotes in order, so a missing key shows up as
            // the text null.
            Map netInfo = Util.getNetInfo(mContext);
            KernelHelper.this.callJSFunc(netInfoCallback + "('" + netInfo.get("type") + "','" + netInfo.get("typeName") + "','"
                    + netInfo.get("state") + "','" + netInfo.get("isConnectedOrConnecting") + "','"
                    + netInfo.get("isAvailable") + "')");
        }

        @Override
        public void download(final String url) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Hands the URL to whatever app handles ACTION_VIEW for it, started from the
                    // context rather than through the starter.
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                }
            });
        }

        @Override
        public void updateApp(final String updateStatus, final String appPath) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Uri uri = Uri.parse(appPath);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                    // The status "2" is a forced update, so the web page closes after the
                    // installer or download link has been opened.
                    if ("2".equals(updateStatus)) {
                        // 强制更新时关闭页面
                        KernelHelper.this.superFinish();
                    }
                }
            });
        }

        @Override
        public void aliPay(final String body, final String orderNumber, final String txamt) {
            // Payment runs on the main thread. The outer method reports the result code to
            // aliPayResult.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.aliPay(body, orderNumber, txamt);
                }
            });
        }

        @Override
        public void wechatPay(final String body, final String orderNumber, final String txamt) {
            // Same payment interface as the other payment call; only the result function name
            // differs.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.wechatPay(body, orderNumber, txamt);
                }
            });
        }

        @Override
        public void wvHasClickEnvent(int no) {
            //--空实现
        }

        @Override
        public void getChnlExtInfo(String callbackFunc) {
            //--空实现
        }

        @Override
        public void openWebNatrue(final String loadurl) {
            // Opens the link in an external app through the starter on the calling thread, without
            // a post.
            Uri uri = Uri.parse(loadurl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mStarter.startActivity(intent);
        }

        @Override
        public void bankCardManagement() {
            // Uses an implicit action, so an app that declares it must be installed. Otherwise
            // startActivity throws ActivityNotFoundException.
            Intent intent = new Intent("com.thinkive.huan.activate.fragmentactivity.comm");
            intent.putExtra("fragmentname", "mall");
            intent.putExtra("isCrhTOMall", true);
            KernelHelper.this.mStarter.startActivity(intent);
        }

        @Override
        public void getStatusBarColor(String callbackFunc) {
            KernelHelper.this.callJSFunc(callbackFunc + "('" + mCRHParams.getStatusBarColor() + "')");
        }

        @Override
        public void openSDURL(String jumpUrl, String isOnlyClose) {
            // The second argument is sent under the "title" extra.
            Intent intent = new Intent("com.thinkive.huan.activate.commonwebactivity.comm");
            intent.putExtra("jumpurl", jumpUrl);
            intent.putExtra("title", isOnlyClose);
            KernelHelper.this.mStarter.startActivity(intent);
        }

        @Override
        public void switchPicture(final int type, final String cookies, final String bizStr) {
            // Despite its name, this opens the album pick directly with REQUEST_CODE_PICLIB rather
            // than the chooser dialog.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    pictureNo = type;
                    cookieStr = cookies;
                    KernelHelper.this.bizStr = bizStr;
                    cookieDomain = mServerContent.getDomain();
                    KernelHelper.this.openPictureLib();
                }
            });
        }

        @Override
        public void startSVideo(String cookieDomainStr, String cookieStrs, String vdUploadUrl, int time, String texts) {
            // The recording activity gets the cookies, upload URL, prompt text and duration. It
            // starts only after microphone permission is granted.
            final Intent intent = new Intent();
            intent.putExtra("cookiestr", cookieStrs);
            intent.putExtra("cookieDomain", cookieDomainStr);
            intent.putExtra("videoUploadUrl", vdUploadUrl);
            intent.putExtra("texts", texts);
            intent.putExtra("time", time);
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permission) {
                    intent.setClass(mContext, SingleVideo2Activity.class);
                    // 启动视频录制界面
                    mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                }

                @Override
                public void permissionDenied(String[] permission) {
                    KernelHelper.this.showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

        @Override
        public void startSVideo(String strTexts, int timetemp, int timeid, String crhtraceLogID, String userName,
                                String cookieDomainStr, String cookieStrs, String vdUploadUrl, Object setTime) {
            final Intent intent = new Intent();
            intent.putExtra("userId", crhtraceLogID);
            intent.putExtra("userName", userName);
            intent.putExtra("cookiestr", cookieStrs);
            intent.putExtra("cookieDomain", cookieDomainStr);
            intent.putExtra("videoUploadUrl", vdUploadUrl);
            int time = 0;
            // Turns the prompt list into one string. Brackets and quotes are stripped and the text
            // is split on commas, with empty pieces becoming a full-width comma. For example,
            // ["a","","b"] becomes a，b with two real prompts.
            String strTime = setTime + "";
            strTime = strTime.replace("[", "");
            strTime = strTime.replace("]", "");
            strTime = strTime.replace("\"", "");
            strTime = strTime.trim();
            String[] texts = strTime.split(",");
            for (int i = 0; i < texts.length; i++) {
                if (TextUtils.isEmpty(texts[i])) {
                    texts[i] = "，";
                }
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < texts.length; i++) {
                if (!TextUtils.isEmpty(texts[i]) && !"，".equals(texts[i])) {
                    list.add(texts[i]);
                } else {
                    texts[i] = "，";
                }
            }
            String textStr = "";
            for (String str : texts) {
                textStr = textStr + str;
            }
            // Allows five seconds per real prompt, with at least 15 seconds: 2 prompts give 15, 4
            // give 20, 0 give 15.
            if (list.size() * 5 > 15) {
                time = list.size() * 5;
            } else {
                time = 15;
            }
            intent.putExtra("texts", textStr);
            intent.putExtra("time", time);
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permission) {
                    intent.setClass(mContext, SingleVideo2Activity.class);
                    // 启动视频录制界面
                    mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                }

                @Override
                public void permissionDenied(String[] permission) {
                    KernelHelper.this.showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

        /**
         * Same prompt and duration handling as the nine-argument startSVideo. The launched
         * recorder also gets fromZT set to true.
         */
        @Override
        public void startSVideo2(String strTexts, final int timetemp, int timeid,
                                 String crhtraceLogID, String userName, String cookieDomainStr,
                                 String cookieStrs, String vdUploadUrl, Object setTime) {
            final Intent intent = new Intent();
            intent.putExtra("userId", crhtraceLogID);
            intent.putExtra("userName", userName);
            intent.putExtra("cookiestr", cookieStrs);
            intent.putExtra("cookieDomain", cookieDomainStr);
            intent.putExtra("videoUploadUrl", vdUploadUrl);
            int time = 0;
            String strTime = setTime + "";
            strTime = strTime.replace("[", "");
            strTime = strTime.replace("]", "");
            strTime = strTime.replace("\"", "");
            strTime = strTime.trim();
            String[] texts = strTime.split(",");
            for (int i = 0; i < texts.length; i++) {
                if (TextUtils.isEmpty(texts[i])) {
                    texts[i] = "，";
                }
            }
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < texts.length; i++) {
                if (!TextUtils.isEmpty(texts[i]) && !"，".equals(texts[i])) {
                    list.add(texts[i]);
                } else {
                    texts[i] = "，";
                }
            }
            String textStr = "";
            for (String str : texts) {
                textStr = textStr + str;
            }
            if (list.size() * 5 > 15) {
                time = list.size() * 5;
            } else {
                time = 15;
            }
            intent.putExtra("texts", textStr);
            intent.putExtra("time", time);
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permission) {
                    intent.setClass(mContext, SingleVideo2Activity.class);
                    intent.putExtra("fromZT", true);
                    // 启动视频录制界面
                    mStarter.startActivityForResult(intent, REQUEST_SINGLE_VIDEO2);
                }

                @Override
                public void permissionDenied(String[] permission) {
                    KernelHelper.this.showInitPermissonsFail("您未允许系统访问您的麦克风，视频操作无法继续进行，请到手机设置中打开相关设置进行视频");
                }
            }, Manifest.permission.RECORD_AUDIO);
        }

        @Override
        public void doEnter(String urlTag) {
        }

        @Override
        public void getDeviceInfo(String callbackFunc) {
            // Builds the device snapshot on the calling thread. The SDK version field is a fixed
            // string.
            DeviceInfo info = new DeviceInfo();
            info.setAppnettype(NetworkUtil.getCurrentType(mContext).getType());
            info.setApptype("android");
            info.setBrand(Build.MODEL);
            info.setDeviceId(DeviceUtil.getAndroidId(mContext));
            info.setMac(DeviceUtil.getMacAddr(CRHAppCore.get()));
            info.setMobileNo(mCRHParams.getMobileNo());
            info.setOsVersion(DeviceUtil.getSDKVersionString());
            info.setImsi(DeviceUtil.getImsiId(mContext));
            info.setAppVersion(DeviceUtil.getVersionName(mContext));
            info.setOpStation(mCRHParams.getOpStation());
            info.setAppVersionCore(String.valueOf(DeviceUtil.getVersionCode(mContext)));
            info.setLanIP(NetworkUtil.getLocalIPAddress());
            info.setSdkVersion("2021122416");
            // An empty callback name falls back to getDeviceInfoCallBack. The info is sent as one
            // JSON string argument.
            final String finalCallbackFunc = TextUtils.isEmpty(callbackFunc) ? "getDeviceInfoCallBack" : callbackFunc;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.callJSFunc(finalCallbackFunc + "('" + JsonUtil.objectToJson(info) + "')");
                }
            });
        }

        @Override
        public void stopGetNetwork(String callback) {
            KernelHelper.this.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Both the speed timer and the ping task are stopped and nulled, so the next
                    // request creates fresh ones.
                    if (netSpeedTimer != null) {
                        netSpeedTimer.stopSpeedTimer();
                        netSpeedTimer = null;
                    }
                    if (pingAsyncTask != null) {
                        pingAsyncTask.cancel(true);
                        pingAsyncTask = null;
                    }
                }
            });
        }

        @Override
        public void location(final String callBack) {
            // Location starts only when both coarse and fine location are granted. Otherwise a
            // settings prompt is shown.
            PermissionsUtil.requestPermission(mContext, new PermissionListener() {
                @Override
                public void permissionGranted(String[] permission) {
                    locationInterface.start(callBack);
                }

                @Override
                public void permissionDenied(String[] permission) {
                    KernelHelper.this.showInitPermissonsFail(
                            "您未允许系统访问您的定位设备,定位操作无法正常进行，请到手机设置中打开相关设置进行定位");
                }
            }, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }


        @Override
        public void goServiceHall() {
            // Opens a host page by implicit action with a fixed relative page path.
            Intent intent = new Intent("com.thinkive.huan.activate.commonlocalwebactivity");
            intent.putExtra("url",
                    "www/m/ygt/index.html?isDirectExit=true#!/me/serviceHall.html");
            KernelHelper.this.mStarter.startActivity(intent);
        }

        @Override
        public void openSDZKModule() {
            // Opens a host fragment page by implicit action, with the isCrh flag set.
            final Intent intent = new Intent("com.thinkive.huan.activate.fragmentactivity.comm");
            intent.putExtra("fragmentname",
                    "m/zk/index.html#!/business/index.html?ModuleName=ygt");
            intent.putExtra("isCrh", true);
            KernelHelper.this.mStarter.startActivity(intent);
        }

        @Override
        public void openOwnPage(int type, String params) {
            // Starts another page with the given type and extra parameter under the
            // launch-parameter keys.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, SeMainActivity.class);
                    intent.putExtra(MainActivity.CRHParam.TYPE.getName(), type);
                    intent.putExtra(MainActivity.CRHParam.EXT.getName(), params);
                    mStarter.startActivity(intent);
                }
            });
        }

        @Override
        public void openInnerModule(int type) {
            KernelHelper.this.openInnerModule(type);
        }

        @Override
        public void openPassGuard(String userId, String jsCallback, String skin) {
            // This bridge call is not handled here; it only shows a short toast.
            Toast.makeText(mContext, "不支持此接口！", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void openPreviewVideo(String videoFilePath) {
            Intent intent = new Intent();
            intent.setClass(mContext, VideoPreviewActivity.class);
            intent.putExtra("videoFilePath", videoFilePath);
            mStarter.startActivity(intent);
        }

        @Override
        public void closeSJKH() {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
            }
            KernelHelper.this.finish();
        }

        @Override
        public void closeAndClearCookie() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    KernelHelper.this.clearCookieHandle();
                    KernelHelper.this.finish();
                }
            });
        }

        @Override
        public void closeBg() {
            //--如果处于加载状态中，禁止多次触发加载完成
            if (isLoading) {
                return;
            }
            mHandler.post(new Runnable() {
                public void run() {
                    try {
                        isLoading = true;
                        // The handler keeps re-posting this message until the logo fade, if there
                        // is a logo, has finished. Only then does it show the WebView.
                        mHandler.sendEmptyMessage(MSG_LOAD_FINISH);
                    } catch (Exception e) {
                        CoreLogUtil.e(e);
                    }
                }
            });
        }

        @Override
        public void closeSJKH(final String message) {
            // The host notification is posted while finish runs right away, so the activity's
            // finish is requested before the host hears the message.
            mHandler.post(new Runnable() {
                public void run() {
                    if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                        CRHModule.getInstance().getCrhsdkCallback().returnApp(message);
                    }
                }
            });
            KernelHelper.this.finish();
        }

        @Override
        public void openExtraModule(String moduleName, String func, String jsonData) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Class<?> clazz = Class.forName(moduleName);
                        final Intent intent = new Intent(mContext, clazz);
                        intent.putExtra(func, jsonData);
                        mStarter.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        CoreLogUtil.e(e);
                    }
                }
            });
        }

        @Override
        public void openExtraModule(Context context, String moduleName) {
            // A registered extra-module listener takes priority over the SDK callback. If neither
            // exists, nothing happens.
            if (CRHModule.getInstance().getCRHInterfaceManager().getOpenExtraModuleListener() != null) {
                CRHModule.getInstance().getCRHInterfaceManager().getOpenExtraModuleListener().openExtraModule(context, moduleName);
            } else if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().openExtraModule(moduleName);
            }
        }

        @Override
        public void openSDURL(String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (url.contains("sdkfrom=sd")) {
                OnOpenSDUrlListener onOpenSDUrlListener = CRHModule.getInstance().getCRHInterfaceManager().getOnOpenSDUrlListener();
                if (onOpenSDUrlListener != null) {
                    onOpenSDUrlListener.onLoad(url);
                }
            } else if (url.contains("sdkfrom=crh")) {
                webView.loadUrl(url);
            }
        }
    }


    /**
     * Raises the logo alpha by 2 and schedules the next step in 30 ms until it reaches 255.
     * Starting from 0 that takes 128 steps, about 3.8 seconds, and ends with the value clamped to
     * 255 and logoShowed set.
     */
    public void updateAlpha() {
        imgAlpha = imgAlpha + 2;
        if (imgAlpha < 255) {
            mHandler.sendEmptyMessageDelayed(UPDATE_ALPHA, 30);
        } else {
            imgAlpha = 255;
            logoShowed = true;
        }
    }

    //网络设置提示dialog
    AlertDialog networkTipsDialog = null;

    /**
     * The dialog is built on the first call and reused after that. Its positive button opens the
     * system network settings, and neither button can be bypassed by touching outside.
     */
    private void showNetworkTips(String msg) {
        if (networkTipsDialog == null) {
            networkTipsDialog = new AlertDialog.Builder(mContext).create();
            networkTipsDialog.setMessage(msg);
            networkTipsDialog.setTitle("温馨提示");
            networkTipsDialog.setButton(AlertDialog.BUTTON_POSITIVE, "点击设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Util.goNetworkSetting(mContext);
                }
            });
            networkTipsDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            networkTipsDialog.setCancelable(false);
            networkTipsDialog.setCanceledOnTouchOutside(false);
        }
        // A dialog that is already showing is dismissed on each call.
        if (networkTipsDialog.isShowing()) {
            networkTipsDialog.dismiss();
        }
    }


    // 主线程消息处理
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper, so message branches and posted runnables may touch views.
            switch (msg.what) {
                // Each fade step updates the alpha, then applies it to the logo.
                case UPDATE_ALPHA://更新透明度
                    updateAlpha();
                    logoView.setAlpha(imgAlpha);
                    logoView.invalidate();
                    break;
                // Re-posts itself every 200 ms until closeBg has set isLoading, and until the fade
                // has finished when a logo exists. Then it makes the WebView visible.
                case MSG_LOAD_FINISH:
                    // 显示页面（有 logo 时等 logo 显示完成）
                    if (!isLoading || (logoView != null && !logoShowed)) {
                        mHandler.sendEmptyMessageDelayed(MSG_LOAD_FINISH, 200);
                    } else {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // msg.obj must be the speed string produced by the timer. It is sent to the page
                // function saved by getNetworkSpeed.
                case MSG_NET_SPEED: {
                    //更新网速
                    String speed = (String) msg.obj;
                    LogUtil.e("current net speed  = " + speed);
                    callJSFunc(getNetworkSpeedCallback + "('" + speed + "')");
                }
                break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * Builds the parameters from the saved state. onCreate must still be called with the content
     * view before the page loads.
     */
    public KernelHelper(Bundle savedInstanceState, IActivityStarter starter, Context context) {
        this.mStarter = starter;
        this.mContext = context;
        this.mCRHParams = createParams(savedInstanceState);
        initPhotoError();

    }

    private static CRHParams createParams(Bundle savedInstanceState) {
        // A lifecycle hook may supply its own parameters. Only if it returns null are they parsed
        // from the bundle.
        CRHParams params = CRHModule.getInstance().getLifecycle().onCreateParams(savedInstanceState);
        if (params != null) {
            return params;
        } else {
            return CRHParams.create(savedInstanceState);
        }
    }

    /**
     * Takes parameters that were already built, skipping the lifecycle hook and bundle parsing.
     */
    public KernelHelper(CRHParams params, IActivityStarter starter, Context context) {
        this.mStarter = starter;
        this.mContext = context;
        this.mCRHParams = params;
        initPhotoError();
    }

    private void initPhotoError() {
        // From API 18 on, installs a StrictMode VM policy built from a fresh builder, replacing
        // the process-wide policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    /**
     * 初始化页面加载参数
     */
    private void initParams() {
        // Only non-empty values overwrite the shared UserInfo, so values already stored survive a
        // launch that omits them.
        if (!TextUtils.isEmpty(mCRHParams.getToken())) {
            UserInfo.setToken(mCRHParams.getToken());
        }
        if (!TextUtils.isEmpty(mCRHParams.getPassword())) {
            UserInfo.setPassword(mCRHParams.getPassword());
        }
        if (!TextUtils.isEmpty(mCRHParams.getUsername())) {
            UserInfo.setUsername(mCRHParams.getUsername());
        }
        type = mCRHParams.getType();
    }

    /**
     * 初始化服务地址
     */
    private void initServerContent() {
        // Picks the content source by precedence: an explicit index URL, otherwise the XML entry
        // for the current type unless that type is -1, otherwise the built-in values. The content
        // type follows the same choice, and an account-opening launch on the last path uses
        // REGISTER_ACCOUNT.
        String url = mCRHParams.getIndexUrl();
        ContentType type = ContentType.DEFAULT;
        if (!TextUtils.isEmpty(url)) {
            this.mServerContent = new UrlContent(url);
        } else if (this.type != -1) {
            this.mServerContent = new XmlContent(String.valueOf(this.type));
            type = ((XmlContent) this.mServerContent).getFrom();
        } else {
            this.mServerContent = new ValueContent(this.mContext);
            if (mCRHParams.isOpenAccount()) {
                type = ContentType.REGISTER_ACCOUNT;
            }
        }
        // A lifecycle hook may provide the URL parameter manager; the default is created only when
        // the hook returns null.
        mURLParamManager = CRHModule.getInstance().getLifecycle().onURLParamManagerCreate(mContext,type, mCRHParams);
        if(mURLParamManager == null){
            mURLParamManager = URLParamManager.createManager(mContext, type, mCRHParams);
        }
        // Adds the mobile number to the URL parameters, either URL-safe RSA-encrypted as
        // privateMobile or in plain form as mobile.
        if (CRHConfig.IS_NEED_PRIVATE_MOBILE) {
            if (!TextUtils.isEmpty(mCRHParams.getMobileNo())) {
                mURLParamManager.put("privateMobile", RSA.encodeUseUrl(mCRHParams.getMobileNo(), CRHConfig.RSA_PUBLIC_KEY));
            }
        } else {
            if (!TextUtils.isEmpty(mCRHParams.getMobileNo())) {
                mURLParamManager.put("mobile", mCRHParams.getMobileNo());
            }
        }
        // Needs webView from findView. It also updates the shared LoginManager and rebuilds the
        // user agent, which depends on the new parameter manager.
        this.webView.setServerContent(this.mServerContent);
        LoginManager.getInstance().setServerDomain(mServerContent.getDomain());
        LoginManager.getInstance().setServerContent(this.mServerContent);
        initUserAgent();
    }

    private void initUserAgent() {
        // The user agent is built from the host-supplied prefix, the parameter manager's part and
        // a crhapp or crhsdk marker. The app and SDK version segment is added in front of these
        // before the result goes to the WebView.
        String origAgent = "";
        UAListener uaListener = CRHModule.getInstance().getCRHInterfaceManager().getUAImp();
        if (uaListener != null) {
            origAgent = uaListener.getUserAgent("");
        }
        String versionAgent = String
                .format(" AppVersion/%s SDKVersion/%s  ", DeviceUtil.getVersionName(CRHAppCore.get()), "2021122416");
        String customAgent;
        if (mURLParamManager != null) {
            customAgent = origAgent + mURLParamManager.withUseAgent();
        } else {
            customAgent = origAgent;
        }
        customAgent += CRHConfig.IS_CRH_APP ? " crhapp" : " crhsdk";
        this.webView.addUserAgent(versionAgent + customAgent);
    }

    /**
     * 查找控件
     */
    private void findView() {
        // All views come from the content view given to onCreate, which must contain these ids.
        this.webView = mContentView.findViewById(R.id.webview);
        this.mProgressBar = mContentView.findViewById(R.id.pb_loading);
        this.mLoadingView = mContentView.findViewById(R.id.layout_loading);
        this.mLoadingBack = mContentView.findViewById(R.id.iv_back);
        this.mGifView = mContentView.findViewById(R.id.gif_view);
        mLoadingBack.setOnClickListener(this);
    }

    /**
     * 构建相关信息
     *
     * @param contentView 内容视图
     */
    protected void onCreate(View contentView) {
        // Order matters. The location and parameters come before the views; the views come before
        // the server content, which needs webView; the server content comes before the cookie sync
        // and the URL load, which need the domain and the URL manager.
        KernelManager.getInstance().registerKernel(this);
        registerAppStateChangeListener();
        DisplayUtil.init(mContext);
        this.mContentView = contentView;
        certHandle = new CertHandle(mContext);
        this.mOkHttpUtil = new OkHttpUtil(this.mContext);
        initLocation();
        initParams();
        findView();
        //注册webview到管理器统一管理
        WebViewManager.getInstance().registerWebView(webView);
        this.mLoadingView.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // The WebView stays invisible behind the loading view until progress reaches 100 or the
        // load-finish message reveals it.
        this.webView.setVisibility(View.INVISIBLE);
        if (mCRHParams.isNeedGif()) {
            mGifView.setVisibility(View.VISIBLE);
            mGifView.setGifResource(mCRHParams.getGifRes());
        }
        initServerContent();
        initWebView();
        synCookie();
        clearCache();
        // A status colour int of -1 means unset, so the colour string is parsed instead.
        // Color.parseColor throws if that string is not a valid colour.
        if (mCRHParams.getStatusBackColorInt() != -1) {
            this.mLoadingView.setBackgroundColor(mCRHParams.getStatusBackColorInt());
        } else {
            this.mLoadingView.setBackgroundColor(Color.parseColor(mCRHParams.getStatusBarColor()));
        }
        showPermissionTipDialog();
        loadUrl();

    }

    private void showPermissionTipDialog() {
        // Runs only when the launch asks for permissions on open. It requests camera, microphone,
        // storage and both location permissions together.
        if (!mCRHParams.getIsPermissionOnOpen()) {
            return;
        }
        String[] mustPermissions = new String[5];
        mustPermissions[0] = Manifest.permission.CAMERA;
        mustPermissions[1] = Manifest.permission.RECORD_AUDIO;
        mustPermissions[2] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        mustPermissions[3] = Manifest.permission.ACCESS_COARSE_LOCATION;
        mustPermissions[4] = Manifest.permission.ACCESS_FINE_LOCATION;
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
            }

            @Override
            public void permissionDenied(String[] permission) {
                // Any denied permission brings up the settings prompt; an empty denial list shows
                // nothing.
                if (permission.length > 0) {
                    showInitPermissonsFail("应用所需授权被禁止,请手动打开相应权限,否则无法进行操作。");
                }
            }
        }, mustPermissions);
    }

    private void initLocation() {
        // The APP location type uses the app's own implementation. Any other value uses the other
        // implementation, and init runs immediately.
        this.locationInterface = mCRHParams.getLocationType() == CRHParams.APP ? new AppLocationImp(mContext) : new BaiduLocationImp(mContext);
        this.locationInterface.init();
    }

    private String getBaseUrl() {
        // A localization index URL is used only when localization is on and the URL is non-empty;
        // otherwise the server content's base URL is used.
        return (this.mCRHParams.isLocalization() && !TextUtils.isEmpty(this.mCRHParams.getLocalizationIndexUrl())) ? this.mCRHParams.getLocalizationIndexUrl() : this.mServerContent.getBaseUrl();
    }

    private boolean loadBackUpUrl() {
        // Comparing with mCurrentLoadUrl means the backup is loaded at most once in a row, so a
        // failing backup does not retry forever. Returns true only when a backup load was started.
        String backupUrl = mServerContent.getBackUpUrl();
        String logMsg = "";
        if (TextUtils.isEmpty(backupUrl)) {
            logMsg = "no back up url";
        } else {
            if (!TextUtils.equals(mCurrentLoadUrl, backupUrl)) {
                this.mLoadingView.setVisibility(View.VISIBLE);
                this.mProgressBar.setVisibility(View.VISIBLE);
                CoreLogUtil.d("load back up url :" + backupUrl);
                mCurrentLoadUrl = backupUrl;
                webView.loadUrl(backupUrl);
                return true;
            } else {
                logMsg = "load back up url once ";
            }
        }
        CoreLogUtil.d(logMsg);
        return false;
    }

    private void loadUrl() {
        //若是增量包模式
        boolean isLoadLocal = loadLocalization();
        if (isLoadLocal) {
            return;
        }

        String baseUrl = getBaseUrl();
        // Remembers the parameterised URL so loadBackUpUrl can tell whether the backup is already
        // current.
        mCurrentLoadUrl = mURLParamManager.withParam(baseUrl);
        webView.loadUrl(mCurrentLoadUrl);
    }

    public void loadLocalUrl(String url) {
        // The stored URL only matters through getBaseUrl, which uses it when localization is on
        // and loadLocalization returned false because no patcher service exists.
        mCRHParams.setLocalizationIndexUrl(url);
        loadUrl();
    }

    private boolean loadLocalization() {
        CRHPatcherService service = CRHServiceCore.getInstance().getCRHPatcherService();
        // Returns false when localization is off or no patcher service is registered, leaving
        // loadUrl to build the normal URL.
        if (!this.mCRHParams.isLocalization() || service == null) {
            return false;
        }
        // The patcher decides which URL to load and reports it through this callback, which loads
        // it into the WebView.
        service.setCallback(new CRHPatcherService.PatcherCallback() {
            @Override
            public void callback(String url) {
                webView.loadUrl(url);
            }
        });
        service.start(mContext, mServerContent, mURLParamManager, mCRHParams);
        return true;
    }

    /**
     * 设置Webview设置及绑定client
     */
    public void initWebView() {
        // The lifecycle hook sees the WebView before the client and bridge are attached.
        CRHModule.getInstance().getLifecycle().onInitWebView(webView);
        webView.setWebViewClient(new GenericWebClient(mContext) {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Both the new and the old error callbacks try the backup URL once.
                super.onReceivedError(view, request, error);
                CoreLogUtil.d("onReceived Error start load back up url ");
                if (!loadBackUpUrl()) {
                    CoreLogUtil.d("onReceived Error error");
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                CoreLogUtil.d("onReceived Error start load back up url ");
                if (!loadBackUpUrl()) {
                    CoreLogUtil.d("onReceived Error error");
                }
            }


            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels the request instead of continuing.
                handler.cancel();
            }
        });
        // Page script reaches WebViewClick through the SafeJtoJHandle wrapper; the common JS API
        // is registered beside it.
        webView.registerApi(new SafeJtoJHandle(new WebViewClick()));
        webView.registerApi(new CommonJs());
        webView.setProgressChangListener(new ProgressChangListener() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                CoreLogUtil.d("onProgressChanged : " + newProgress);
                // Full progress hides the bar, loading view and gif and shows the page,
                // independently of the load-finish message. Every progress value is also forwarded
                // to any host listener.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingView.setVisibility(View.GONE);
                    mGifView.setVisibility(View.GONE);
                    KernelHelper.this.webView.setVisibility(View.VISIBLE);
                    CoreLogUtil.d("webView show ");
                } else {
                    mProgressBar.setProgress(newProgress);
                }

                OnCRHWebViewProgressChangeListener onCRHWebViewProgressChangeListener =
                        CRHModule.getInstance().getOnCRHWebViewProgressChangeListener();
                if (onCRHWebViewProgressChangeListener != null) {
                    onCRHWebViewProgressChangeListener.onProgressChanged(webView, newProgress);
                }
            }
        });
        webView.setShowFileChooserListener(mShowFileChooseHelper);
        //配置dbjs及 通用js
        webView.registerJs();
    }

    public JsWebView getWebView() {
        return webView;
    }

    /**
     * 监听事件处理
     *
     * @param v 操作view
     */
    @Override
    public void onClick(View v) {
        // The loading-view back arrow closes the page directly, with no confirmation dialog.
        if (v == mLoadingBack) {
            finish();
        }
    }

    /**
     * 恢复内核
     */
    public void onResume() {
    }

    /**
     * 暂停内核
     */
    public void onPause() {

    }

    /**
     * 释放内核资源
     */
    public void onDestroy() {

        // Reports the page finish with the base URL and type before the WebView is released, since
        // getBaseUrl may read state that the release clears.
        PageEventManager.getInstance().onPageFinish(new PageFinishInfo(getBaseUrl(), String.valueOf(mCRHParams.getType())));

        if (this.webView != null) {
            this.webView.release();
            //在webView管理器中注销webView
            WebViewManager.getInstance().unRegisterWebView(this.webView);
            // Nulling the WebView makes later callJSFunc calls do nothing. Clearing the handler
            // drops pending fade, reveal and speed messages.
            this.webView = null;
        }
        if (this.mHandler != null) {
            this.mHandler.removeCallbacksAndMessages(null);
        }
        if (netSpeedTimer != null) {
            netSpeedTimer.stopSpeedTimer();
        }
        if (pingAsyncTask != null) {
            pingAsyncTask.cancel(true);
            pingAsyncTask = null;
        }
        this.mContext = null;
        unRegisterAppStateChangeListener();

        KernelManager.getInstance().unRegisterKernel(this);
    }

    /**
     * 返回事件，按配置弹出退出确认框或直接退出
     */
    public void back() {
        // With the close tip enabled, a confirm dialog is shown; its text is the server content's
        // message or a default question. Without it, the page tells the host "quit", sets an OK
        // result with the xdt flag and closes.
        if (mCRHParams.isShowCloseTip()) {
            AlertDialog dialog = new AlertDialog.Builder(mContext).create();
            dialog.setTitle("温馨提示");
            dialog.setMessage(TextUtils.isEmpty(mServerContent.getMessage())
                    ? "您是否要退出此操作?" : mServerContent.getMessage());
            // Both buttons share the listener, which acts only on the positive button.
            dialog.setButton("是", listener);
            dialog.setButton2("否", listener);
            dialog.show();
        } else {
            if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
            }
            Intent intent = new Intent();
            intent.putExtra("xdt", true);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


    /**
     * 关闭当前Activity
     */
    public void superFinish() {
        ((Activity) this.mContext).finish();
    }

    /**
     * 模块初始化記載及刷新接口
     *
     * @param savedInstanceState 参数
     */
    protected void onNewIntent(Bundle savedInstanceState) {
        // Rebuilds everything derived from the new parameters in order: the user info and type,
        // then the server content and URL manager, then the load.
        this.mCRHParams = createParams(savedInstanceState);
        initParams();
        initServerContent();
        loadUrl();
    }

    /**
     * 关闭页面
     */
    public void finish() {
        // The context must be an Activity, because superFinish casts it.
        superFinish();

    }

    /**
     * 重加载网页
     */
    public void refresh() {
        // Pushes the current cookies before reloading so the reloaded page sends them.
        synCookie();
        webView.reload();
    }


    public void synCookie() {
        // Runs only when cookie management is on. With no login cookie, the domain's cookies are
        // removed and a fresh cookie setup is applied; otherwise the login cookie is synced into
        // the WebView.
        if (!mCRHParams.isManagerCookie()) {
            return;
        }
        if (TextUtils.isEmpty(LoginManager.getInstance().getCurrentCookie())) {
            CacheUtil.deleteCookiesForDomain(mContext, mServerContent.getBaseUrl());
            HttpUtil.setCookie(webView, mServerContent.getDomain());
        } else {
            HttpUtil.syncCookie(mContext, webView, mServerContent.getDomain(),
                    LoginManager.getInstance().getCurrentCookie());
        }
    }

    /**
     * 模块切换页面刷新
     *
     * @param id xml type
     */
    protected void openInnerModule(final int id) {
        // Changing the type changes the XML entry the server content is built from, so both are
        // rebuilt before reloading.
        type = id;
        initServerContent();
        loadUrl();
    }

    void onCreateDialog(int id) {
        // Shows the source chooser. Item 0 opens the camera for the current pictureNo and item 1
        // opens the album pick; other ids do nothing.
        if (id == DIALOG) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(
                    mContext);
            builder.setTitle("请选择照片");
            builder.setItems(R.array.crh_img_source,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            final int which) {
                            switch (which) {
                                case 0:
                                    openCamera(pictureNo);
                                    break;
                                case 1:
                                    openPictureLib();
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
            builder.create().show();
            return;
        }
    }

    private void openCamera(final int type) {
        String[] mustPermissions = new String[2];
        mustPermissions[0] = Manifest.permission.CAMERA;
        mustPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                // The camera opens only when both camera and storage appear in the granted array.
                if (permission.length == 2) {
                    openCameraCheckPermission(type);
                }
            }

            @Override
            public void permissionDenied(String[] permission) {
                showInitPermissonsFail("您未允许系统访问您的存储权限或者相机权限，请到手机设置中打开相关设置进行操作");
            }
        }, mustPermissions);
    }

    /**
     * 打开摄像头
     *
     * @param type 调用界面标志
     */
    private void openCameraCheckPermission(final int type) {
        // The file name holds a timestamp and the picture type, so each capture writes a new file.
        String filePath = FileManager.getFile(DataType.Private, "", System.currentTimeMillis() + "temp" + type + ".png");
        file = new File(filePath);
        // The bizStr "0" always uses the in-app picture screen with bizStr. Otherwise types below
        // 2 and type 3 use that screen on API levels above 10. Type 2 uses the face camera when a
        // front camera exists, and any other case, such as 99, uses the system camera.
        if (bizStr.equals("0")) {
            Intent intent = new Intent(mContext, TakePictureActivity.class);
            intent.putExtra("picNo", type);
            intent.putExtra("bizStr", bizStr);
            intent.putExtra(PARAM_NAME, file.getPath());
            mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else if (Integer.parseInt(Build.VERSION.SDK) > Build.VERSION_CODES.GINGERBREAD_MR1 && (type < 2 || type == 3)) {
            Intent intent = new Intent(mContext, TakePictureActivity.class);
            intent.putExtra(PARAM_NAME, file.getPath());
            intent.putExtra("picNo", type);
            mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } else {
            if (CameraUtil.isFrontCameraExist() && type == 2) {//是否为前置
                if (mCRHParams.isShowMarkerOpt()) {
                    // Sets a static shared config value, so it also affects later face captures in
                    // the process.
                    CRHConfig.FACE_PHOTO_STYLE = 3;
                }
                Intent intent = new Intent(mContext, FaceCameraActivity.class);
                intent.putExtra(PARAM_NAME, file.getPath());// 文件全名
                mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            } else {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The system camera writes to the file through a content URI from the package's
                // FileProvider and is given write permission on it.
                Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent.putExtra("orientation", 0);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                mStarter.startActivityForResult(intent, REQUEST_CODE_CAMERA);
            }
        }
    }

    private void switchPicture(final int type) {
        // The type argument is not read; the chooser uses pictureNo, which callers set before this
        // call.
        String[] mustPermissions = new String[2];
        mustPermissions[0] = Manifest.permission.CAMERA;
        mustPermissions[1] = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        PermissionsUtil.requestPermission(mContext, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permission) {
                onCreateDialog(DIALOG);
            }

            @Override
            public void permissionDenied(String[] permission) {
                showInitPermissonsFail("您未允许系统访问您的存储设备，请到手机设置中打开相关设置操作");
            }
        }, mustPermissions);

    }

    private void openPictureLib() {
        // Plain album pick, whose result is uploaded or returned to takeIdCardCallback.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        mStarter.startActivityForResult(intent, REQUEST_CODE_PICLIB);
    }

    private void openPictureLib(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Same pick with a caller-chosen request code, such as the base64 variant used by
        // getPicture.
        mStarter.startActivityForResult(intent, requestCode);
    }

    /**
     * 拍照、选照片、扫码及视频录制返回后的回调
     *
     * @param requestCode 请求标识
     * @param resultCode  返回标识
     * @param data        返回数据
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The lifecycle hook and the file-chooser helper see every result first, including
        // cancelled ones.
        CRHModule.getInstance().getLifecycle().onActivityResult(mContext, webView, requestCode, resultCode, data);
        if (mShowFileChooseHelper != null) {
            mShowFileChooseHelper.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled photo or album request drops the pending ID-card callback, so a later
            // picture goes to the normal upload path.
            if (requestCode == REQUEST_CODE_CAMERA || requestCode == REQUEST_CODE_PICLIB) {
                takeIdCardCallback = null;
            }
            return;
        }
        String resultStr;
        if (requestCode == REQUEST_CODE_CAMERA
                || requestCode == REQUEST_CODE_PICLIB
                || requestCode == REQUEST_CODE_PICLIB_CRASH_REPORT) {

            if (requestCode == REQUEST_CODE_PICLIB_CRASH_REPORT) {
                try {
                    // The path lookup and any exception from it show a dialog asking the user to
                    // take a photo instead. Without a saved callback the picture is silently
                    // dropped.
                    String imagePath = GetImagePath.getPath(mContext, data.getData());
                    if (TextUtils.isEmpty(getPictureCallback))
                        return;
                    try {
                        // 通过getPath拿到图片路径
                        File fileDir = new File(saveDir);
                        if (!fileDir.exists()) {
                            fileDir.mkdirs();
                        }
                        // The picked image is scaled into a new timestamped file under saveDir,
                        // then encoded as base64 inside {"imageJsonStr": ...}.
                        File fileCrash = new File(fileDir, "screen_snapshot_" + System.currentTimeMillis() + ".jpg");
                        if (fileCrash.exists()) {
                            fileCrash.delete();
                        }
                        fileCrash.createNewFile();
                        ImageUtil.imageInProportion(imagePath, fileCrash);
                        String imageJson = String.format("{\"imageJsonStr\":\"%s\"}", ImageUtil.imgToBase64(BitmapFactory.decodeFile(fileCrash.getAbsolutePath())));
                        callJSFunc(getPictureCallback + "('" + imageJson + "')");
                    } catch (Exception e) {
                        CoreLogUtil.e(e);
                    }
                } catch (Exception e) {
                    CoreLogUtil.e(e);
                    CRHAlertDialog.Builder dialogBuilder = new CRHAlertDialog.Builder(mContext);
                    dialogBuilder.setTitle("提示")
                            .setMessage("您的手机无法选择相册,请拍照上传")
                            .setPositiveButton("确定", null)
                            .create().show();
                }
                return;
            }
            if (requestCode == REQUEST_CODE_PICLIB) {
                // Album picks are copied into a temp sandbox file, which becomes file so the code
                // below treats them like a capture.
                String path = BitmapUtil.copyMediaToSandBox(mContext, data.getData(),
                        FileManager.getPhotoFile(DataType.Temp, "tempAlbum" + System.currentTimeMillis() + ".png"));
                file = new File(path);
            }
            //获取新建file
            if (file != null && file.exists() && file.length() > 0) {
                String picType = PIC_TYPE_FRONT;
                if (pictureNo == 0) {
                    picType = PIC_TYPE_FRONT;
                } else if (pictureNo == 1) {
                    picType = PIC_TYPE_BACK;
                } else if (pictureNo == 2) {
                    picType = PIC_TYPE_FACE;
                } else if (pictureNo == 3) {
                    picType = PIC_TYPE_POLICE;
                } else if (pictureNo == 99) {
                    picType = PIC_TYPE_SIGN_PIC;
                }
                // With no ID-card callback, the photo is compressed to a private upload copy and
                // posted with its picture type and bizStr. Cookies fall back to the server
                // content's cookie when none were given.
                if (TextUtils.isEmpty(takeIdCardCallback)) {
                    if (TextUtils.isEmpty(cookieStr)) {
                        cookieStr = mServerContent.getCookie();
                    }
                    ApiManager.ready().putCookies(cookieDomain, cookieStr);
                    // A URL given to the five-argument takePictures overrides the server content's
                    // upload URL.
                    String uploadUrl = TextUtils.isEmpty(this.uploadUrl) ? mServerContent.getUploadUrl() : this.uploadUrl;
                    mOkHttpUtil.uploadPhotos(uploadUrl,
                            BitmapUtil.compressImage(file.getAbsolutePath(), FileManager.getPhotoFile(DataType.Private, "upload_" + file.getName())), picType, bizStr);
                } else {
                    // With a callback set, the image goes back as {"img": base64}, and the
                    // callback is cleared so it fires once.
                    String imageJson = String.format("{\"img\":\"%s\"}", ImageUtil.imgToBase64(file.getAbsolutePath()));
                    resultStr = takeIdCardCallback + "('" + imageJson + "');";
                    takeIdCardCallback = null;
                    callJSFunc(resultStr);
                }
            }
            return;
        } else if (requestCode == 546) {
            // 扫描二维码结果
            String result = data.getExtras().getString("result");
            // A null or blank QR callback name falls back to scanQRCodeCallback. The result is
            // read from the extras without a null check.
            if (scanQRCodeCallBack == null || "".equals(scanQRCodeCallBack.trim())) {
                scanQRCodeCallBack = "scanQRCodeCallback";
            }
            resultStr = scanQRCodeCallBack + "('" + result + "')";
        } else if (requestCode == REQUEST_DOUBLE_VIDEO) {//双录开户
            if (data == null) {
                return;
            }
            // The status defaults to 3 when absent. Status 5 sends only getSerialNo with the JSON.
            // Any other status sends finishVideo, and status 1 with non-empty JSON also sends
            // getSerialNo; for example, status 1 yields finishVideo('1') followed by getSerialNo.
            int res = data.getIntExtra(VideoActivity.TAG_STATUS, 3);
            String message = data.getStringExtra("message");
            String resultString = data.getStringExtra("json");//视频JSON
            if (res == 5) {
                resultStr = "getSerialNo('" + resultString + "')";
            } else {
                if (TextUtils.isEmpty(message)) {
                    resultStr = "APP_video.finishVideo('" + res + "')";
                } else {
                    resultStr = "APP_video.finishVideo('" + res + "','" + message + "')";
                }
                callJSFunc(resultStr);
                if (res == 1 && !TextUtils.isEmpty(resultString)) {
                    resultStr = "getSerialNo('" + resultString + "')";
                } else {
                    return;
                }
            }
        } else if (requestCode == REQUEST_SINGLE_VIDEO || requestCode == REQUEST_SINGLE_VIDEO2) {
            if (data == null) {
                return;
            }
            // A non-zero status reports the error number (default -1), the error text and the
            // video path, with missing extras turned into defaults. Status 0 passes the recorder's
            // JSON.
            if (data.getIntExtra("status", 0) != 0) {
                int res;
                if (data.hasExtra("errorNo")) {
                    res = data.getIntExtra("errorNo", -1);
                } else {
                    res = -1;
                }
                String msg = "";
                if (data.hasExtra("errorInfo")) {
                    msg = data.getStringExtra("errorInfo");
                } else {
                    msg = "";
                }
                String videoFilePath;
                if (data.hasExtra("videoFilePath")) {
                    videoFilePath = data.getStringExtra("videoFilePath");
                } else {
                    videoFilePath = "";
                }
                resultStr = "finishSVideo(" + res + ",'" + msg + "','" + videoFilePath + "','')";

            } else {
                resultStr = data.getStringExtra("json");
                resultStr = "finishSVideo('" + resultStr + "')";
            }
        } else {
            return;
        }
        // Reached only by the QR, double-video and single-video branches, which set resultStr
        // above.
        callJSFunc(resultStr);
    }


    /**
     * 调用页面js方法
     *
     * @param script js语句
     */
    public void callJSFunc(String script) {
        // Runs the script by loading a javascript: URL in the current WebView. Arguments built by
        // callers are inserted as written, with no escaping.
        StringBuffer url = new StringBuffer();
        url.append("javascript:").append(script);
        if (this.webView != null) {
            this.webView.loadUrl(url.toString());
        }

    }

    /**
     * 清除cookie及缓存
     */
    public void clearCookieHandle() {
        // Removes the cookies for the base URL's domain, then empties the temp and upload image
        // folders.
        CacheUtil.deleteCookiesForDomain(mContext, mServerContent.getBaseUrl());
        clearCache();
    }

    /**
     * 权限被拒绝时提示并引导到权限设置
     *
     * @param msg         提示信息
     */
    public void showInitPermissonsFail(final String msg) {
        // The confirm button opens the system permission settings; the dialog is shown
        // immediately.
        CRHAlertDialog.Builder builder = new CRHAlertDialog.Builder(this.mContext);
        builder.setMessage(msg);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                PermissionUitl.goPermissionSetting(mContext);
            }
        });
        CRHAlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * 退出确认框的按钮事件
     */
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        // Shared by both buttons of the back dialog. Only the positive button notifies the host
        // and closes the page.
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case AlertDialog.BUTTON_POSITIVE:
                    if (CRHModule.getInstance().getCrhsdkCallback() != null) {
                        CRHModule.getInstance().getCrhsdkCallback().returnApp("quit");
                    }
                    KernelHelper.this.finish();
                    break;
            }
        }
    };

    /**
     * 跳到拍摄视频
     */
    private void startDoubleRecord() {
        // videoPort and roomId are parsed with Integer.valueOf, so a non-numeric value throws;
        // empty or null values send 0.
        Intent intent = new Intent();
        intent.putExtra("userId", userId);
        intent.putExtra("appGuid", appGuid);
        intent.putExtra("empId", empNo);
        if (videoServer != null && !"".equals(videoServer)) {
            intent.putExtra("videoServer", videoServer);
        } else {
            intent.putExtra("videoServer", "");
        }
        if (videoPort != null && !"".equals(videoPort)) {
            intent.putExtra("videoPort", Integer.valueOf(videoPort));
        } else {
            intent.putExtra("videoPort", 0);
        }
        if (roomId != null && !"".equals(roomId)) {
            intent.putExtra("roomId", Integer.valueOf(roomId));
        } else {
            intent.putExtra("roomId", 0);
        }

        // The config flag chooses which video activity opens. Either one reports back through
        // REQUEST_DOUBLE_VIDEO.
        if (CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO) {
            intent.setClass(mContext, FZDoubleVideoActivity.class);
        } else {
            intent.setClass(mContext, VideoActivity.class);
        }
        mStarter.startActivityForResult(intent, REQUEST_DOUBLE_VIDEO);
    }

    private void startPluginDoubleRecord(Map<String, String> paramMap) {
        // Sends the bridge's whole parameter map to the routed module instead of starting a local
        // activity.
        RouteBus.route().post(mContext, com.obrito.lib.core.route.Module.AnyChat, RouteType.OPEN_ANYCHAT_PLUNGIN, paramMap);
    }

    /**
     * 版本检查
     *
     * @param callbackFunc 回调方法名
     */
    public void checkVersion(String callbackFunc) {
        // Reads the version code on the calling thread and reports it on the main thread. An empty
        // callback name falls back to checkVersion.
        final String version = String.valueOf(DeviceUtil.getVersionCode(mContext));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackFunc == null || "".equals(callbackFunc)) {
                    callJSFunc("checkVersion" + "('1'" + ",'" + version + "')");
                } else {
                    callJSFunc(callbackFunc + "('1'" + ",'" + version + "')");
                }
            }
        });

    }

    /**
     * 浏览器里点击微信支付
     *
     * @param productName 产品名称
     * @param payNum      支付的产品编号
     * @param amount      支付的产品金额
     */
    private void wechatPay(String productName, String payNum, String amount) {
        // Does nothing when the host registered no payment handler. A failing payment call is only
        // logged, with no result sent to the page.
        Pay pay = CRHModule.getInstance().getCRHInterfaceManager().getPay();
        if (pay != null) {
            try {
                String resultCode = pay.apply(productName, payNum, amount);
                callJSFunc("wechatPayResult('" + resultCode + "');");
            } catch (Exception e) {
                CoreLogUtil.e(e);
            }
        }
    }

    /**
     * 浏览器里点击支付宝支付
     *
     * @param productName 产品名称
     * @param payNum      支付的产品编号
     * @param amount      支付的产品金额
     */
    private void aliPay(String productName, String payNum, String amount) {
        // Same flow as the other payment call, reporting to aliPayResult instead.
        Pay pay = CRHModule.getInstance().getCRHInterfaceManager().getPay();
        if (pay == null) {
            return;
        }
        try {
            String resultCode = pay.apply(productName, payNum, amount);
            callJSFunc("aliPayResult('" + resultCode + "');");
        } catch (Exception e) {
            CoreLogUtil.e(e);
        }
    }

    /**
     * 清除cache
     */
    private void clearCache() {
        // Deletes the temp and upload image folders. They are recreated when needed, as in the
        // base64 pick branch.
        CacheUtil.deleteFile(new File(saveDir));
        CacheUtil.deleteFile(new File(uploadDir));
    }

    /**
     * Paired with unRegisterAppStateChangeListener in onDestroy so a destroyed page no longer
     * receives app state events.
     */
    private void registerAppStateChangeListener() {
        ActivityLifecycleCallbacks.getInstance().addAppStateChangeListener(mOnAppStateChangeListener);
    }

    private void unRegisterAppStateChangeListener() {
        ActivityLifecycleCallbacks.getInstance().removeAppStateChangeListener(mOnAppStateChangeListener);
    }
}
