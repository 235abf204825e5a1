/*
 * Runs a timed camera recording screen: onCreate lays out the views, init wires the camera view to
 * SingleVideoManager, NumberVideoHelper and VideoInfoManager, and bindEvents attaches the buttons.
 * A take starts in startRECVideo, where prepareUI schedules a one-second Timer that counts
 * currentCount down and posts screen updates to the main-thread Handler. The take ends in
 * endRECVideo, either from the stop button or when the count reaches zero. endRECVideo then
 * reopens the preview panel or runs the length, file and voice checks, which may open dialogs. The
 * result leaves through the static RecordResultCallback, as the file path on submit or as onCancel
 * on back.
 */
package com.obrito.module.video.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvora.app.video.R;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.point.BuryingPointManager;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.module.video.RecordResultCallback;
import com.obrito.module.video.SingleVideoManager;
import com.obrito.module.video.VideoInfoManager;
import com.obrito.module.video.helper.ImageUtil;
import com.obrito.module.video.helper.NumberVideoHelper;

import java.io.File;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.lake.librestreaming.ws.StreamAVOption;
import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * Subclasses override the package-private hooks init, prepareUI, onStopUIChange and startRecord
 * and the protected endRECVideo and showPreview. CONTENT_VIEW_RES_ID, texts and
 * recordResultCallback are static, so every instance shares them.
 */
public class SingleVideoActivity extends Activity {

    public final static int MEDIA_TYPE_IMAGE = 1;

    public final static int MEDIA_TYPE_VIDEO = 2;
    public static final String TAG_RECORD_MSG = "record_msg";
    public static final String TAG_RECORD_TIME = "record_time";
    private static final int REQUEST_CODE_PREVIEW = 1;
    /**
     * Static, so it outlives any one screen; setRecordResultCallback must be called before each
     * launch, because onDestroy sets it back to null.
     */
    private static RecordResultCallback recordResultCallback;
    private static final String TAG = SingleVideoActivity.class.getSimpleName();
    public static String[] texts = null;
    /**
     * The value -1 makes onCreate use the default layout; any other value is used as the layout
     * resource by every later instance until it is changed.
     */
    public static int CONTENT_VIEW_RES_ID = -1;
    SingleVideoManager singleVideoManager;
    private Handler mHandler = new Handler();
    private TextView mTimerview;
    /**
     * True between cameraView.startRecord and cameraView.stopRecord; it blocks a second start in
     * startRecord and tells endRECVideo whether the camera needs stopping.
     */
    private boolean isRecording = false;

    private String videoFilePath = "";
    /**
     * Only maxRecordTime has an initializer here. Both are set from recordTime in onResume
     * before any recording starts.
     */
    private int recordTime, maxRecordTime = 0;
    private String recordMsg;

    private StreamLiveCameraView cameraView;
    protected ImageView btnRecord;
    private TextView btnBack;
    private LinearLayout layoutRecord, layoutSubmit;
    protected LinearLayout layoutPreviewView;
    private View layoutPreview;
    protected ImageView topImageTip;
    protected TextView topTvTip;
    TextView mTipTextBegin;
    /**
     * Created in init, and again in prepareUI when null; endRECVideo cancels it and sets it to
     * null, because a cancelled Timer cannot schedule new tasks.
     */
    private Timer timer;
    /**
     * Seconds left in the current take; it is decremented on the Timer thread and read on the main
     * thread.
     */
    private int currentCount = 0;
    private boolean isPreview = false;
    /**
     * Set true only by showPreview; while it is true, a further endRECVideo call reopens the
     * preview instead of running the checks.
     */
    private boolean isRecordOK = false;
    protected TextView mTvAttentionTip;
    protected TextView mTvBtnRecord;
    /**
     * Set by prepareUI when a take starts; endRECVideo runs the checks only while it is true.
     * endRECVideo clears it when called with no take running, so a second stop (for example from
     * onPause) does not show the dialogs again.
     */
    private boolean isClickRecordBtn = false;

