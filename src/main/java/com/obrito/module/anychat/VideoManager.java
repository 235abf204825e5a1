/*
 * Runs one two-party video session in a VideoActivity on top of the AnyChat SDK. start stores the
 * session parameters, starts the SDK and registers this object for its events, inflates the
 * layout, connects and logs in, and starts a 500 ms polling timer. SDK callbacks then drive the
 * session: login enters the room, room and user events switch the remote camera and mic, and text
 * or buffer messages decide the outcome. That outcome goes out once through the callback taken in
 * start. bOnPaused and the two opened flags are shared by the poll, the event handlers, onRestart
 * and onDestroy.
 */
package com.obrito.module.anychat;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.uti.TimerHelper;
import com.obrito.module.anychat.activity.VideoActivity;
import com.obrito.module.anychat.config.ConfigEntity;
import com.obrito.module.anychat.config.ConfigService;
import com.obrito.module.anychat.model.Size;

import java.nio.charset.Charset;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频操作相关
 */
public class VideoManager implements AnyChatBaseEvent, AnyChatTransDataEvent,
        AnyChatTextMsgEvent, AnyChatStateChgEvent, View.OnClickListener {
    private static final String TAG = "VideoManager";
    public static final int VERSION_1 = 2;
    public static final int VERSION_2 = 3;
    public static final int VERSION_3 = 4;
    public static final int OLD_VERSION = 1;
    /**
     * Static and mutable, so a value set before start applies to every later session.
     * initialLayout maps VERSION_1, VERSION_2 and VERSION_3 to layouts _2, _3 and _4, and maps any
     * other value, OLD_VERSION included, to the base layout; start uses the screen-derived capture
     * size only for VERSION_1.
     */
    public static int UI_VERSION = VERSION_1;
    public static boolean isNeedBackTip = false;
    /**
     * Null until initialSDK runs; CheckVideoStatus, onRestart and onDestroy test for null before
     * touching it.
     */
    public AnyChatCoreSDK anychat = null;
    public Context context;
    public View view;
    public VideoActivity activity;
    public int _height, _width; // 屏幕高宽
    private Intent resultIntent;
    private SurfaceView myView, otherView;
    /**
     * While true, CheckVideoStatus binds no surfaces. onDestroy sets it; start clears it, and
     * onRestart clears it only on its option-83 path.
     */
    boolean bOnPaused = false;
    private int videoServerPort;
    /**
     * selfUserID names the local login and tags log records. empId is the remote user whose video,
     * audio and messages are handled; SDK calls pass -1 for the local side.
     */
    private int selfUserID;
    private int empId;
    private String videoServerIp;
    private int roomId;
    private String appGuid;
    private AnyChatManager.AnyChatCallBack anyChatCallBack;
    /**
     * True once that side's surface has been handed to SetVideoPos. Every path that turns a camera
     * off clears the matching flag so the next poll binds the surface again.
     */
    private boolean bSelfVideoOpened = false;
    private boolean bOtherVideoOpened = false;
    private ImageView mCameraSwitchImage;
    private View mBtnBack;
    private TextView mVideoMessage;
    private String extraInfo;
    /**
     * Holds the whole text message that contained "serial_no"; it is sent as the videoNo of
     * failure and timeout results.
     */
    private String videoNo;
    /**
     * Decremented one second after each failed connection while it is above zero.
     */
    private int retryCount;
    /**
     * mTimer runs mTimerTask every 500 ms; the task posts to handler, which runs CheckVideoStatus
     * on the thread that called start.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler handler;
    /**
     * Capture size chosen in start; ApplyVideoConfig reads it only in custom config mode.
     */
    private Size bestSize;
    private FrameLayout mTitle;

    private boolean isVideoRepulse = false;
    /**
     * One-shot 30-second no-answer timeout armed by connect and cancelled by stopTask.
     */
    private TimerHelper enterRoomTimer = new TimerHelper();

    /**
     * Leaves activity null, while getDisplaySize, initialLayout and shut all dereference it, so
     * start needs the VideoActivity constructor.
     */
    public VideoManager(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    /**
     * Uses the activity's relativeLayout as the root view and measures the visible display at
     * construction.
     */
    public VideoManager(Context context, VideoActivity videoActivity) {
        this(context, videoActivity.relativeLayout);
        activity = videoActivity;
        getDisplaySize();
    }

    /**
     * Pushes the stored ConfigService settings into the SDK's global options. It is called from
     * initialSDK right after InitSDK, and in custom mode it reads bestSize, so start must set
     * bestSize before initialSDK.
     */
    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(context);
        if (configEntity.mConfigMode == 1) // 自定义视频参数
        {
            AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.mVideoBitrate);
            AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.mVideoQuality);
            AnyChatCoreSDK.SetSDKOptionInt(33, configEntity.mVideoFps);
            // The option set here is four times the frame rate: 15 fps gives 60.
            AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.mVideoFps * 4);
            int videoWidth;
            int videoHeight;
            // Width takes the longer side and height the shorter one, so capture is always
            // landscape. The HD size 600x800 becomes 800x600, and 480x320 stays 480x320.
            if (bestSize.getWidth() > bestSize.getHeight()) {
                videoWidth = bestSize.getWidth();
            } else {
                videoWidth = bestSize.getHeight();
            }
            if (bestSize.getWidth() < bestSize.getHeight()) {
                videoHeight = bestSize.getWidth();
            } else {
                videoHeight = bestSize.getHeight();
            }
            AnyChatCoreSDK.SetSDKOptionInt(38, videoWidth);
            AnyChatCoreSDK.SetSDKOptionInt(39, videoHeight);

            CoreLogUtil.d(TAG, " best video size :" + videoWidth + "x" + videoHeight);
            AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.mVideoPreset);
        }

        // A null or empty GUID leaves that SDK option untouched.
        if (!TextUtils.isEmpty(appGuid)) {
            AnyChatCoreSDK.SetSDKOptionString(300, appGuid);
        }
        AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.mConfigMode);
        AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.mEnableP2P);
        AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.mVideoOverlay);

        // 回声消除
        AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.mEnableAEC);

        // 视频编码参数-使用硬件编码
        AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.mUseHWCodec);

        // 设置视频旋转模式
        AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.mVideoRotateMode);

        // 不同机型不同摄像头之间颜色的偏正处理
        AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.mFixColorDeviation);

        // 显示本地视频和远程视频的时候采取系统提供的GPU渲染机制，不需要应用层做YUV数据转换处理
        AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.mVideoShowGPURender);

        // 视频数据自动旋转控制（只对GPU视频数据采集有效）
        AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.mVideoAutoRotation);
    }

    /**
     * Polled every 500 ms through handler. Each side's surface is bound once, after its camera
     * state reads 2 and its video width is non-zero; the opened flags stop it being bound again.
     */
    private void CheckVideoStatus() {
        if (bOnPaused)
            return;
        if (anychat == null)
            return;

        if (!bOtherVideoOpened && anychat.GetCameraState(empId) == 2
                && anychat.GetUserVideoWidth(empId) != 0) {
            // 显示远程视频
            SurfaceHolder holder = otherView.getHolder();
            int videoShowMode = AnyChatCoreSDK
                    .GetSDKOptionInt(83);
            // Unless option 83 reads 5, the surface buffer gets RGB_565 and the stream's own size:
            // a 640x480 remote stream gives a 640x480 buffer. When it reads 5, sizing is left to
            // the video helper that initialLayout and onRestart bind.
            if (videoShowMode != 5) {
                holder.setFormat(PixelFormat.RGB_565);
                holder.setFixedSize(anychat.GetUserVideoWidth(empId),
                        anychat.GetUserVideoHeight(empId));
            }
            anychat.SetVideoPos(empId, holder.getSurface(), 0, 0, 0, 0);
            bOtherVideoOpened = true;
        }
        if (!bSelfVideoOpened && anychat.GetCameraState(-1) == 2
                && anychat.GetUserVideoWidth(-1) != 0) {
            // 显示本地视频
            SurfaceHolder holder = myView.getHolder();
            int videoShowMode = AnyChatCoreSDK
                    .GetSDKOptionInt(83);
            if (videoShowMode != 5) {
                holder.setFormat(PixelFormat.RGB_565);
                holder.setFixedSize(anychat.GetUserVideoWidth(-1),
                        anychat.GetUserVideoHeight(-1));
            }
            anychat.SetVideoPos(-1, holder.getSurface(), 0, 0, 0, 0);
            bSelfVideoOpened = true;
        }
    }

    /**
     * Matching is exact for "verified" and "unverified". A message such as "unverified;too dark"
     * matches neither and, unless it contains "serial_no", is shown to the user as identity text.
     */
    private void callBackNoReason(String message) {
        if ("verified".equals(message)) {
            //视频通过了
            resultFinish("", 1);
            shut();
        } else if (TextUtils.equals("unverified", message)) {
            //视频挂断了，不通过
            // 回调硬件唯一编号
            resultFinish("", videoNo, 3);
            shut();
        } else if (message.contains("serial_no")) {
            //硬件唯一编号，保存后给后边使用
            videoNo = message;
        } else {
            //用户当前的身份信息
            extraInfo = message;
            mVideoMessage.setText(message);
        }
    }

    /**
     * Any message containing "unverified" enters this branch before the serial check. A bare
     * "unverified" does nothing and leaves the call open. "unverified;too dark" reports type 3
     * with the reason "too dark" and then closes the activity.
     */
    private void callBackReason(String message) {
        if ("verified".equals(message)) {
            //视频通过了
            resultFinish("", 1);
            shut();
        } else if (message.contains("unverified")) {
            //视频挂断了，不通过；不带理由时不处理
            if (!TextUtils.equals("unverified", message)) {
                //展示理由
                String reason = message.replace("unverified;", "");
                // 回调硬件唯一编号
                resultFinish(reason, videoNo, 3);
                shut();
            }
        } else if (message.contains("serial_no")) {
            //硬件唯一编号，保存后给后边使用
            videoNo = message;
        } else {
            //用户当前的身份信息
            extraInfo = message;
            mVideoMessage.setText(message);
        }
    }

    /**
     * Adds the status-bar height to the current top margin, so calling it twice on one view shifts
     * the view twice. The view must have MarginLayoutParams.
     */
    private void configStatusBar(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin += VideoConstant.getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Grows the title by the status-bar height and pads its top by the same amount, so the title's
     * content keeps its height below the status bar.
     */
    private void configStatusBarTitle(View view) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int status = VideoConstant.getStatusBarHeight(context);
        layoutParams.height += status;
        view.setPadding(0, status, 0, 0);
        view.setLayoutParams(layoutParams);
    }

    /**
     * With the flag set, each record is serialized with the local user id and sent to the page's
     * videoLogCallback JavaScript function; otherwise it goes only to logcat.
     */
    private void dotRecordInfo(String message) {
        if (CRHAnyChatService.IS_NEED_ANYCHAT_DOT) {
            JSUtil.callJSFunc("videoLogCallback", JsonUtil.objectToJson(new RecordInfo(selfUserID, message)));
        } else {
            Log.d(TAG, "dotRecordInfo ---" + message);
        }
    }

    /**
     * 布局初始化
     */
    private void initialLayout() {
        // The chosen layout is inflated straight into activity.relativeLayout, so every view
        // looked up below must exist in each of the four layouts.
        int layout = R.layout.layout_anychat_view;
        if (UI_VERSION == VERSION_1) {
            layout = R.layout.layout_anychat_view_2;
        } else if (UI_VERSION == VERSION_2) {
            layout = R.layout.layout_anychat_view_3;
        } else if (UI_VERSION == VERSION_3) {
            layout = R.layout.layout_anychat_view_4;
        }
        View view = LayoutInflater.from(activity).inflate(layout, activity.relativeLayout);

        myView = view.findViewById(R.id.surface_my_video);
        otherView = view.findViewById(R.id.surface_his_video);
        mCameraSwitchImage = view.findViewById(R.id.iv_change_camera);
        mVideoMessage = view.findViewById(R.id.tv_video_text);
        mTitle = view.findViewById(R.id.fl_title);
        mCameraSwitchImage.setOnClickListener(this);
        // This first visibility is only a default. It is overridden below when more than one
        // camera exists, and the VERSION_3 rule hides the button in all cases, so that rule has to
        // stay last.
        mCameraSwitchImage.setVisibility(CRHAnyChatService.IS_NEED_SWITCH_CAMERA ? View.VISIBLE : View.GONE);
        mBtnBack = view.findViewById(R.id.tv_back);
        mBtnBack.setOnClickListener(this);

        // Layouts with a title bar absorb the status bar inside the title; the others push the
        // back and switch buttons down one at a time.
        if (mTitle != null) {
            configStatusBarTitle(mTitle);
        } else {
            configStatusBar(mBtnBack);
            configStatusBar(mCameraSwitchImage);
        }

        SurfaceHolder holder = otherView.getHolder();
        // Puts the remote surface above the window, and so above the local preview. It is applied
        // again at the end of this method.
        otherView.setZOrderOnTop(true);

        // 保持屏幕常亮
        holder.setKeepScreenOn(true);
        myView.setOnClickListener(this);
        ConfigEntity configEntity = ConfigService.LoadConfig(context);
        if (configEntity.mVideoOverlay != 0) {
            myView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // 判断是否选择使用GPU原始数据方式采集
        if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
            myView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                mCameraSwitchImage.setVisibility(View.VISIBLE);
            }
        } else {
            // Needs anychat, so initialLayout must run after initialSDK, as start orders it.
            String[] videoCapStrings = anychat.EnumVideoCapture();
            if (videoCapStrings != null && videoCapStrings.length > 1) {
                mCameraSwitchImage.setVisibility(View.VISIBLE);
                for (String videoCapString : videoCapStrings) {
                    if (videoCapString.indexOf("Front") >= 0) {
                        // 找前置
                        anychat.SelectVideoCapture(videoCapString);
                        break;
                    }
                }
            }
        }
        if (UI_VERSION == VERSION_3) {
            // 该版本隐藏切换摄像头按钮
            mCameraSwitchImage.setVisibility(View.GONE);
        }

        // 绑定视频
        if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
            int index = anychat.mVideoHelper.bindVideo(otherView.getHolder());
            anychat.mVideoHelper.SetVideoUser(index, empId);
        }
        otherView.setZOrderOnTop(true);
    }

    private void initialSDK() {
        // Takes the SDK instance and registers this object for its base, text, transfer and state
        // events, so all callbacks below arrive here.
        anychat = AnyChatCoreSDK.getInstance(context);
        anychat.SetBaseEvent(this);
        anychat.SetTextMessageEvent(this);
        anychat.SetTransDataEvent(this);
        anychat.SetStateChgEvent(this);

        // 初始化sdk
        anychat.InitSDK(Build.VERSION.SDK_INT, 0);

        // 应用视频参数配置
        ApplyVideoConfig();

        // Paired with DestroySensor in onDestroy.
        anychat.mSensorHelper.InitSensor(context);

        // 以下代码配合mCameraHelper来使用，完成将状态回传给AnyChat平台
        AnyChatCoreSDK.mCameraHelper.SetContext(activity);
    }

    /**
     * 重置视频画面显示
     */
    private void refreshAV() {
        anychat.UserCameraControl(empId, 1);
        anychat.UserSpeakControl(empId, 1);
        anychat.UserCameraControl(-1, 1);
        anychat.UserSpeakControl(-1, 1);
        bOtherVideoOpened = false;
        bSelfVideoOpened = false;
    }

    /**
     * Only finishes the activity; the SDK is torn down in onDestroy.
     */
    private void shut() {
        activity.finish();
    }

    /**
     * 启动定时任务，防止视频长时间未接连情况的发生
     */
    private void startTask() {
        enterRoomTimer.startTimer(new TimerTask() {
            @Override
            public void run() {
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("由于长时间未接通视频，请退出后重试！");
                        builder.setTitle("温馨提示");
                        builder.setCancelable(false);
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                resultFinish("", videoNo, 6);
                                shut();
                            }
                        });
                        builder.create().show();
                    }
                });
            }
        }, 30000L);
    }

    /**
     * 停掉定时任务
     */
    private void stopTask() {
        enterRoomTimer.stopTimer();
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {
        // Like several handlers below, this one only records the event name through dotRecordInfo.
        dotRecordInfo("OnAnyChatActiveStateChgMessage");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {
        dotRecordInfo("OnAnyChatChatModeChgMessage");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bChatMode) {
        dotRecordInfo("OnAnyChatChatModeChgMessage");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        dotRecordInfo("连接服务器结果  bSuccess：" + bSuccess);
        // On a failure with retries left, a runnable is posted to the UI thread one second later.
        // It only decrements the count and logs it. With no retries left, only the exhaustion is
        // logged.
        if (!bSuccess) {
            if (retryCount > 0) {
                dotRecordInfo("链接失败，1秒后开始重连 ");
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        retryCount--;
                        dotRecordInfo("开始重连 " + ",重连剩余次数" + retryCount);
                    }
                }, 1000);
            } else {
                dotRecordInfo("重连次数用完，连接失败！ ");
            }
        }
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        dotRecordInfo("进入房间成功，信息 dwRoomId：" + dwRoomId + "   dwErrorCode:" + dwErrorCode);
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        dotRecordInfo("OnAnyChatLinkCloseMessage 日志 dwErrorCode：" + dwErrorCode);
        // Each side's camera and mic are closed only if its surface was bound. The outcome is then
        // reported as type 2 and the activity closes.
        if (bOtherVideoOpened){
            anychat.UserCameraControl(empId, 0);
            anychat.UserSpeakControl(empId, 0);
            bOtherVideoOpened = false;
        }
        if (bSelfVideoOpened) {
            anychat.UserCameraControl(-1, 0);
            anychat.UserSpeakControl(-1, 0);
            bSelfVideoOpened = false;
        }
        resultFinish("", 2);
        shut();
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        // Error code 0 enters the room with an empty password and selects camera 1. Any other code
        // reports type 2 with a timeout message and closes.
        if (dwErrorCode == 0) {
            anychat.EnterRoom(roomId, "");
            // 打开默认前置摄像头
            AnyChatCoreSDK.mCameraHelper.SelectCamera(1);
            dotRecordInfo("系统登录成功开始进入房间，信息Id：" + roomId);
        } else {
            resultFinish("连接超时", 2);
            shut();
        }
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenOrClose) {
        dotRecordInfo("OnAnyChatMicStateChgMessage");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
        dotRecordInfo("OnAnyChatOnlineUserMessage 日志 dwUserNum：" + dwUserNum + "  dwRoomId:" + dwRoomId);
        // Every online-user event rebinds and refreshes on the option-83 path of onRestart. A
        // count of at least two users cancels the no-answer timeout.
        onRestart();
        if (dwUserNum >= 2) {
            stopTask();
        }
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {
        dotRecordInfo("OnAnyChatP2PConnectStateMessage");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatSDKFilterData(byte[] lpBuf, int dwLen) {
        dotRecordInfo("OnAnyChatSDKFilterData");
    }

    /**
     * 执行视频相关操作
     */
    public void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwWidth,
                                             int dwHeight) {
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserId,
                                     boolean bSecret, String message) {
        dotRecordInfo("OnAnyChatTextMessage 接收信息指令日志 dwFromUserid：" + dwFromUserid
                + "  message：" + message);
        // Created on the first text message and not read in this class.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        // The static IS_SHOW_REASON flag picks the parser; both parsers store the serial, show
        // identity text, and close on a verdict.
        if (CRHAnyChatService.IS_SHOW_REASON) {
            callBackReason(message);
        } else {
            callBackNoReason(message);
        }
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
        dotRecordInfo("OnAnyChatTransBuffer");
        // The bytes are decoded as UTF-8. A payload containing "SYS" and "10000", such as
        // "SYS:10000", reports success; any other "SYS" payload reports type 3 with the payload as
        // both reason and serial. Neither path closes the activity. Payloads without "SYS" are
        // passed on to empId as a text message.
        String message = new String(lpBuf, Charset.forName("UTF-8"));
        if (!TextUtils.isEmpty(message) && message.contains("SYS")) {
            if (message.contains("10000")) {
                resultFinish("成功", 1);
            } else {
                resultFinish(message, message, 3);
            }
        } else {
            anychat.SendTextMessage(empId, 1, message);
        }
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId) {
        dotRecordInfo("OnAnyChatTransBufferEx");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatTransFile(int dwUserid, String fileName, String tempFilePath, int dwFileLength,
                                   int wParam, int lParam, int dwTaskId) {
        dotRecordInfo("OnAnyChatTransFile");
    }

    /**
     * 执行视频相关操作
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        dotRecordInfo("OnAnyChatUserAtRoomMessage 日志 dwUserId：" + dwUserId + "  bEnter:" + bEnter);
        // Events about other users are ignored. When the remote user leaves, the call closes with
        // type 2. When the remote user enters, the timeout stops and the remote camera and mic are
        // opened; the next poll binds the surface.
        if (dwUserId == empId) {
            if (!bEnter) {
                // 客服进入房间状态如果关闭，关闭客服视频
                anychat.UserCameraControl(dwUserId, 0);
                anychat.UserSpeakControl(dwUserId, 0);
                bOtherVideoOpened = false;
                resultFinish("", 2);
                shut();
            } else {
                // 客服进入房间状态如果开始，打开客服视频
                stopTask();
                anychat.UserCameraControl(dwUserId, 1);
                anychat.UserSpeakControl(dwUserId, 1);
            }
        }
    }

    /**
     * 初始化
     */
    public void connect() {
        // Login is called right after Connect, without waiting; its result arrives in
        // OnAnyChatLoginMessage, which enters the room. The no-answer timeout starts here.
        anychat.Connect(videoServerIp, videoServerPort);
        anychat.Login("user" + selfUserID, "123456");
        dotRecordInfo("开始连接服务器 地址：" + videoServerIp + ":" + videoServerPort);

        startTask();
    }

    public void getDisplaySize() {
        Rect rect = new Rect();
        activity.relativeLayout.getWindowVisibleDisplayFrame(rect);
        // rect.height() already excludes the top offset, and it is subtracted again: a frame with
        // top 72 and bottom 1920 gives 1848 - 72 = 1776.
        _height = rect.height()
                - (rect.top);
        _width = rect.width();
    }

    /**
     * 切换摄像头或返回
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        if (v == mCameraSwitchImage) {
            // In the helper capture mode the helper switches cameras. Otherwise the first listed
            // device that differs from the current one is chosen, with the local camera off during
            // the swap. The cleared flag makes the poll rebind the preview; with a single device
            // nothing changes.
            if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
                AnyChatCoreSDK.mCameraHelper.SwitchCamera();
            } else {
                String[] cameras = anychat.EnumVideoCapture();
                String curCamera = anychat.GetCurVideoCapture();
                for (int i = 0; i < cameras.length; i++) {
                    if (curCamera.equals(cameras[i])) {
                        continue;
                    } else {
                        // 关闭本地视频
                        anychat.UserCameraControl(-1, 0);
                        bSelfVideoOpened = false;
                        anychat.SelectVideoCapture(cameras[i]);
                        anychat.UserCameraControl(-1, 1);
                        break;
                    }
                }
            }

        }
        // The back button reports the user leaving as type 2 and hands closing to the activity's
        // videoFinish.
        if (v == mBtnBack) {
            resultFinish("", 2);
            activity.videoFinish();
        }

    }

    /**
     * activity的生命周期
     */
    public void onDestroy() {
        // bOnPaused is set first so a poll that is already running binds no surface during
        // teardown. mTimer exists only after start, so with a non-null SDK this method relies on
        // start having run. Clearing handler makes any timer tick still pending return early.
        stopTask();

        if (anychat != null) {
            bOnPaused = true;
            anychat.UserCameraControl(empId, 0);
            anychat.UserSpeakControl(empId, 0);
            anychat.UserCameraControl(-1, 0);
            anychat.UserSpeakControl(-1, 0);
        }
        if (anychat != null) {
            // 取消定时器
            mTimer.cancel();
            anychat.mSensorHelper.DestroySensor();
            anychat.LeaveRoom(roomId);
            anychat.Logout();
            anychat.Release();
            mTimerTask = null;
            handler = null;
        }
    }

    /**
     * activity的生命周期
     */
    public void onPause() {
        // Pausing ends the activity, so the call never continues in the background. The caller
        // hears of it as the user leaving (type 2), unless a result was already given.
        resultFinish("", 2);
        shut();
    }

    /**
     * activity的生命周期
     */
    public void onRestart() {
        // Does nothing unless option 83 reads 5. In that case it rebinds the remote surface,
        // reopens audio and video, and lets polling resume.
        if (anychat != null) {
            // 绑定视频
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int index = anychat.mVideoHelper
                        .bindVideo(otherView.getHolder());
                anychat.mVideoHelper.SetVideoUser(index, empId);
                refreshAV();
                bOnPaused = false;
            }
        }
    }

    /**
     * activity的生命周期
     */
    public void onResume() {
    }

    /**
     * 执行关闭操作
     */
    public void resultFinish(String message,
                             int roomListenerType) {
        // Passes an empty serial.
        resultFinish(message, "", roomListenerType);
    }

    /**
     * 执行关闭操作
     */
    public void resultFinish(String message, String videoNo,
                             int roomListenerType) {
        // One-shot: the callback is cleared after its first use, so the first outcome wins. For
        // example, the type 2 from onPause after a "verified" message is dropped.
        if (anyChatCallBack != null) {
            anyChatCallBack.onCallBack(roomListenerType, videoNo, message);
            anyChatCallBack = null;
        }
    }

    /**
     * 与用户信息相关
     */
    @SuppressLint("HandlerLeak")
    public void start(String appGuid, int selfUserID, int empId,
                      String videoServerIp, int videoServerPort,
                      int roomId) {
        this.selfUserID = selfUserID;
        this.empId = empId;
        this.videoServerIp = videoServerIp;
        this.videoServerPort = videoServerPort;
        this.roomId = roomId;
        this.appGuid = appGuid;
        // VERSION_1 uses the screen-derived size from VideoConstant and the other versions use
        // 480x320; the HD flag replaces either with 600x800.
        bestSize = UI_VERSION == VERSION_1 ? VideoConstant.getVideoSize(context) : new Size(480, 320);

        if (CRHAnyChatService.IS_HD_VIDEO) {
            bestSize = new Size(600, 800);
        }
        dotRecordInfo("本地用户：" + selfUserID + " 对方用户 " + empId);
        bOnPaused = false;
        bSelfVideoOpened = false;
        bOtherVideoOpened = false;
        isVideoRepulse = false;
        // The callback is fetched before initialSDK so that results from the first SDK events can
        // be delivered.
        anyChatCallBack = AnyChatManager.getInstance().getAnyChatCallBack();
        initialSDK();
        initialLayout();
        connect();
        // The no-argument Handler binds to the calling thread's looper, and CheckVideoStatus
        // touches views, so start must run on the main thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                CheckVideoStatus();
                super.handleMessage(msg);
            }
        };
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (null == handler) {
                    return;
                }
                handler.sendMessage(new Message());
            }
        };
        // Daemon timer: the first poll comes after one second, then one every 500 ms until
        // onDestroy cancels it.
        mTimer = new Timer(true);
        mTimer.schedule(mTimerTask, 1000, 500);
    }

    /**
     * Payload serialized by dotRecordInfo: the local user id and the event text.
     */
    class RecordInfo {
        int userId;
        String recodeInfo;

        public RecordInfo(int userId, String recodeInfo) {
            this.userId = userId;
            this.recodeInfo = recodeInfo;
        }
    }
}
