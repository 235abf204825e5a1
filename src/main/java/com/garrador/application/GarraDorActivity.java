/*
 * Runs a face liveness check on screen. It opens the camera preview, passes frames to
 * GarraDorHelper, leads the user through a list of configured face actions, and then either hands
 * a result bundle back to the caller or starts a success or fail screen. onCreate reads the
 * "comprehensive_set" bundle, builds the action list, checks the license, binds views, registers
 * helper listeners and starts a 60-second countdown. Frames first pass through a guide phase that
 * detects and caches faces. When the helper's threshold listener fires, actions are shown one at a
 * time, each with a progress bar that can time out. The listeners and callbacks share flags such
 * as resultReported, stopped and finished, and UI work is posted to a Handler created in onCreate.
 */
package com.garrador.application;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import sdk.screen.notch.NotchHelper;
import sdk.screen.notch.NotchListener;

import com.dravelin.FaceSDK.FaceFrameCache;
import com.dravelin.FaceSDK.FaceRecord;
import com.dravelin.FaceSDK.FrameCounter;
import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.garrador.DravelinAuth;
import com.dravelin.matching.UvcInputAPI;
import com.garrador.data.ValueUtils;
import com.garrador.utils.CameraUtils;
import com.garrador.utils.CheckPermissionsActivity;
import com.garrador.utils.FileUtils;
import com.garrador.utils.LogUtil;
import com.garrador.utils.PgpUtil;
import com.garrador.utils.SdUtils;
import com.garrador.utils.StringUtils;
import com.garrador.utils.ToolUtils;
import com.garrador.utils.VersionUtils;
import com.garrador.view.BaseSurfaceView;
import com.garrador.view.RoundProgressBarView;
import res.drawable.DrawableIds;
import garrador.GarraDorHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements SurfaceHolder.Callback so the camera is opened and released with the preview surface.
 * Implements Camera.PreviewCallback to receive each preview frame in onPreviewFrame.
 */
public class GarraDorActivity extends CheckPermissionsActivity implements SurfaceHolder.Callback, Camera.PreviewCallback{

	private final String logTag = GarraDorActivity.class.getSimpleName();

	/**
	 * Set in onPause and when frame processing throws. While it is set, onPreviewFrame skips every
	 * frame.
	 */
	private boolean paused;
	/**
	 * Marks that an outcome has already been chosen. onPause sets result -2 and finishes only
	 * while this is false, and the return button ignores taps once it is set.
	 */
	private boolean finished;
	/**
	 * Most helper listeners check and set this flag so that a fail or a pass is reported once per
	 * run; detect-view callbacks return early once it is set.
	 */
	private boolean resultReported;
	/**
	 * Set by startDetection. onPreviewFrame sends frames to processFrame only after that.
	 */
	private boolean started;
	private boolean isTooDark;

	private boolean guideFinished; //引导过程是否结束
	private boolean actionSucceeded; //动作是否检测成功

	private boolean stopped;

	private boolean allPassed;
	/**
	 * Counts every preview frame. The first nine are skipped, because processing needs frameCount
	 * >= 10.
	 */
	private int frameCount;
	/**
	 * Delay in milliseconds between progress steps. resetCounters sets it to 0, which makes the
	 * progress thread spin to the end without sleeping and blocks its -1006 timeout, since that
	 * branch needs a non-zero value.
	 */
	private int actionTime;
	/**
	 * Action code the helper is running now. 0 turns on frame caching in onPreviewFrame and the
	 * gaze timer in scheduleActionEnd; the pass listener sets 6 between actions.
	 */
	private int currentActionType;

	/**
	 * Progress-bar value, advanced one step at a time by the progress thread from 0 to 1001.
	 */
	private int progress;
	/**
	 * Loop condition of the progress thread. Only stopProgress clears it.
	 */
	private boolean progressRunning;

	/**
	 * Set by the face-in callback. The threshold listener ignores the threshold when the guide has
	 * timed out and this is still false.
	 */
	private boolean faceIn = false;
	private boolean guideTimedOut = false;
	/**
	 * Cleared in checkAndStart when the action list holds gaze (0), so guide-phase frames are then
	 * not cached.
	 */
	private boolean captureEnabled = true;
	/**
	 * Counts frames with no face in the rectangle during the guide. The 30th such frame plays the
	 * guide prompt.
	 */
	private int guideFrameCount = 0;
	private int successCount;
	private boolean hasNotch; //是否有刘海
	private boolean noActionPassed = true; //未通过一个动作
	/**
	 * Position in actions of the action being shown. startDetection sets it to 0 and the next-one
	 * callback advances it.
	 */
	private int actionIndex = 0;
	/**
	 * Action codes after loadActions has mapped, shuffled and trimmed them. Each entry picks a
	 * case in showAction and playActionAnim.
	 */
	private int[] actions;
	private int cameraId;
	/**
	 * Best-picture bytes sent under "pic_result" on success. saveEncryptedPic may replace them
	 * with PGP output.
	 */
	private byte[] picBytes;
	/**
	 * Code put under "mRezion" when a failure is reported. Every failure path sets it before
	 * calling postFail, except the detect view's fail callback.
	 */
	private String failReason = "-1000";
	/**
	 * Letter for the current action, put under "mMove" in failure bundles. showAction sets it.
	 */
	private String moveCode = "o";
	private float originalBrightness;
	/**
	 * Directory for the best picture. onCreate sets it to the cache "livecache" folder, and
	 * findBestPicture resets it to the SD card's DCIM or that same folder, depending on useSdcard.
	 */
	private static String savePath;

	/**
	 * Area of the preview surface. It comes from the config array or defaults to full width at a
	 * 640:480 ratio. It is also passed to detectFace.
	 */
	private Rect previewRect;
	/**
	 * Rectangle a face must lie in, passed to detectFace together with previewRect.
	 */
	private Rect faceLimitRect;

	private SurfaceView previewSurface;
	private SurfaceHolder surfaceHolder;

	private RoundProgressBarView progressBar;

	private Handler handler;
	private Thread progressThread;

	private TextView tipText;
	private RelativeLayout tipLayout;

	private ImageView succeedView, faceRectView, guideView;
	private BaseSurfaceView detectView;

	private TextView remindText;
	private ImageView actionAnimView;

	/**
	 * 60 seconds in 1-second ticks. onCreate starts it, and startActionDetect stops it when the
	 * guide ends, so only the guide phase can time out with -1001.
	 */
	private CountdownTimer timeoutTimer = new CountdownTimer(60000, 1000);
	AnimationDrawable guideAnimation = null;