    private void bindEvents() {

        // prepareUI and onStopUIChange swap btnRecord's id between crh_start_record and
        // crh_stop_record, so this one listener both starts and stops a take.
        btnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.crh_start_record) {
                    startRECVideo();
                } else if (v.getId() == R.id.crh_stop_record) {
                    endRECVideo();
                }
            }
        });
        if (mTvBtnRecord != null) {
            mTvBtnRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap during a running take keeps that take and its countdown.
                    if (!isRecording) {
                        startRECVideo();
                    }
                }
            });
        }
        // Finishes with RESULT_CANCELED and reports onCancel; the running take is then stopped by
        // endRECVideo in onPause.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecordOK = false;
                setResult(Activity.RESULT_CANCELED);
                finish();
                if (recordResultCallback != null) {
                    recordResultCallback.onCancel();
                }
            }
        });

        // Without a callback the tap only records the tracking event and clears isRecordOK; with
        // one, the screen finishes and the callback receives videoFilePath.
        layoutSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuryingPointManager.getInstance().callbackSingleVideo("upload");
                isRecordOK = false;
                if (recordResultCallback != null) {
                    finish();
                    recordResultCallback.onResult(videoFilePath);
                }
            }
        });

        // Retake: hides the preview and resets each helper so the next take begins fresh;
        // recording itself starts only on the next start tap.
        layoutRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isRecordOK = false;
                layoutPreview.setVisibility(View.GONE);
                // currentCount was reset to maxRecordTime by endRECVideo, so this shows a full
                // count for the new take.
                updateCount();
                singleVideoManager.retry();
                numberVideoHelper.retry();
                VideoInfoManager.getInstance().retry();
            }
        });
        layoutPreviewView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the playback screen for the file just recorded, passing its path under the
                // extra key videoFilePath.
                Intent intent = new Intent(SingleVideoActivity.this, SingleVideoPreviewActivity.class);
                intent.putExtra("videoFilePath", videoFilePath);
                startActivityForResult(intent, REQUEST_CODE_PREVIEW);
            }
        });
    }

    /**
     * Stops any running take so the camera recording is closed before finishing, then reports
     * cancellation like the back button does.
     */
    public void onBackPressed() {
        isRecordOK = false;
        setResult(Activity.RESULT_CANCELED);
        endRECVideo();
        finish();
        if (recordResultCallback != null) {
            recordResultCallback.onCancel();
        }
    }

    /**
     * Stops what a take started, in this order: the info manager, the Timer, the prompt and number
     * helpers, then the camera recording. It is called from the stop button, from the Timer at
     * zero, from onBackPressed and from every onPause, so it must cope with no take running.
     */
    protected void endRECVideo() {
        VideoInfoManager.getInstance().end();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        singleVideoManager.stop();
        numberVideoHelper.stopRecord();
        if (isRecording) {
            cameraView.stopRecord();
            isRecording = false;
        } else {//还没有开始的时候,因为上面已经调用了语音的结束
            isClickRecordBtn = false;
        }
        updateCount();
        onStopUIChange();
        maxRecordTime = recordTime;

        // An accepted take reopens its preview as it stands; otherwise a take started by prepareUI
        // is checked for length, file and voice, and each check may open its own dialog.
        if (isRecordOK) {
            showPreview();
        } else {
            if (isClickRecordBtn) {
                checkVideo();
                checkVoice();
                checkNumberVoice();
            }
        }
        // The count is reset only after the checks, because checkVideo reads currentCount to tell
        // how long the take ran.
        currentCount = maxRecordTime;
        singleVideoManager.updateUI();
        numberVideoHelper.updateUI();

    }

    /**
     * Returns the controls to their idle state and gives btnRecord the start id, so its next tap
     * calls startRECVideo.
     */
    void onStopUIChange() {
        topImageTip.setImageResource(R.drawable.crh_ic_satrt_txt);
        topImageTip.setVisibility(View.VISIBLE);
        btnRecord.setId(R.id.crh_start_record);
        btnRecord.setImageResource(R.drawable.crh_ic_rerecord);
        mTipTextBegin.setVisibility(View.VISIBLE);
        btnBack.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the count to the full recordTime, disables btnRecord, and schedules the countdown
     * task with a one-second first delay and a one-second period.
     */
    void prepareUI() {
        isRecordOK = false;
        isClickRecordBtn = true;
        maxRecordTime = recordTime;
        btnRecord.setImageResource(R.drawable.crh_ic_pause_invisible);
        btnRecord.setClickable(false);
        currentCount = maxRecordTime;
        mTipTextBegin.setVisibility(View.VISIBLE);
        topImageTip.setVisibility(View.VISIBLE);
        topImageTip.setImageResource(R.drawable.ic_read_stop_txt);
        if (timer == null) {
            timer = new Timer();
        }
        // Each tick runs on the Timer thread: it decrements the count there and posts the view
        // work to mHandler, because views may only be touched on the main thread. With recordTime
        // 15, the fifteenth tick brings the count to 0 and posts endRECVideo.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentCount--;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCount();
                        // maxRecordTime - currentCount is the seconds elapsed. Stopping is
                        // allowed only after more than DEFAULT_TIME of them.
                        if (maxRecordTime - currentCount <= SingleVideoManager.DEFAULT_TIME) {
                            btnRecord.setImageResource(R.drawable.crh_ic_pause_invisible);
                            btnRecord.setClickable(false);
                        } else {
                            btnRecord.setImageResource(R.drawable.crh_ic_pause);
                            btnRecord.setClickable(true);
                        }
                        if (numberVideoHelper != null) {
                            numberVideoHelper.updateUI();
                        }
                    }
                });

                if (currentCount <= 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            endRECVideo();
                        }
                    });
                }
            }
        }, 1000, 1000);
        // Set after scheduling so that the next btnRecord tap routes to endRECVideo.
        btnRecord.setId(R.id.crh_stop_record);
        mTipTextBegin.setVisibility(View.GONE);
    }

    private NumberVideoHelper numberVideoHelper;

    void init() {
        // Falls back to 15 seconds when the caller gives no record_time extra.
        recordTime = getIntent().getIntExtra(TAG_RECORD_TIME, 15);
        recordMsg = getIntent().getStringExtra(TAG_RECORD_MSG);
        int tipColor = getIntent().getIntExtra("tipColor", Color.WHITE);
        cameraView = findViewById(R.id.cameraSurfaceView1);
        topImageTip = findViewById(R.id.iv_start_txt);
        topImageTip.setVisibility(View.VISIBLE);
        topTvTip = findViewById(R.id.tv_alert_txt);
        mTipTextBegin = findViewById(R.id.tip_text_begin);
        btnBack = findViewById(R.id.imgbtn_back);
        mTvAttentionTip = findViewById(R.id.tv_attention_tip);
        btnRecord = findViewById(R.id.crh_start_record);
        mTvBtnRecord = findViewById(R.id.tv_crh_start_record);
        mTimerview = findViewById(R.id.timer_txt);
        updateCount();
        layoutPreview = findViewById(R.id.layout_preview);
        layoutPreview.setVisibility(View.GONE);
        layoutPreviewView = findViewById(R.id.layout_preview_);
        layoutRecord = findViewById(R.id.layout_record);
        layoutSubmit = findViewById(R.id.layout_submit);
        timer = new Timer();
        topTvTip.setText(recordMsg);
        topTvTip.setTextSize(18);
        topTvTip.setTextColor(tipColor);
        isClickRecordBtn = false;
        //==========播音语音 start======
        numberVideoHelper = new NumberVideoHelper(this, recordMsg, topTvTip);
        numberVideoHelper.setUI(topImageTip, mTipTextBegin, getWindow().getDecorView());
        numberVideoHelper.updateUI();
        numberVideoHelper.registerCameraView(cameraView);
        // Number-reading mode records for 6 seconds, overriding the extra.
        if (numberVideoHelper.isNumberVideo()) {
            recordTime = 6;
            numberVideoHelper.setRecordTime(recordTime);
        }
        //==========播音语音 end======
        singleVideoManager = new SingleVideoManager(this, getWindow().getDecorView(), topImageTip,
                topTvTip, mTipTextBegin);
        singleVideoManager.registerCameraView(cameraView);
        singleVideoManager.updateUI();
        cameraView.init(this, new StreamAVOption());
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                singleVideoManager.playBefore();
            }
        });
        VideoInfoManager.getInstance().init();
    }

    /**
     * Starts a take. prepareUI runs first, so the count and the Timer are set before recording
     * begins. The prompts and the camera recording follow, then the number helper.
     */
    void startRECVideo() {
        VideoInfoManager.getInstance().start();
        prepareUI();
        singleVideoManager.stopBefore();
        singleVideoManager.playAsk();
        prepareVideoRecorder();
        updateCount();
        //播音解析语音启动
        numberVideoHelper.startRecord();
    }

    /**
     * The timer is shown only while recording. After each update, the static listener on
     * SingleVideoManager, if set, receives the recording state, the view and the count.
     */
    void updateCount() {
        if (isRecording) {
            mTimerview.setVisibility(View.VISIBLE);
        } else {
            mTimerview.setVisibility(View.GONE);
        }
        // Minutes and seconds, zero-padded, e.g. 7 gives "00:07" and 75 gives "01:15".
        mTimerview.setText(String.format(Locale.US, "%02d:%02d", currentCount / 60, currentCount % 60));
        // Counts above 99 seconds keep the timer hidden.
        if (currentCount > 99) {
            mTimerview.setVisibility(View.GONE);
        }
        if (SingleVideoManager.updateUIListener != null) {
            SingleVideoManager.updateUIListener.onUpdateCount(isRecording, mTimerview, currentCount);
        }
    }


    void prepareVideoRecorder() {
        startRecord();
    }

    /**
     * The isRecording guard makes a call during a running take do nothing; every take asks
     * FileManager for a file with the same name, videoTemp.mp4.
     */
    void startRecord() {
        if (isRecording) {
            return;
        }
        videoFilePath = FileManager.getVideoFile(DataType.Private, "videoTemp.mp4");
        cameraView.startRecord(videoFilePath);
        isRecording = true;
    }

    /**
     * check numberVoice
     */

    private void checkNumberVoice() {
        // Only warns: the retake button hides the preview and clears isRecordOK but does not start
        // recording.
        if (!numberVideoHelper.isHaveAudio()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("未检测到您的声音，请在使用普通话大声朗读数字，并确保没有遮挡扬声器或麦克风");
            builder.setNegativeButton("重新录制", new DialogInterface.OnClickListener
                    () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isRecordOK = false;
                    layoutPreview.setVisibility(View.GONE);
                }
            });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * check voice
     */

    private void checkVoice() {
        // Same pattern as checkNumberVoice, but tests the answer audio seen by SingleVideoManager.
        if (!singleVideoManager.isHaveAudio()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("未检测到您的声音，请在系统语音提示后大声回答“是”或“不是”，并确保没有遮挡扬声器或麦克风");
            builder.setNegativeButton("重新录制", new DialogInterface.OnClickListener
                    () {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    isRecordOK = false;
                    layoutPreview.setVisibility(View.GONE);
                }
            });

            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
        }

    }

    /**
     * check video
     */
    private void checkVideo() {
        // Three outcomes: a take that ran DEFAULT_TIME seconds or less is dropped without a
        // message and btnRecord is made clickable again; a missing file opens the permission
        // dialog; otherwise the preview opens. With maxRecordTime 15 and a stop at currentCount
        // 12, 3 seconds ran, so the first branch applies when DEFAULT_TIME is 3 or more.
        File f = new File(videoFilePath);
        try {
            //录制时长不足
            if (currentCount >= (maxRecordTime - SingleVideoManager
                    .DEFAULT_TIME)) {

                layoutPreview.setVisibility(View.GONE);
                btnRecord.setClickable(true);

            } else if (!f.exists()) {
                showPermissionDialog("录制的视频不存在或录制错误，请检查是否有录音权限");
            } else {
                showPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the take as accepted; a voice dialog opened afterwards by endRECVideo can undo this
     * through its retake button.
     */
    protected void showPreview() {
        layoutPreview.setVisibility(View.VISIBLE);
        isRecordOK = true;
        if (!singleVideoManager.isVideoAsk()) {
            mTvAttentionTip.setText("①头部是否完整;\n②光线是否充足;\n③朗读是否准确。");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags and full screen are set before super.onCreate and setContentView. init
        // must follow setContentView because it looks up views, and bindEvents needs the views
        // that init found.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        ImageUtil.fullScreen(this);
        DisplayUtil.init(this);
        super.onCreate(savedInstanceState);
        setContentView(CONTENT_VIEW_RES_ID == -1 ? R.layout.svideo_crh_activity_singlevieo : CONTENT_VIEW_RES_ID);
        init();
        bindEvents();
    }


    private void releaseCamera() {
        cameraView.destroy();
    }

    @Override
    protected void onDestroy() {
        releaseCamera();
        if (timer != null) {
            timer.cancel();
        }
        if (SingleVideoManager.updateUIListener != null) {
            SingleVideoManager.updateUIListener.onActivityFinish();
        }
        if (numberVideoHelper != null) {
            numberVideoHelper.release();
        }
        singleVideoManager.release();
        // Cleared so a later screen never reports to this screen's caller.
        recordResultCallback = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores a full count on each return, since onPause has already ended any take.
        currentCount = maxRecordTime = recordTime;
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the recording, so a take never continues in the background.
        endRECVideo();
        super.onPause();
    }

    /**
     * Opens the system app-details settings page for this package; FLAG_ACTIVITY_NEW_TASK lets a
     * context that is not an Activity start it.
     */
    public static void goPermissionSetting(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Back presses and outside taps cannot dismiss this dialog; its only button opens the settings
     * page.
     */
    private void showPermissionDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton("查看权限", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                goPermissionSetting(SingleVideoActivity.this);
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static RecordResultCallback getRecordResultCallback() {
        return recordResultCallback;
    }

    public static void setRecordResultCallback(RecordResultCallback recordResultCallback) {
        SingleVideoActivity.recordResultCallback = recordResultCallback;
    }
}
