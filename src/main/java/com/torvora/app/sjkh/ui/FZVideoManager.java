/*
 * Runs a two-party video session through the AnyChat SDK for an FZDoubleVideoActivity and reports
 * its outcome as a VideoActivity.TAG_STATUS result extra. start() stores the connection parameters
 * and resets all state. It then initializes the SDK and views, connects and logs in, and starts a
 * timer that polls CheckVideoStatus on a Handler until both surfaces are bound. A successful login
 * enters the room, and the online-user callback opens camera and microphone for both sides. Peer
 * text messages and disconnect events decide the result, with quitCount keeping most exit paths
 * from reporting twice. shut() stops polling, closes the streams and tears down the SDK session.
 */
package com.torvora.app.sjkh.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.AnyChatTextMsgEvent;
import com.bairuitech.anychat.AnyChatTransDataEvent;
import com.obrito.module.anychat.config.ConfigEntity;
import com.obrito.module.anychat.config.ConfigService;
import com.torvora.app.sjkh.common.Constants;
import com.torvora.app.sjkh.core.CRHConfig;
import com.torvora.app.sjkh.util.LogUtil;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FZVideoManager implements AnyChatBaseEvent, AnyChatTransDataEvent, AnyChatTextMsgEvent, AnyChatStateChgEvent, View.OnClickListener {

	/**
	 * Null until initialSDK runs; onPause, onRestart and shut check for null, but the SDK
	 * callbacks assume it is already set.
	 */
	public AnyChatCoreSDK anychat = null;
	public FZDoubleVideoActivity activity;
	public Context context;

	/**
	 * selfUserID only builds the login name in connect(); empId is the peer, while -1 stands for
	 * the local user in every SDK call here.
	 */
	private int selfUserID;
	private int empId;

	/**
	 * While true, CheckVideoStatus does nothing; onPause sets it, and only onRestart and start
	 * clear it.
	 */
	boolean bOnPaused = false;
	/**
	 * Once a flag is true, that side's surface is not rebound; refreshAV and the disconnect
	 * handlers reset the flags so the next timer tick binds again.
	 */
	private boolean bSelfVideoOpened = false;
	private boolean bOtherVideoOpened = false;
	/**
	 * 0 means no final result has been reported yet; each guarded exit path increments it before
	 * setResult and onDestroy, so later paths skip reporting.
	 */
	public int quitCount = 0;
	/**
	 * Counts connection failures from 1: failures seen at 1, 2 and 3 raise it to 4, and the fourth
	 * failure ends the session.
	 */
	private int count = 1;
    /**
     * Set by "unverified" only under the special account condition; a later non-JSON text then
     * ends the session with status 3.
     */
    private boolean isVideoRepulse = false;
    // 坐席推送的流水号 json，见证通过时一并返回
    private String serialJson;

	private int roomId;
	private String videoServerIp;
	private int videoServerPort;
	private String appGuid;

	/**
	 * handler is volatile because the TimerTask reads it on the timer thread while shut() nulls
	 * it.
	 */
	private Timer mTimer;
	private TimerTask mTimerTask;
	private volatile Handler handler;

	public FZVideoManager(Context context, FZDoubleVideoActivity activity){
		this.activity = activity;
		this.context = context;
	}

	/**
	 * Must run after InitSDK (initialSDK orders it so) and after start() has set appGuid. In mode
	 * 1 it sets the encoding values, with the frame rate scaled for option 32 (mVideoFps 15 gives
	 * 60); the remaining options are applied in every mode.
	 */
	private void ApplyVideoConfig() {
		ConfigEntity configEntity = ConfigService.LoadConfig(context);
		if (configEntity.mConfigMode == 1) {
			AnyChatCoreSDK.SetSDKOptionInt(30, configEntity.mVideoBitrate);
			AnyChatCoreSDK.SetSDKOptionInt(31, configEntity.mVideoQuality);
			AnyChatCoreSDK.SetSDKOptionInt(33, 10);
			AnyChatCoreSDK.SetSDKOptionInt(32, configEntity.mVideoFps * 4);
			AnyChatCoreSDK.SetSDKOptionInt(38, 480);
			AnyChatCoreSDK.SetSDKOptionInt(39, 320);
			AnyChatCoreSDK.SetSDKOptionInt(34, configEntity.mVideoPreset);
		}
		AnyChatCoreSDK.SetSDKOptionString(300, appGuid);
		AnyChatCoreSDK.SetSDKOptionInt(35, configEntity.mConfigMode);
		AnyChatCoreSDK.SetSDKOptionInt(40, configEntity.mEnableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92, configEntity.mVideoOverlay);
		AnyChatCoreSDK.SetSDKOptionInt(3, configEntity.mEnableAEC);
		AnyChatCoreSDK.SetSDKOptionInt(18, configEntity.mUseHWCodec);
		AnyChatCoreSDK.SetSDKOptionInt(94, configEntity.mVideoRotateMode);
		AnyChatCoreSDK.SetSDKOptionInt(96, configEntity.mFixColorDeviation);
		AnyChatCoreSDK.SetSDKOptionInt(84, configEntity.mVideoShowGPURender);
		AnyChatCoreSDK.SetSDKOptionInt(98, configEntity.mVideoAutoRotation);
	}

	/**
	 * Polled every 500 ms; each side is bound only after its camera state reads 2 and a nonzero
	 * width has arrived, then SetVideoPos attaches the surface with a zero rectangle.
	 */
	private void CheckVideoStatus() {
		if (!bOnPaused && anychat != null) {
			if (!bOtherVideoOpened) {// 还未打开对方视频
				if (anychat.GetCameraState(empId) == 2) {// 该视频已打开
					if (anychat.GetUserVideoWidth(empId) != 0) {// 已经收到该视频分辨率
						// 设置对方视频显示
						SurfaceHolder holder = activity.getRemote().getHolder();
						// When option 83 is 5, the holder keeps its own format and size, since
						// initialLayout and onRestart bind the remote holder through mVideoHelper;
						// otherwise a 320x240 stream gives a 320x240 RGB_565 buffer.
						if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
							holder.setFormat(PixelFormat.RGB_565);
							holder.setFixedSize(anychat.GetUserVideoWidth(empId), anychat.GetUserVideoHeight(empId));
						}
						Surface surface = holder.getSurface();
						anychat.SetVideoPos(empId, surface, 0, 0, 0, 0);
						bOtherVideoOpened = true;
					}
				}
			}
			if (!bSelfVideoOpened) {// 还未打开自己本地视频
				if (anychat.GetCameraState(-1) == 2) {// 该视频已打开
					if (anychat.GetUserVideoWidth(-1) != 0) {// 已经收到该视频分辨率
						// 设置自己视频显示
						SurfaceHolder holder = activity.getLocal().getHolder();
						if (AnyChatCoreSDK.GetSDKOptionInt(83) != 5) {
							holder.setFormat(PixelFormat.RGB_565);
							holder.setFixedSize(anychat.GetUserVideoWidth(-1), anychat.GetUserVideoHeight(-1));
						}
						Surface surface = holder.getSurface();
						anychat.SetVideoPos(-1, surface, 0, 0, 0, 0);
						bSelfVideoOpened = true;
					}
				}
			}
		}
	}

	/**
	 * Relies on anychat set by initialSDK, so start() calls it second. Camera choice depends on
	 * option 95: the value 3 routes through mCameraHelper, and any other value enumerates capture
	 * devices by name.
	 */
	@SuppressLint("NewApi")
	private void initialLayout() {
		// 初始化界面视频
		activity.getRemote().getHolder().setKeepScreenOn(true);
		// 设置组件点击事件
		activity.getLocal().setOnClickListener(this);

		if (ConfigService.LoadConfig(context).mVideoOverlay != 0) // 开启本地视频Overlay模式
		{
			activity.getLocal().getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			activity.getLocal().getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
			// 设置前后摄像头时，需要先调用GetCameraNumber获取摄像头数量
			AnyChatCoreSDK.mCameraHelper.GetCameraNumber();
		} else {
			// 使用SelectVideoCapture进行摄像头选择
			String[] camStr = anychat.EnumVideoCapture();
			// With zero or one device, nothing is selected and the SDK default stays; the match is
			// case-sensitive, so only names containing "Front" qualify.
			if (camStr != null && camStr.length > 1)// 多个摄像头时，默认打开前置摄像头
			{
				for (int i = 0; i < camStr.length; i++) {
					String str = camStr[i];
					if (str.indexOf("Front") >= 0) {
						anychat.SelectVideoCapture(str);
						break;
					}
				}
			}
		}

		// 视频显示驱动为5时，将对方视频绑定到远程画面
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			// bindVideo returns the index under which empId is then tied to the remote holder;
			// onRestart repeats this pairing.
			int videoIndex = anychat.mVideoHelper.bindVideo(activity.getRemote().getHolder());
			anychat.mVideoHelper.SetVideoUser(videoIndex, empId);
		}
		// Puts the remote SurfaceView above the window, so it can be dragged over the other views.
		activity.getRemote().setZOrderOnTop(true);
	}

	/**
	 * *初始化sdk
	 */
	private void initialSDK() {
		// Registers this object for all four event interfaces before InitSDK, so every later
		// callback lands in this class. It also wires the back and hang-up buttons and the drag
		// listener.
		anychat = AnyChatCoreSDK.getInstance(context);
		anychat.SetBaseEvent(this);
		anychat.SetTextMessageEvent(this);
		anychat.SetTransDataEvent(this);
		anychat.SetStateChgEvent(this);
		anychat.InitSDK(Build.VERSION.SDK_INT, 0);
		ApplyVideoConfig();
		// 环境初始化
		anychat.mSensorHelper.InitSensor(context); // 初始化重力感应
		AnyChatCoreSDK.mCameraHelper.SetContext(activity);

		activity.getBack().setOnClickListener(this);
		activity.getHangUp().setOnClickListener(this);
		activity.getRemote().setOnTouchListener(mTouchListener);
	}

	/**
	 * Requests camera and microphone for the peer and for the local user (-1). Clearing both flags
	 * makes CheckVideoStatus rebind the surfaces once the streams report a size.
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
	 * Confirmation for hang-up: the end button reports status 2 and tears down without checking
	 * quitCount, while cancel only dismisses.
	 */
	private void showBackTipDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage("您的业务还在办理中，是否结束？");
		builder.setPositiveButton("结束", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.putExtra(VideoActivity.TAG_STATUS, 2);
				activity.setResult(Activity.RESULT_OK, intent);
				onDestroy();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void OnAnyChatActiveStateChgMessage(int dwUserId, int dwState) {

	}

	@Override
	public void OnAnyChatCameraStateChgMessage(int dwUserid, int dwState) {

	}

	@Override
	public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bPublicChat) {

	}

	/**
	 * 连接服务器的回调
	 *
	 * @param bSuccess
	 *            连接结果（true：连接成功；false：连接失败）
	 */
	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
		LogUtil.d("连接服务器结果  bSuccess：" + bSuccess);
		// A success only logs, since login is handled in OnAnyChatLoginMessage; only failures are
		// counted here.
		if (!bSuccess) {
			if (count > 3) {
				Intent intent = new Intent();
				intent.putExtra(VideoActivity.TAG_STATUS, 4);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
				// The result and finish happen at once, while teardown waits two seconds on the
				// handler so the toast can show.
				Toast.makeText(context, "连接视频服务超时,2秒后即将退出，退出后请打开重试！", Toast.LENGTH_SHORT).show();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onDestroy();

					}
				}, 2 * 1000);
				return;
			} else {
				count++;
			}

		}
	}

	/**
	 * 进入房间的回调
	 *
	 * @param dwRoomId
	 *            房间ID
	 * @param dwErrorCode
	 *            错误码
	 */
	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		LogUtil.d("进入房间成功，信息 dwRoomId：" + dwRoomId + "   dwErrorCode:" + dwErrorCode);
	}

	/**
	 * 服务器连接断开的回调
	 *
	 * @param dwErrorCode
	 *            连接断开错误码
	 */
	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		LogUtil.d("OnAnyChatLinkCloseMessage 日志 dwErrorCode：" + dwErrorCode);
		// Closes only the sides marked open and clears their flags, then reports status 2 unless a
		// result was already given.
		if (bOtherVideoOpened) {
			anychat.UserCameraControl(empId, 0);
			anychat.UserSpeakControl(empId, 0);
			bOtherVideoOpened = false;
		}
		if (bSelfVideoOpened) {
			anychat.UserCameraControl(-1, 0);
			anychat.UserSpeakControl(-1, 0);
			bSelfVideoOpened = false;
		}
		if (quitCount == 0) {
			quitCount++;
			Intent intent = new Intent();
			intent.putExtra(VideoActivity.TAG_STATUS, 2);
			activity.setResult(Activity.RESULT_OK, intent);
			onDestroy();
		}
	}

	/**
	 * 用户登录的回调
	 *
	 * @param dwUserId
	 *            用户ID标识
	 * @param dwErrorCode
	 *            错误码（0：成功；否则为出错）
	 */
	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		// Only error code 0 leads into the room; any other code is ignored and not retried.
		if (dwErrorCode == 0) {
			anychat.EnterRoom(roomId, "123456");
			AnyChatCoreSDK.mCameraHelper.SelectCamera(1);
			LogUtil.d("系统登录成功开始进入房间，信息Id：" + roomId);
		}
	}

	@Override
	public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenMic) {

	}

	/**
	 * 房间在线用户的回调
	 *
	 * @param dwUserNum
	 *            在线用户数
	 * @param dwRoomId
	 *            房间号ID
	 */
	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		LogUtil.d("OnAnyChatOnlineUserMessage 日志 dwUserNum：" + dwUserNum + "  dwRoomId:" + dwRoomId);
		// onRestart opens both sides' camera and microphone, also for a peer already in the room.
		// It is also the only place besides start() that clears bOnPaused.
		onRestart();
	}

	@Override
	public void OnAnyChatP2PConnectStateMessage(int dwUserId, int dwState) {

	}

	@Override
	public void OnAnyChatSDKFilterData(byte[] bytes, int dwLen) {

	}

	@Override
	public void OnAnyChatTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String message) {
		LogUtil.d("OnAnyChatTextMessage 接收信息指令日志 dwFromUserid：" + dwFromUserid+"  message："+message);

		// "verified" returns status 1 with the last stored JSON, which is null if none has arrived
		// yet.
		if ("verified".equals(message)) {// 通过
			Intent intent = new Intent();
			intent.putExtra(VideoActivity.TAG_STATUS, 1);
			intent.putExtra("json", serialJson);
			activity.setResult(Activity.RESULT_OK, intent);
			if (quitCount == 0) {
				quitCount++;
				onDestroy();
			}
		} else if("unverified".equals(message)){
			// Under this account condition a rejection only marks isVideoRepulse and waits for a
			// follow-up text; otherwise it ends the session at once with status 3.
			if (Constants.CURRENT_NO == Constants.StockAccount.FANGZHENGZQ.getNo()||CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO) {
				isVideoRepulse = true;
            }else {
				isVideoRepulse = false;
				Intent intent = new Intent();
				intent.putExtra(VideoActivity.TAG_STATUS, 3);
				activity.setResult(Activity.RESULT_OK, intent);
				if (quitCount == 0) {
					quitCount++;
					onDestroy();
				}
			}
        }else {
            // JSON 格式的消息为签名结果
            try {
                // Parsed only to test whether the text is JSON; the object is discarded.
                new JSONObject(message);
                // A JSON result is stored without ending the session; a later "verified" returns it
                // with status 1, a rejection replaces it.
                Intent intent = new Intent();
                intent.putExtra(VideoActivity.TAG_STATUS, 5);
                intent.putExtra("json",  message);
                // Each later JSON message overwrites serialJson, so the last one wins.
                serialJson = message;
                activity.setResult(Activity.RESULT_OK, intent);
             } catch (JSONException e) {
                 // Plain text other than the two keywords is ignored unless the account condition
                 // holds and a rejection was already marked. In that case the text itself is
                 // returned as "message" with status 3.
                 if (Constants.CURRENT_NO == Constants.StockAccount.FANGZHENGZQ.getNo()||CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO) {
                     if (isVideoRepulse) {
                         Intent intent = new Intent();
                         intent.putExtra(VideoActivity.TAG_STATUS, 3);
                         intent.putExtra("message", message);
                         activity.setResult(Activity.RESULT_OK, intent);
                         if (quitCount == 0) {
                             quitCount++;
                             onDestroy();
                         }
                     }
                 }
             }
        }
	}

	@Override
	public void OnAnyChatTransBuffer(int dwUserid, byte[] bytes, int dwLen) {
		// Decodes the whole array as UTF-8 rather than the first dwLen bytes, and relays it as a
		// text message to the peer.
		String str = new String(bytes, StandardCharsets.UTF_8);
		anychat.SendTextMessage(empId, 1, str);

	}

	@Override
	public void OnAnyChatTransBufferEx(int dwUserid, byte[] bytes, int dwLen, int wParam, int lParam, int dwTaskId) {

	}

	@Override
	public void OnAnyChatTransFile(int dwUserid, String fileName, String tempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {

	}

	/**
	 * 用户进出房间的回调
	 *
	 * @param dwUserId
	 *            用户ID
	 * @param bEnter
	 *            进入或者离开（true进入房间/false离开房间）
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		LogUtil.d("OnAnyChatUserAtRoomMessage 日志 dwUserId：" + dwUserId + "  bEnter:" + bEnter);
		// Only the peer's events matter. Leaving closes its streams and reports status 2 once,
		// while entering requests its camera and microphone again.
		if (dwUserId == empId) {
			if (!bEnter) {
				anychat.UserCameraControl(dwUserId, 0);
				anychat.UserSpeakControl(dwUserId, 0);
				bOtherVideoOpened = false;
				if (quitCount == 0) {
					quitCount++;
					Intent intent = new Intent();
					intent.putExtra(VideoActivity.TAG_STATUS, 2);
					activity.setResult(Activity.RESULT_OK, intent);
					onDestroy();
				}
			} else {
				anychat.UserCameraControl(dwUserId, 1);
				anychat.UserSpeakControl(dwUserId, 1);
			}
		}
	}

	public void OnAnyChatVideoSizeChgMessage(int i, int i1, int i2) {

	}

	/**
	 * Connect and Login are issued back to back, and their outcomes arrive through the connect and
	 * login callbacks; selfUserID 1001 logs in as "user1001".
	 */
	public void connect() {

		anychat.Connect(videoServerIp, videoServerPort);
		anychat.Login("user" + selfUserID, "123456");
		LogUtil.d("开始连接服务器 地址：" + videoServerIp + ":" + videoServerPort);

	}

	@Override
	public void onClick(View view) {
		// Back ends immediately with status 2 and no quitCount check, while hang-up asks first.
		if (view == activity.getBack()) {
			Intent intent = new Intent();
			intent.putExtra(VideoActivity.TAG_STATUS, 2);
			activity.setResult(Activity.RESULT_OK, intent);
			onDestroy();
		} else if (view == activity.getHangUp()) {
			showBackTipDialog();

		}

	}

	public void onDestroy() {
		shut();
	}

	/**
	 * Closes all four streams and pauses polling. If no result was reported yet, it reports status
	 * 2 and finishes. When shut() calls it after a guarded exit has already raised quitCount, only
	 * the stream closing runs.
	 */
	public void onPause() {
		if (anychat != null) {
			bOnPaused = true;
			anychat.UserCameraControl(empId, 0);
			anychat.UserSpeakControl(empId, 0);
			anychat.UserCameraControl(-1, 0);
			anychat.UserSpeakControl(-1, 0);
		}
		if (quitCount == 0) {
			quitCount++;
			Intent intent = new Intent();
			intent.putExtra(VideoActivity.TAG_STATUS, 2);
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}
	}

	/**
	 * Returns early when start() has not yet created the SDK; otherwise it rebinds under option 83
	 * equal to 5, reopens the streams and resumes polling.
	 */
	public void onRestart() {
		if (anychat == null) {
			return;
		}
		// 视频显示驱动为5时，重新绑定对方视频
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			int videoIndex = anychat.mVideoHelper.bindVideo(activity.getRemote().getHolder());
			anychat.mVideoHelper.SetVideoUser(videoIndex, empId);
		}
		// 刷新音视频
		refreshAV();
		bOnPaused = false;

	}

	public void onResume() {

	}

	/**
	 * Stops the timer first so no new ticks arrive. It then drops queued ticks and any pending
	 * delayed teardown, and closes the streams via onPause before leaving the room, logging out
	 * and releasing the SDK.
	 */
	public void shut() {
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (anychat != null) {
			onPause();
			// 资源回收
			anychat.mSensorHelper.DestroySensor();
			anychat.LeaveRoom(roomId);// 离开房间
			anychat.Logout();// 注销登录
			anychat.Release(); // 释放资源
			activity.finish();
		}
	}

	/**
	 * Fields must be set before initialSDK and initialLayout, which read appGuid and empId. The
	 * no-argument Handler binds to the calling thread's Looper, so CheckVideoStatus runs there and
	 * not on the timer thread.
	 */
	public void start(String appGuid, int selfUserID, int empId, String videoServerIp, int videoServerPort, int roomId) {
		this.selfUserID = selfUserID;
		this.empId = empId;
		this.videoServerIp = videoServerIp;
		this.videoServerPort = videoServerPort;
		this.roomId = roomId;
		this.appGuid = appGuid;
		count = 1;
		LogUtil.d("本地用户：" + selfUserID + " 对方用户 " + empId);
		quitCount = 0;
		bOnPaused = false;
		bSelfVideoOpened = false;
		bOtherVideoOpened = false;
        isVideoRepulse = false;
        serialJson = null;
		// SDK与界面初始化
		initialSDK();
		initialLayout();
		// 服务器连接
		connect();

		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				CheckVideoStatus();
			}
		};
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The local copy keeps a concurrent shut() from nulling the handler between the
				// check and the send.
				Handler current = handler;
				if (current != null) {
					Message message = new Message();
					current.sendMessage(message);
				} else {
					return;
				}

			}
		};
		mTimer = new Timer(true);
		// The daemon timer first fires after 1000 ms and then every 500 ms, at 1.0 s, 1.5 s, 2.0 s
		// and so on.
		mTimer.schedule(mTimerTask, 1 * 1000L, 500);

	}

	/**
	 * 视频界面的触摸事件，用于拖动视频窗口位置
	 */
	private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

		private int lastX;
		private int lastY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// 获取分辨率大小
				DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
				int screenWidth = metrics.widthPixels;
				int screenHeight = metrics.heightPixels;
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				int left = v.getLeft() + dx;
				int top = v.getTop() + dy;
				int right = v.getRight() + dx;
				int bottom = v.getBottom() + dy;
				if (left < 0) {
					left = 0;
					right = left + v.getWidth();
				}
				if (right > screenWidth) {
					right = screenWidth;
					left = right - v.getWidth();
				}
				if (top < 0) {
					top = 0;
					bottom = top + v.getHeight();
				}
				if (bottom > screenHeight) {
					bottom = screenHeight;
					top = bottom - v.getHeight();
				}
				v.layout(left, top, right, bottom);
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			}
			// Returning true for ACTION_DOWN is what lets this listener keep receiving the
			// ACTION_MOVE events of the drag.
			return true;
		}
	};

}