	/**
	 * Cached frames keyed by FaceRecord. Its capacity comes from ValueUtils.getMaxImgNum().
	 * findBestPicture reads from it, and release and resetFrameCollector clear it.
	 */
	private FaceFrameCache frameCache = new FaceFrameCache(ValueUtils.getMaxImgNum());

	/**
	 * Static, so its timestamp is fixed once when the class is initialized and is shared by every
	 * instance in the process.
	 */
	private static String bestPicName = System.currentTimeMillis() + "bestPic" + ".jpg";
	private NotchHelper notchHelper = NotchHelper.getInstance();
	private boolean useSdcard = false; //存储路径是否使用sd卡
	private boolean singleFacePassed = false; //单帧人脸检测通过
	/**
	 * Flipped on each no-face-in-rect frame until one face has passed. onPreviewFrame then uses
	 * the opposite rotation, so later frames alternate between the two orientations.
	 */
	private boolean mirrored = false;
	/**
	 * Bottom of the last notch rectangle seen, or 0. adjustNotchLayout adds and subtracts it to
	 * shift the title bar.
	 */
	private int notchHeight = 0;

	public GarraDorActivity() {
		new FrameCounter(3);
		new FrameCounter(1);
		new FrameCounter(1);
		new FrameCounter(1);
		new FrameCounter(1);
	}

    /**
     * Milliseconds the progress thread sleeps per step. The bar takes 1001 steps, so a value of 10
     * gives about ten seconds before the -1006 timeout.
     */
    private int getActionTime() {
        return ValueUtils.getSingleActionDectTime();
    }

    /**
     * Wires the five detect-view callbacks: action done, face in, fail, next-one cue done, and all
     * passed. UI work is posted to handler. Most callbacks return once stopped or resultReported
     * is set, but the next-one and pass callbacks first post hideSucceedView.
     */
    private void registerDetectCallbacks()
		{
			//动作检测通过
			detectView.setActionCompletionCallback(new BaseSurfaceView.ActionCompletionCallback()
			{
				@Override
				public void onCompletion()
				{
					if ( stopped || resultReported )
					{
						return;
					}

					// Plays the success cue only when the current action has passed and more
					// actions remain. The all-passed case is handled by the pass listener and the
					// pass callback.
					if(actionSucceeded && !allPassed){
						detectView.play(11,3);

						handler.post(new Runnable() {
							@Override
							public void run() {
								showSucceedAnim();
								LogUtil.e(logTag, "hasActionSuccess--------------动作声音结束,  nextone声音结束" );
							}
						});
					}
				}
			});

			//人脸检测通过
			detectView.setFaceInCompletionCallback(new BaseSurfaceView.FaceInCompletionCallback()
			{
				@Override
				public void onCompletion()
				{
					if ( stopped == true || resultReported == true )
					{
						return;
					}

					faceIn = true;
				}

			});
			//检测失败
			detectView.setFailCompletionCallback(new BaseSurfaceView.FailCompletionCallback()
			{

				@Override
				public void onCompletion()
				{
					if ( stopped == true || resultReported == true || handler == null)
					{
						return;
					}
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							postFail();
						}
					});
				}

			});
			//nextone 语音完成
			detectView.setNextOneCompletionCallback(new BaseSurfaceView.NextOneCompletionCallback()
			{
				@Override
				public void onCompletion()
				{

					// Posted before the stopped check, so the check mark is hidden even after the
					// run has stopped.
					handler.post(new Runnable() {
						@Override
						public void run() {
							hideSucceedView();
						}
					});

					if ( stopped || resultReported)
					{
						return;
					}
					// actionIndex is incremented first, so it is at least 1 here. Indexes 1 to 7
					// start the next action's animation and prompt.
					++actionIndex;

					if(1 == actionIndex || 2 == actionIndex || 3 == actionIndex ||
							4 == actionIndex || 5 == actionIndex || 6 == actionIndex || 7 == actionIndex)
					{
						// Cleared so that the action-completion callback does not replay the
						// success cue before the new action passes.
						actionSucceeded = false;
						stopProgress();
						LogUtil.i(logTag, "+++++++ 1281 ++++++++");
						handler.post(new Runnable() {
							@Override
							public void run() {
								playActionAnim(actionIndex);
								showAction(actionIndex);
							}
						});

					}

				}
			});

			//所有动作检测通过
			detectView.setPassCompletionCallback(new BaseSurfaceView.PassCompletionCallback()
			{
				@Override
				public void onCompletion()
				{

					handler.post(new Runnable() {
						@Override
						public void run() {
							hideSucceedView();
						}
					});

					if ( stopped == true || resultReported == true )
					{
						return;
					}
					postSuccess();//全部成功了就返回了
					finished = true;

				}
			});

		}

    /**
     * Builds the action list and initializes the helper with it. The result code picks the path: 0
     * goes on to the license check, -10 finishes with -1013, and any other value finishes with
     * -1012. For the license, 1 finishes with -1013, 0 continues, and other values finish with
     * -1012. actions[0] is read right after initialization, so the list must hold at least one
     * action.
     */
    private void checkAndStart(){
		loadActions();
		int result = GarraDorHelper.initialize(actions);
		currentActionType = actions[0];
		GarraDorHelper.setGazeTimeElapsed(false);

		Intent intent;
		Bundle bundle;
		switch (result) {
			case 0:
				int res = checkLicense();
				LogUtil.e(logTag, "checkLic = " + res);
				if (res == 1) {

					bundle = new Bundle();
					bundle.putByteArray("pic_result", null);
					bundle.putBoolean("check_pass", false);
					bundle.putString("mMove", moveCode);
					bundle.putString("mRezion", "-1013");
					intent = new Intent();
					intent.putExtra("result", bundle);
					setResult(RESULT_OK, intent);
					finish();

				}
				else if (res == 0) {
					if (!this.isInvalidState() ) {
						// With no SD card, the run ends with -1015 before detectView is created.
						boolean existSdcard = SdUtils.isSDCardEnable();
						if (!existSdcard) {
							bundle = new Bundle();
							bundle.putByteArray("pic_result", null);
							bundle.putBoolean("check_pass", false);
							bundle.putString("mMove", moveCode);
							bundle.putString("mRezion", "-1015");
							intent = new Intent();
							intent.putExtra("result", bundle);
							setResult(RESULT_OK, intent);
							finish();
						} else {
							// detectView and its callbacks exist only on this path.
							// releaseDetector checks it for null for that reason.
							this.detectView = new BaseSurfaceView(this, null);

							registerDetectCallbacks();

							//含注视动作时，引导阶段不采集人脸帧
							for (int i : actions) {
								if (i == 0) {
									captureEnabled = false;
									break;
								}
							}
						}
					} else {
						bundle = new Bundle();
						bundle.putByteArray("pic_result", null);
						bundle.putBoolean("check_pass", false);
						bundle.putString("mMove", moveCode);
						bundle.putString("mRezion", "-1013");
						intent = new Intent();
						intent.putExtra("result", bundle);
						setResult(RESULT_OK, intent);
						finish();
					}
				} else {

					bundle = new Bundle();
					bundle.putByteArray("pic_result", null);
					bundle.putBoolean("check_pass", false);
					bundle.putString("mMove", moveCode);
					bundle.putString("mRezion", "-1012");
					intent = new Intent();
					intent.putExtra("result", bundle);
					setResult(RESULT_OK, intent);
					finish();
				}
				break;
			case -10:
				bundle = new Bundle();
				bundle.putByteArray("pic_result", null);
				bundle.putBoolean("check_pass", false);
				bundle.putString("mMove", moveCode);
				bundle.putString("mRezion", "-1013");
				intent = new Intent();
				intent.putExtra("result", bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				bundle = new Bundle();
				bundle.putByteArray("pic_result", null);
				bundle.putBoolean("check_pass", false);
				bundle.putString("mMove", moveCode);
				bundle.putString("mRezion", "-1012");
				intent = new Intent();
				intent.putExtra("result", bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
		}
	}

    /**
     * Parses the configured actions and rewrites codes 3 and 4 to 7 and 9. It shuffles them when
     * randomisation is on, then keeps only the first selectActionsNum entries unless that is "-1".
     * With "1,3,4", no shuffle and a count of "2", the result is [1,7]. A count larger than the
     * list shows a toast and keeps the whole list. A count that is not a number makes
     * Integer.parseInt throw.
     */
    private void loadActions() {
		actions = StringUtils.stringToInts(ValueUtils.getActions());
		for (int i = 0; i < actions.length; i++) {
			if (actions[i] == 3) {
				actions[i] = 7;
			}
			if (actions[i] == 4) {
				actions[i] = 9;
			}
		}
		if (ValueUtils.isRandomable()) {
			shuffleActions();
		}

		String num = ValueUtils.getSelectActionsNum();
		if (!num.equals("-1")) {
			int actionNum = Integer.parseInt(num);
			int[] myActions = new int[actionNum];
			if (actionNum <= actions.length) {
				for (int i = 0; i < actionNum; i++) {
					myActions[i] = actions[i];
				}
				actions = myActions;
			} else {
				Toast.makeText(getApplicationContext(), "selectActionsNum不应大于actions,使用默认值-1", Toast.LENGTH_LONG).show();
			}
		}
	}

    /**
     * adjustNotchLayout runs before initPreview. initPreview reads previewRect, so readConfig must
     * already have set it. Views are looked up by resource name at runtime through
     * FileUtils.getResIdByTypeAndName.
     */
    private void initViews() {
		adjustNotchLayout();
		initPreview();

		tipLayout = (RelativeLayout) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_rl_tip"));
		tipText = (TextView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_tv_tip"));

		guideView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_iv_guider"));
		// The guide image's drawable must be an AnimationDrawable or this cast throws. It is
		// stopped here and started only when the guide prompt plays.
		guideAnimation = (AnimationDrawable) guideView.getDrawable();
		guideAnimation.stop();

		succeedView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_iv_succeed"));
		faceRectView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_iv_facerect"));
		progressBar = (RoundProgressBarView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_progress_bar"));

		ImageView iv = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_iv_return"));
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// finished is set before finish(), so onPause does not replace the current result
				// with -2.
				if (finished) {
					return;
				}
				finished = true;
				finish();
			}
		});

		TextView tvLicense = (TextView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_tv_license"));
		if (tvLicense != null) {
			// The license label is visible only when DravelinAuth reports a test license.
			if (DravelinAuth.isLicenseTest()) {
				tvLicense.setVisibility(View.VISIBLE);
			} else {
				tvLicense.setVisibility(View.INVISIBLE);
			}
		}

		remindText = (TextView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_tv_remind"));
		actionAnimView = (ImageView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_action_anim"));
	}

    private boolean isInvalidState() {
		return false;
	}

    /**
     * Ends the guide stage. It marks the guide finished, swaps the guide image for the face frame,
     * and starts the first action 100 ms later on the handler.
     */
    private void startGuide() {
		guideFinished = true;
		faceRectView.setVisibility(View.VISIBLE);
		guideView.setVisibility(View.GONE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startDetection();
			}
		}, 100);
	}

    /**
     * Stops the detect view and clears all its callbacks, so late callbacks cannot reach this
     * activity. It then deletes the files in the cache path.
     */
    private void releaseDetector() {
		if(detectView !=null){
			detectView.stop();
		}
		if (detectView != null) {
			detectView.setActionCompletionCallback(null);
			detectView.setFaceInCompletionCallback(null);
			detectView.setFailCompletionCallback(null);
			detectView.setNextOneCompletionCallback(null);
			detectView.setPassCompletionCallback(null);

			detectView = null;
		}
		FileUtils.deleteFile(FileUtils.getCachePath(), null);
	}

    private void scheduleActionEnd() {
		// Only gaze (type 0) schedules gazeTimeElapsedRunnable, 2.5 s after the action starts.
		// release() removes it if it is still pending.
		if (currentActionType == 0) {
			handler.postDelayed(gazeTimeElapsedRunnable, 2500);
		}
	}

    /**
     * Called from initViews and onConfigurationChanged. On a screen without a notch it subtracts
     * notchHeight, which is 0 until a notch has been seen, so the first call changes nothing. On a
     * notch screen the callback below moves the title bar below each reported notch rectangle.
     */
    private void adjustNotchLayout() {
		if (!notchHelper.isNotchScreen(this)) {
			LogUtil.i(logTag, Build.MODEL + "is not notchScreen device");
			LinearLayout barContent = (LinearLayout) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_bar_content"));
			LinearLayout.LayoutParams cLayoutParams = (LinearLayout.LayoutParams) barContent.getLayoutParams();
			cLayoutParams.height -= notchHeight;
			barContent.setLayoutParams(cLayoutParams);

			RelativeLayout barTitle = (RelativeLayout) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_bar_title"));
			LinearLayout.LayoutParams tLayoutParams = (LinearLayout.LayoutParams) barTitle.getLayoutParams();
			tLayoutParams.topMargin -= notchHeight;
			barTitle.setLayoutParams(tLayoutParams);
		} else {
			notchHelper.applyNotchFlags(this);
			notchHelper.detectNotch(this, new NotchListener.Callback() {
				@Override
				public void onNotchResult(NotchListener.Result result) {
					LogUtil.i(logTag, "Is this screen notch? " + result.hasNotch);
					if (result.hasNotch) {
						for (Rect rect : result.rects) {
							LogUtil.i(logTag, "notch screen Rect =  " + rect.toShortString());

							LinearLayout barContent = (LinearLayout) findViewById(FileUtils.getResIdByTypeAndName(GarraDorActivity.this, "id", "htjc_bar_content"));
							LinearLayout.LayoutParams cLayoutParams = (LinearLayout.LayoutParams) barContent.getLayoutParams();
							// notchHeight ends up as the last rect's bottom, which the non-notch
							// branch subtracts; the height added on an earlier call is taken back.
							cLayoutParams.height += rect.bottom - notchHeight;
							barContent.setLayoutParams(cLayoutParams);

							RelativeLayout barTitle = (RelativeLayout) findViewById(FileUtils.getResIdByTypeAndName(GarraDorActivity.this, "id", "htjc_bar_title"));
							LinearLayout.LayoutParams tLayoutParams = (LinearLayout.LayoutParams) barTitle.getLayoutParams();
							tLayoutParams.topMargin = rect.bottom;
							barTitle.setLayoutParams(tLayoutParams);

							hasNotch = true;
							notchHeight = rect.bottom;
						}
					}
				}
			});
		}
	}

    /**
     * Shows the prompt for actions[index], sets moveCode and plays the detect view's cue. It then
     * starts the progress bar and, 1 s later, actionStartRunnable hands the action to the helper.
     * An unknown code leaves the prompt null and moveCode unchanged.
     */
    private void showAction(int index) {
		LogUtil.i(logTag, "show positions[index] = " + actions[index]);

		if(stopped){
			return;
		}

        String str = null;
        switch (actions[index]) {
            case 0: // "保持不动";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_gaze" )   );
                moveCode = "g";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(2, 7);
                break;
            case 1: // "左右摇头";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_shake" )   );
                moveCode = "s";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(0, 8);
                break;
            case 2: // "上下点头";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_nod" )   );
                moveCode = "n";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(1, 9);
                break;
            case 3: // "左侧转头";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_left" )   );
                moveCode = "l";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(6, 10);
                break;
            case 4: // "右侧转头";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_right" )   );
                moveCode = "r";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(12, 11);
                break;
            case 7: // "张张嘴巴";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_openmouth" )   );
                moveCode = "o";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(7, 13);
                break;
            case 9:	// "眨眨眼睛";
                str = getResources().
                        getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_blink" )   );
                moveCode = "b";  //动作 g：注视，n:点头，s:摇头，l:左转，r:右转，o：张嘴，b：眨眼
                detectView.play(9, 12);
				break;
		}

		// The prompt text is left unchanged once the run has finished.
		if(!finished){
			remindText.setText(str);
			remindText.invalidate();
		}

        startProgress();
		handler.postDelayed(actionStartRunnable, 1000);
	}

	/**
	 * Reads actionIndex when it runs, not when it is posted, so it uses the index current after
	 * the 1 s delay. It does nothing when the helper has no wrapper. release removes it if it is
	 * still pending.
	 */
	Runnable actionStartRunnable = new Runnable() {
		@Override
		public void run() {
			if (GarraDorHelper.getWrapper() != null) {
				GarraDorHelper.applyMethods(new int[]{actions[actionIndex]});
				currentActionType = actions[actionIndex];
                scheduleActionEnd();
			}
		}
	};

    /**
     * Returns true only when all actions have passed. It then works through the cached frames,
     * saving each non-empty frame through savePicByBlur and reading back the first path in the
     * list from FileUtils.getPicPath. The first result that begins with the JPEG start marker FF
     * D8 and ends with the end marker FF D9 is copied, watermarked if configured, checked and
     * saved. On both exits savePath is reset.
     */
    private boolean findBestPicture(boolean needSave) {
		Iterator iter = frameCache.getFrames().entrySet().iterator();
		List<String> pathArray = FileUtils.getPicPath();

		if (allPassed) {
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();

				byte[] data = (byte[]) entry.getValue();

				if (allPassed == true && data.length > 0) {
					pathArray.removeAll(pathArray);
					FileUtils.savePicByBlur(data, null);
					this.picBytes = FileUtils.imageToByte(pathArray.get(0));

					if (this.picBytes != null && this.picBytes.length > 0 &&
							(this.picBytes[0] & 0xff) == 0xff &&
							(this.picBytes[1] & 0xff) == 0xd8 &&
							(this.picBytes[this.picBytes.length - 2] & 0xff) == 0xff &&
							(this.picBytes[this.picBytes.length - 1] & 0xff) == 0xd9) {
						FileUtils.saveImageByByteAndPath(this.picBytes, savePath + bestPicName);
						if (ValueUtils.isWaterable() && StringUtils.isNotNull(ValueUtils.getWaterTitle()) && StringUtils.isNotNull(ValueUtils.getWaterPositions())) {
							int[] positions = StringUtils.stringToInts(ValueUtils.getWaterPositions());
							FileUtils.addWatermark(savePath + bestPicName, null, ValueUtils.getWaterTitle(), positions);
						}
						if (saveAndCheckPic(savePath + bestPicName, needSave)) {
							saveBestPic();
							savePath = useSdcard ? (FileUtils.getSdcardPath() + "/DCIM/") : (getCacheDir().getPath() + "/livecache/");
							return true;
						}
					}
				}

			}
		}

		savePath = useSdcard ? (FileUtils.getSdcardPath() + "/DCIM/") : (getCacheDir().getPath() + "/livecache/");
		return false;
	}

    private void startDetection() {
		this.successCount = 0;
		this.actionIndex = 0;
		started = true;

		playActionAnim(0);
		showAction(actionIndex);
	}

    /**
	 * 校验 assets 中的授权文件
	 */
	private int checkLicense()
	{
		String license = null;
		byte[] bytes = this.readAssetBytes("garrador.lic");
		if(bytes != null) {
			license = new String(bytes);
		}

		return DravelinAuth.CheckLic(license,VersionUtils.getProductID());
	}

	/**
	 * get current window brightness
	 */
	private float getScreenBrightness(Activity activity)
	{
		return activity.getWindow().getAttributes().screenBrightness;
	}
	/**
	 * Sets the animation for actions[index] as the view's background and starts it. The default
	 * case restarts whatever background the view already has, so that background must be an
	 * AnimationDrawable.
	 */
	private void playActionAnim(int index) {
		if(stopped){
			return;
		}
		switch (actions[index]) {
			case 0:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimgaze);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 1:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimshake);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 2:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimnod);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 3:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimleft);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 4:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimright);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 7:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimopenmouth);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			case 9:
				actionAnimView.setBackgroundResource(DrawableIds.htjc_miaodaianimblink);
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
			default:
				((AnimationDrawable) actionAnimView.getBackground()).start();
				break;
		}
	}
	private void swapActions(int p, int q) {
		int temp = actions[p];
		actions[p] = actions[q];
		actions[q] = temp;
	}

	/**
	 * Applies level as the window's brightness override, where 1.0f is full brightness.
	 */
	private void setScreenBrightness(Activity activity, float level)
	{
		WindowManager.LayoutParams mWindowParams = activity.getWindow().getAttributes();
		mWindowParams.screenBrightness = level;
		activity.getWindow().setAttributes(mWindowParams);
	}

	/**
	 * A null bundle leaves previewRect and faceLimitRect unset. The default face rectangle is a
	 * square 4/5 of the screen width across, offset by a tenth of the width and a sixth of the
	 * height. On a 1080×1920 screen that is left 108, top 320, right 972, bottom 1184.
	 */
	private void readConfig(Bundle bundle) {
		if (bundle != null) {

			String num = bundle.getString("selectActionsNum", "3");
			int n = Integer.parseInt(num);
			ToolUtils.getInstance().applySettings(bundle, n);

			int[] previewLocation = bundle.getIntArray("previewRect");
			if (previewLocation != null && previewLocation.length == 4) {
				previewRect = new Rect(previewLocation[0], previewLocation[1], previewLocation[2], previewLocation[3]);
			} else {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				// A 1080-pixel-wide screen gives a preview 1440 pixels high, placed at the
				// top-left corner.
				int screenHeight = screenWidth * 640 / 480;
				previewRect = new Rect(0, 0, screenWidth, screenHeight);
			}

			int[] faceLimitLocation = bundle.getIntArray("faceLimitRect");
			if (faceLimitLocation == null || faceLimitLocation.length != 4) {
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int screenWidth = metrics.widthPixels;
				int screenHeight = metrics.heightPixels;
				faceLimitRect = new Rect(
						screenWidth / 10,
						screenHeight / 6,
						(screenWidth / 5) * 4 + screenWidth / 10,
						(screenWidth / 5) * 4 + screenHeight / 6);
			} else {
				faceLimitRect = new Rect(faceLimitLocation[0], faceLimitLocation[1], faceLimitLocation[2], faceLimitLocation[3]);
			}
		}
	}

	/**
	 * Passing true clears every helper listener, including faceBrightEnoughListener, which stays
	 * null in that branch. The failure listeners share one pattern: they act only after the guide
	 * has finished and only once. They stop the progress thread, set failReason, post the failure
	 * and mark the run finished.
	 */
	private void setDetectCallbacks(boolean removeCallbacks) {
		GarraDorHelper.FaceBrightEnoughListener faceBrightEnoughListener = null;
		if (!removeCallbacks) {
			GarraDorHelper.setBad3DListener(new GarraDorHelper.Bad3DListener() {
				@Override
				public void onBad3DStructure() {
					if (guideFinished && !resultReported) {
						resultReported = true;
						resetCounters(false);
						// When distinct reasons are on, each check reports its own code; otherwise
						// all three report -1011.
						failReason = ValueUtils.isDistingguishReason() ? "-1008" :"-1011";
						LogUtil.i(logTag, "243 mRezion = " + failReason);
						postFail();
                        finished = true;
                    }
                }
            });
			GarraDorHelper.setBadColorListener(new GarraDorHelper.BadColorListener() {
				@Override
				public void onBadColor() {
					if (guideFinished && !resultReported) {
						resultReported = true;
						resetCounters(false);
						failReason = ValueUtils.isDistingguishReason() ? "-1009" :"-1011";
						LogUtil.i(logTag, "onBadColorResult(), mRezion = " + failReason);
						postFail();
                        finished = true;
                    }
                }
            });
			GarraDorHelper.setBadContinuityListener(new GarraDorHelper.BadContinuityListener() {
				@Override
				public void onBadContinuity() {

					if (guideFinished && !resultReported) {
						resultReported = true;
						resetCounters(false);
						failReason = ValueUtils.isDistingguishReason() ? "-1010" :"-1011";
						LogUtil.i(logTag, "onBadContinuityResult(), mRezion = " + failReason);
						postFail();
						finished = true;
					}
				}
			});
			GarraDorHelper.setErrorListener(new GarraDorHelper.ErrorListener() {
				@Override
				public void onDetectError() {
					if (guideFinished && !resultReported) {
						resultReported = true;
						resetCounters(false);
						failReason = "-1005";
						LogUtil.i(logTag, "onBadMovementTypeResult(), mRezion = " + failReason);
						postFail();
						finished = true;
					}
				}
			});
			GarraDorHelper.setNoFaceListener(new GarraDorHelper.NoFaceListener() {
				@Override
				public void onNoFace() {
					if(guideFinished && !resultReported ){
						resultReported = true;
						resetCounters(false);
						failReason = "-1002";
						LogUtil.i(logTag, "onNoFaceTypeResult(), mRezion = " + failReason);
						postFail();
						finished = true;
					}
				}
			});
			GarraDorHelper.setStatusListener(new GarraDorHelper.StatusListener() {
			});
			GarraDorHelper.setMultiFaceListener(new GarraDorHelper.MultiFaceListener() {
				@Override
				public void onMultiFace() {
					if(guideFinished && !resultReported){
						resultReported = true;
						resetCounters(false);
						failReason = "-1003";
						LogUtil.i(logTag, "onNotSingleFaceTypeResult(), mRezion = " + failReason);
						postFail();
						finished = true;
					}
				}
			});

			// Counts passed actions. When the count reaches actions.length, it picks a best
			// picture and posts success, or fails with -1007. Otherwise actionTime is set to 0, so
			// the running progress thread finishes without a timeout, and the helper is switched
			// to method 6 until the next action starts.
			GarraDorHelper.setLiveSuccessListener(new GarraDorHelper.LiveSuccessListener() {
				@Override
				public void onLiveSuccess() {
					actionSucceeded = true;

					successCount++;
					noActionPassed = false; //通过了一个动作


					LogUtil.i(logTag, "onGarraDorPass(), nSuccessCnt = " + actions.length + "----" + successCount);
					if (actions.length == successCount) {
						allPassed = true;
						if (guideFinished && !resultReported) {
							resultReported = true;
							resetCounters(true);
							if (findBestPicture(false)) {
								postSuccess();
							} else {
								failReason = "-1007";
								postFail();
							}
							finished = true;
						}

					} else {
						resetCounters(true);
						// When the detect view is idle the cue and check mark play here. Otherwise
						// this branch only logs.
						if(detectView.getStatus() == BaseSurfaceView.STATUS_IDLE){
	                            actionSucceeded = false;
	                            detectView.play(11,1);
	                            showSucceedAnim();
	                            LogUtil.i("cccc", "startSucceedAnim,活检动作结束后，闲置动作之前，nextone 语音之后");
                        }else{ //nextone 语音未结束
                        	LogUtil.i("cccc", "nextone 语音未结束");
                        }

						GarraDorHelper.applyMethods( new int[]{6});
						currentActionType = 6;

					}
				}
			});
			GarraDorHelper.setFaceTooDarkListener(new GarraDorHelper.FaceTooDarkListener() {
				@Override
				public void onFaceTooDark() {
					isTooDark = true;
					showDarkTip();
					LogUtil.i(logTag, "光线过暗");
				}
			});
			GarraDorHelper.setFrameListener(new GarraDorHelper.FrameListener() {
			});
			// Before any single face has passed, each frame like this flips the rotation used by
			// onPreviewFrame.
			GarraDorHelper.setNoFaceInRectListener(new GarraDorHelper.NoFaceInRectListener() {
				@Override
				public void onNoFaceInRect() {
					LogUtil.i(logTag, "无人脸或者不在人脸框内");
					if (!singleFacePassed) {
						mirrored = !mirrored;
					}
					onNoFaceFrame();
				}
			});
			// Ends the guide at most once, since guideFinished is then set. A threshold reached
			// after the guide timed out is ignored until the face-in callback sets faceIn.
			GarraDorHelper.setThresholdListener(new GarraDorHelper.ThresholdListener() {
				@Override
				public void onThresholdReached() {
					hideTip();
					if (guideFinished || (!faceIn && guideTimedOut)) {
						return;
					}

					guideFinished = true;

					startActionDetect();
					LogUtil.i(logTag, "引导过程结束，开始动作检测");
				}
			});
			faceBrightEnoughListener = new GarraDorHelper.FaceBrightEnoughListener() {
				@Override
				public void onFaceBrightEnough() {
					guideAnimation.stop();
					singleFacePassed = true;
					if (tipLayout != null) {
						isTooDark = false;
						tipLayout.setVisibility(View.INVISIBLE);
						LogUtil.i(logTag, "单帧人脸检测通过");
					}

				}
			};
		}else{
			GarraDorHelper.setBad3DListener(null);
			GarraDorHelper.setBadColorListener(null);
			GarraDorHelper.setBadContinuityListener(null);
			GarraDorHelper.setErrorListener(null);
			GarraDorHelper.setNoFaceListener(null);
			GarraDorHelper.setStatusListener(null);
			GarraDorHelper.setMultiFaceListener(null);

			GarraDorHelper.setLiveSuccessListener(null);
			GarraDorHelper.setFaceTooDarkListener(null);
			GarraDorHelper.setFrameListener(null);
			GarraDorHelper.setNoFaceInRectListener(null);
			GarraDorHelper.setThresholdListener(null);
		}

		GarraDorHelper.setFaceBrightEnoughListener(faceBrightEnoughListener);
	}

	/**
	 * Does something only when isAddRectable is on. It replaces picBytes with the PGP-wrapped form
	 * and writes that form over picPath only when isPgpSaveSdcard is on. It is synchronized on the
	 * activity, so two calls cannot interleave their writes to picBytes.
	 */
	private synchronized void saveEncryptedPic(byte[] data, String picPath) {
		if(ValueUtils.isAddRectable()){
			ByteArrayInputStream ins = new ByteArrayInputStream(data);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			PgpUtil.buildPGPFromStream(ins, baos, data.length, "JPG");
			this.picBytes = baos.toByteArray();
			if(ValueUtils.isPgpSaveSdcard())
			{
				FileUtils.saveImageByByteAndPath(this.picBytes,picPath);
			}
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Reads the file back into picBytes and returns true when it is non-empty. picBytes may then
	 * hold the encrypted form rather than the JPEG.
	 */
	private boolean saveAndCheckPic(String picPath, boolean needSave) {
		this.picBytes = FileUtils.imageToByte(picPath);
		if(this.picBytes != null && this.picBytes.length > 0){
			saveEncryptedPic(this.picBytes,picPath);
		}
		return this.picBytes != null && this.picBytes.length > 0;
	}
	/**
	 * Sizes the buffer with available() and fills it with a single read. It returns null when the
	 * asset is missing, empty or fails to open.
	 */
	private byte[] readAssetBytes(String filename){
		byte[] buffer = null;
		try{
			InputStream inputStream = getAssets().open(filename);
			int length = inputStream.available();
			if(length > 0) {
				buffer = new byte[length];
				inputStream.read(buffer);
				inputStream.close();
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return buffer;
	}
	private void release() {
		// Pending runnables are removed first, so none of them reaches the helper after release.
		// Listeners are cleared before GarraDorHelper.release().
		handler.removeCallbacks(actionStartRunnable);
		handler.removeCallbacks(gazeTimeElapsedRunnable);

		stopTimeout();
		stopProgress();
		GarraDorHelper.setTrackingEnabled(false);
		GarraDorHelper.setGazeTimeElapsed(false);
		GarraDorHelper.setWrapper(null);
		this.setDetectCallbacks(true);
		GarraDorHelper.release();
		FileUtils.setSaveBitmapIndex(0);
		FileUtils.setTmpIndex(0);
		progress = 0;
		frameCache.clear();
		System.gc();
	}
	/**
	 * Only lowers the flag and drops the reference. The thread ends when its loop next checks the
	 * flag, which may be after a sleep already in progress.
	 */
	private void stopProgress() {
		if (progressThread != null) {
			progressRunning = false;
			progressThread = null;
		}
	}

	/**
	 * Fisher–Yates shuffle: each position i swaps with a random index from 0 to i, so every
	 * ordering is equally likely.
	 */
	private void shuffleActions() {
		Random rand = new Random();
		for (int i = actions.length - 1; i >= 0; i--) {
			int j = rand.nextInt(i + 1);
			swapActions(j, i);
		}
	}
	/**
	 * isNext=true keeps the progress thread running but sets actionTime to 0, so it runs to its
	 * end without reporting -1006. isNext=false stops it.
	 */
	private void resetCounters( boolean isNext) {
		if(!isNext){
			stopProgress();
		}
		actionTime = 0;
	}

	private void resetFrameCollector() {
		frameCache.clear();
		// Clears the local cache and the helper's valid-frame count together, so both start again
		// from the same frame.
		GarraDorHelper.resetValidFrames();
	}

	/**
	 * Creates savePath if needed and writes picBytes, which may be the encrypted form, over the
	 * file findBestPicture wrote there.
	 */
	private void saveBestPic() {
		File saveDir = new File(savePath);
		if(!saveDir.exists()){
			saveDir.mkdirs();
		}

		FileUtils.saveImageByByteAndPath(picBytes, savePath + bestPicName);
	}

	/**
	 * Sizes and places the preview surface from previewRect and registers this activity for
	 * surface events. The camera is opened in surfaceCreated.
	 */
	private void initPreview() {
		previewSurface = (SurfaceView) findViewById(FileUtils.getResIdByTypeAndName(this, "id", "htjc_sfv_preview"));
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) previewSurface.getLayoutParams();
		layoutParams.leftMargin = previewRect.left;
		layoutParams.topMargin = previewRect.top;
		layoutParams.width = previewRect.width();
		layoutParams.height = previewRect.height();
		previewSurface.setLayoutParams(layoutParams);

		surfaceHolder = previewSurface.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);
	}

	/**
	 * Starts a thread that adds 1 to progress, then sleeps actionTime ms, until progress reaches
	 * 1001. At 1001 it fails with -1006 if actionTime is still non-zero and no action has passed,
	 * then stops itself. With 10 ms per step the timeout comes after about ten seconds.
	 */
	private void startProgress() {
		noActionPassed = true;

		progress = 0;
		actionTime = getActionTime();
		progressBar.setProgress(0);
		progressBar.setMaxProgress(1000);
		progressThread = new Thread() {
			@Override
			public void run() {
				while (progressRunning) {
					if (progress <= 1000) {
						progress++;
						if (progressBar != null) {
							progressBar.setProgress(progress);
						}

						// progressThread is null once stopProgress has run, so the sleep is
						// skipped and the loop ends.
						if (progressThread != null) {
							try {
								Thread.sleep(actionTime);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						if (progress == 1001) {
							// 动作时间不为0且没有通过一个动作时，触发无动作超时
							if (actionTime != 0 && noActionPassed) {
								failReason = "-1006";
								LogUtil.i(logTag, "showProgressbar(), mRezion = " + failReason);
								postFail();
		                        finished = true;
	                        }
	                        stopProgress();
	                        break;
                        }
                    }
                }
			}
		};
		progressRunning = true;
		progressThread.start();
	}

	/**
	 * Builds a fresh 60-second timer when stopTimeout has discarded the old one. Otherwise restart
	 * continues from the existing count.
	 */
	private void startTimeout() {
		if (timeoutTimer == null) {
			timeoutTimer = new CountdownTimer(60000, 1000);
		}
		timeoutTimer.restart();
	}

    /**
     * Stops the 60-second countdown first, so it cannot fail a run that has reached the action
     * stage.
     */
    private void startActionDetect() {
		stopTimeout();
		startGuide();
	}

    private void showSucceedAnim() {
		succeedView.setVisibility(View.VISIBLE);
		((AnimationDrawable) succeedView.getBackground()).start();
	}

    private void stopTimeout() {
		if (timeoutTimer != null) {
			timeoutTimer.stop();
			timeoutTimer = null;
		}
	}

    /**
     * Posts to handler so that the screen change happens on the thread that created the Handler.
     * These calls come from timer, progress and listener threads. Nothing is posted when handler
     * is null.
     */
    private void postSuccess() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					navigateToSuccess();
				}
			});
		}
	}

    private void postFail() {
		if (handler != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					navigateToFail();
				}
			});
		}
	}

    /**
     * Starts FailActivity, loaded by name, with the result bundle. If that class cannot be loaded,
     * it sets the same bundle as RESULT_OK for the caller instead. In both cases it deletes
     * savePath's files and finishes.
     */
    private void navigateToFail() {
		Log.i(logTag, "toFail()");

		ClassLoader loader = GarraDorActivity.class.getClassLoader();
		try {
			Bundle bundle = new Bundle();
			bundle.putByteArray("pic_result", null);
			bundle.putBoolean("check_pass", false);
			bundle.putString("mMove", moveCode);
			bundle.putString("mRezion", failReason);
			Class<?> clsFail = loader.loadClass("com.garrador.FailActivity");
			Intent intentFail = new Intent(this, clsFail);
			intentFail.putExtra("result", bundle);
			this.startActivity(intentFail);
			LogUtil.i(logTag, "toFail() mRezion = " + failReason);
		} catch (ClassNotFoundException ex) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("pic_result", null);
			bundle.putBoolean("check_pass", false);
			bundle.putString("mMove", moveCode);
			bundle.putString("mRezion", failReason);
			Intent intent = new Intent();
			intent.putExtra("result", bundle);
			setResult(RESULT_OK, intent);
			LogUtil.i(logTag, "toFail()_RESULT_OK mRezion = " + failReason);
		}
		FileUtils.deleteFile(savePath, null);
		finish();
	}

    /**
     * Same flow as navigateToFail, with check_pass true and the picture bytes. picBytes must be
     * non-null here, because its length is logged before the bundle is sent.
     */
    private void navigateToSuccess() {
		ClassLoader loader = GarraDorActivity.class.getClassLoader();
		try {

			Bundle bundle = new Bundle();
			bundle.putBoolean("check_pass", true);
			bundle.putByteArray("pic_result", this.picBytes);

			LogUtil.i(logTag, "toSuccess(), picbyte = " + this.picBytes.length);
			Class<?> clsSuccess = loader.loadClass("com.garrador.SuccessActivity");
			Intent intentSuccess = new Intent(this, clsSuccess);
			intentSuccess.putExtra("result", bundle);

			this.startActivity(intentSuccess);

			LogUtil.i(logTag, "toSuccess() mRezion = " + failReason);
		} catch (ClassNotFoundException e) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("check_pass", true);
			bundle.putByteArray("pic_result", this.picBytes);
			Intent intent = new Intent();
			intent.putExtra("result", bundle);
			setResult(RESULT_OK, intent);
			LogUtil.i(logTag, "toSuccess()_RESULT_OK mRezion = " + failReason);
		}
		FileUtils.deleteFile(savePath, null);
		finish();
	}

    /**
     * Runs for each frame with no face in the rectangle. During the guide it hides the tip, counts
     * the frame and restarts frame collection.
     */
    private void onNoFaceFrame() {
		//人脸检测无结果时，隐藏提示
		if(tipLayout !=null ){
			tipLayout.setVisibility(View.GONE);
		}
		if (!guideFinished) {
			guideFrameCount++;
			// The check is ==, so the guide prompt and animation play once, on the 30th frame
			// without a face.
			if (guideFrameCount == 30) {


				if (detectView != null) {
					detectView.play(10, 2);
					guideTimedOut = true;
					faceIn = false;
				}
				guideAnimation.start();
			}

			resetFrameCollector();
		}
	}

    /**
     * Tells the helper that the gaze time has elapsed. scheduleActionEnd posts it 2.5 s after a
     * gaze action starts.
     */
    Runnable gazeTimeElapsedRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				GarraDorHelper.setGazeTimeElapsed(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};


    private void hideTip() {
		if(tipLayout !=null){
			tipLayout.setVisibility(View.GONE);
		}
	}

    private void showDarkTip() {
		if(tipLayout !=null){
			tipLayout.setVisibility(View.VISIBLE);
		}
		if(tipText !=null){
			tipText.setText( getResources()
                    .getString( FileUtils.getResIdByTypeAndName(this,"string","htjc_guide_remind_dark" )    ) );
		}
	}
	protected void hideSucceedView() {
		succeedView.setVisibility(View.GONE);
	}

	/**
	 * Counts down whole seconds on a java.util.Timer thread. With (60000, 1000) it starts at 60
	 * and reaches 0 on the 60th tick, about one minute later. It then posts failure -1001.
	 */
	class CountdownTimer {
		private int intervalMs = 1000;
		public int remainingSeconds = 0;
		private Timer timer = null;
		private TimerTask task = null;

		public CountdownTimer(int millis, int interval) {
			intervalMs = interval;
			// millis/1000 is integer division, so 1500 ms counts as 1 second.
			remainingSeconds = (int) Math.floor(millis / 1000);
		}

		public void start() {
			// A cancelled Timer or TimerTask cannot be scheduled again, so start cancels both and
			// builds new ones.
			stop();
			if (timer == null) {
				timer = new Timer();
			}
			if (task == null) {
				task = new TimerTask() {
					@Override
					public void run() {
						if (remainingSeconds > 0) {
							remainingSeconds -= (int) Math.floor(intervalMs / 1000);
							LogUtil.i(logTag, "倒计时---" + remainingSeconds);
							// Only an exact hit on 0 reports -1001, and the branch then falls
							// through to stop. A non-zero count returns and keeps the timer
							// running. A tick that finds the count already at or below 0 just
							// stops.
							if (remainingSeconds == 0) {
								failReason = "-1001";
								postFail();
								finished = true;
							} else {
								return;
							}
						}
						stop();
					}
				};
			}

			if (timer != null && task != null) {
				// The first tick comes after one interval and then repeats every interval.
				timer.schedule(task, intervalMs, intervalMs);
			}
		}

		/**
		 * Does not reset remainingSeconds, so a restarted timer continues from where it stopped.
		 */
		public void restart() {
			start();
		}

		public void stop() {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (task != null) {
				task.cancel();
				task = null;
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        LogUtil.i(logTag, "onConfigurationChanged");
		adjustNotchLayout();
		initPreview();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(  FileUtils.
                getResIdByTypeAndName(this,"layout","htjc_activity_garrador" )   );
		originalBrightness = getScreenBrightness(this);

		handler = new Handler();
		FileUtils.init(this);
		// Default folder for saved pictures; findBestPicture later switches it according to
		// useSdcard.
		savePath = getCacheDir().getPath() +"/livecache/";

		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("comprehensive_set");
		readConfig(bundle);
		checkAndStart();
		initViews();

		setDetectCallbacks(false);

		startTimeout();
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
        LogUtil.i(logTag, "onDestory execute");
		// Detect-view teardown runs here, while helper teardown runs earlier, in release from
		// onPause.
		releaseDetector();
		System.gc();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Marking the run finished means onPause will not set result -2 for a back press.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
            LogUtil.i(logTag, "onBackClick");
            finished = true;
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
        LogUtil.i(logTag, "onPause execute");
		setScreenBrightness(this, originalBrightness);
		stopped = true;
		paused = true;
		release();
		if (!finished) {
			finished = true;
			setResult(-2, null);
			finish();
			Log.i(logTag, "onPause execute finish");
		}
		System.gc();
	}

	@Override
	public void onPreviewFrame(byte[] bytes, Camera camera) {
		frameCount += 1;
		if (!stopped && !paused && frameCount >= 10) {
			int degrees;
			if (this.cameraId == 0) {
				degrees = 270;
			} else {
				degrees = 90;
			}
			if (mirrored) {
				degrees = this.cameraId == 0 ? 90 : 270;
			}
			UvcInputAPI.UVCYuvSPMirror(640, 480, bytes, degrees, 1);
			try {
				if (guideFinished) {

					if(!allPassed && started ){
						int liveFrameCount = GarraDorHelper.getLiveFrameCount()+1;
						GarraDorHelper.processFrame(bytes, null);

						// During gaze, odd-numbered live frames (1st, 3rd, 5th and so on) are also
						// face-detected and cached for the best picture.
						if (currentActionType == 0 && liveFrameCount % 2 == 1) {
							FaceDetect.FaceResult faceFeature = GarraDorHelper.detectFace(previewRect, faceLimitRect, bytes, false);
							if (faceFeature != null) {
								frameCache.addFrame(new FaceRecord(faceFeature), bytes);
							}
						}

						GarraDorHelper.setLiveFrameCount(liveFrameCount);

					}

				} else {

					FaceDetect.FaceResult faceFeature = GarraDorHelper.detectFace(previewRect, faceLimitRect, bytes, true);
					if (faceFeature != null && captureEnabled == true)
						frameCache.addFrame(new FaceRecord(faceFeature), bytes);
				}

			} catch (Exception e) {
				// Any exception shows its message and sets paused, which stops all later frame
				// processing for this run.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
				e.printStackTrace();
				paused = true;
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        LogUtil.i(logTag, "onResume execute");
		// Full brightness while the activity is in front. onPause restores the original value.
		setScreenBrightness(this, 1.0f);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.i(logTag, "surfaceChanged: width = " + width + " height = " + height);

		// Resets FileUtils' save indexes, as release also does.
		FileUtils.setSaveBitmapIndex(0);
		FileUtils.setTmpIndex(0);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.i(logTag, "surfaceCreated");
        // A negative camera id means no camera could be opened. The run then ends with -1014 and
        // no preview starts.
        cameraId = CameraUtils.openCamera(this, false,holder);

        if (cameraId >= 0) {
            CameraUtils.startPreview(this,holder);
		} else {
			finished = true;
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("check_pass", false);
			bundle.putString("mRezion", "-1014");
			intent.putExtra("result", bundle);
			setResult(RESULT_OK, intent);
			finish();
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.i(logTag, "surfaceDestroyed");
		// Turns off keep-screen-on, unregisters the callback and releases the camera when the
		// surface goes away.
		holder.setKeepScreenOn(false);
		holder.removeCallback(this);
		CameraUtils.releaseCamera();
	}



}
