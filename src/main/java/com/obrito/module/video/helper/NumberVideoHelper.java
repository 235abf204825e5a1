/*
 * Drives the on-screen prompt for a recording in which the user reads a numeric message aloud, and
 * watches the microphone for speech. The constructor decides from the message whether this is a
 * number video. setUI binds the views, and registerCameraView must supply the camera view before
 * startRecord runs. startRecord resets step and starts a one-second timer that reveals one more
 * character per tick. It also installs an audio filter that compares each frame's level with a
 * running baseline to set haveAudio and toggle a voice animation. stopRecord removes the filter
 * and stops the timers, and updateUI redraws the prompt from isRecording and step.
 */
package com.obrito.module.video.helper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvora.app.video.R;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.uti.DisplayUtil;
import com.obrito.lib.core.uti.TimerHelper;
import com.obrito.module.video.KTVTextView;

import java.nio.ByteBuffer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import me.lake.librestreaming.filter.softaudiofilter.RecordAudioFilter;
import me.lake.librestreaming.ws.StreamLiveCameraView;

/**
 * description: 数字视频辅助类
 */

public class NumberVideoHelper {

    private Context context;

    private KTVTextView tipTextView;
    private TextView tipTextBegin;

    private ImageView topImageTip;
    private LinearLayout readArea;

    public ImageView mVoiceAnim;

    /**
     * Counts how many leading characters of message are shown; with a start of 1 and one more each
     * second, four digits are fully shown after three ticks.
     */
    private int step = 1;
    private int recordTime;
    private String message;
    /**
     * Counts frames skipped before volume checking begins. Nothing here resets it, so only the
     * first ten frames this helper receives are skipped.
     */
    private int count = 0;

    /**
     * True for any all-digit message, whatever its length; the static isNumberVideo also requires
     * exactly four characters.
     */
    private boolean isNumberVideo;
    //是否有声音
    private boolean haveAudio;

    private StreamLiveCameraView streamLiveCameraView;

    private TimerHelper timerHelper;

    private TimerHelper mVoiceTimerHelper;

    private ImageView mBtnRecord;
    private TextView mTvRecord;

    private boolean isStartAnim = false;

    private boolean isRecording;

    public NumberVideoHelper(Context context, String message, TextView textView) {
        this.context = context;
        this.message = message;

        // The cast requires the passed view to be a KTVTextView.
        this.tipTextView = (KTVTextView) textView;
        tipTextView.getPaint().setFakeBoldText(true);

        timerHelper = new TimerHelper();
        mVoiceTimerHelper = new TimerHelper();

        DisplayUtil.init(context);

        isNumberVideo = isNumeric(message);
    }

    /**
     * Recreated at each startCheck, so each take builds its baseline from scratch.
     */
    private AvgHelper mAvgHelper;

    private void startCheck() {

        haveAudio = false;
        mAvgHelper = new AvgHelper();

        streamLiveCameraView.setRecordAudioFilter(new RecordAudioFilter() {
            @Override
            public void onFrame(ByteBuffer byteBuffer, int size) {
                if (count < 10) {
                    count++;
                    return;
                }

                byte[] buffer = new byte[size];
                byteBuffer.get(buffer);
                // Depends on registerCameraView having been called first, since startCheck uses
                // streamLiveCameraView.
                double currentVolume = calculateVolume(buffer, buffer.length);

                // A frame counts as speech only once a baseline exists and the frame differs from
                // it by more than 10. For example, a baseline of 30 and a frame of 42 set
                // haveAudio and start the animation without adding 42, so loud frames never raise
                // the baseline.
                if (mAvgHelper.getAvg() != 0) {
                    if (Math.abs(mAvgHelper.getAvg() - currentVolume) > 10) {
                        haveAudio = true;
                        startAnim();
                        return;
                    }
                }

                // Quiet frames request that the animation stop, and any non-zero level is
                // truncated to an int and added to the baseline.
                stopAnim();

                if (currentVolume != 0) {
                    mAvgHelper.add((int) currentVolume);
                }
            }
        });
    }

    public void registerCameraView(StreamLiveCameraView streamLiveCameraView) {
        this.streamLiveCameraView = streamLiveCameraView;
    }

    /**
     * 计算音量分贝值
     */
    private double calculateVolume(byte[] buffer, int readSize) {
        double sum = 0;
        // Reads little-endian 16-bit samples; a value of 0x8000 or above is folded by 0xffff -
        // temp, so the bytes FE FF become 0xFFFE and then 1.
        for (int i = 0; i < readSize; i += 2) {
            int v1 = buffer[i] & 0xFF;
            int v2 = buffer[i + 1] & 0xFF;
            int temp = v1 + (v2 << 8);
            if (temp >= 0x8000) {
                temp = 0xffff - temp;
            }
            sum += Math.abs(temp);
        }
        // For two samples of magnitude 100 and 300 in 4 bytes, 400 / 4 / 2 + 1 = 51, giving about
        // 17.1. The +1 makes silence produce log10(1) = 0 instead of the log of zero.
        double amplitude = (sum / readSize / 2) + 1;
        return 10 * Math.log10(amplitude);
    }

    private void startAnim() {
        // Needs setUI to have bound mVoiceAnim to a view whose drawable is an AnimationDrawable.
        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                isStartAnim = true;
                mVoiceAnim.setVisibility(View.VISIBLE);
                ((AnimationDrawable) mVoiceAnim.getDrawable()).start();
            }
        });
    }

    private void stopAnim() {

        if (!isStartAnim) {
            return;
        }

        CRHAppCore.runUIThread(new Runnable() {
            @Override
            public void run() {
                // The image resource is reset before stopping, and the view stays visible.
                mVoiceAnim.setImageResource(R.drawable.voice_anim);
                ((AnimationDrawable) mVoiceAnim.getDrawable()).stop();
            }
        }, 500);
    }

    public void release() {

        // Stops only the timers; the audio filter is removed by stopRecord.
        mVoiceTimerHelper.stopTimer();
        timerHelper.stopTimer();
    }

    public boolean isHaveAudio() {
        // Non-number videos always pass, and number videos pass only after a frame has been judged
        // as speech.
        return !isNumberVideo || haveAudio;
    }

    public void setRecordTime(int recordTime) {
        this.recordTime = recordTime;
    }

    /**
     * Must be called before updateUI, startRecord or any audio frame, since these use the views
     * bound here.
     */
    public void setUI(ImageView topImageTip, TextView tipTextBegin, View view) {
        this.topImageTip = topImageTip;
        this.tipTextBegin = tipTextBegin;

        mVoiceAnim = view.findViewById(R.id.voice_anim);

        readArea = view.findViewById(R.id.read_area);

        if (isNumberVideo) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) readArea.getLayoutParams();
            params.topMargin = DisplayUtil.dip2px(25);
            readArea.setLayoutParams(params);

            ViewGroup.LayoutParams tipTextViewParams = tipTextView.getLayoutParams();
            tipTextViewParams.width = DisplayUtil.dip2px(160);
            tipTextView.setLayoutParams(tipTextViewParams);
        }

        mBtnRecord = view.findViewById(R.id.crh_start_record);
        mTvRecord = view.findViewById(R.id.tv_crh_start_record);
    }

    public void startRecord() {

        if (!isNumberVideo) {
            return;
        }

        step = 1;
        isRecording = true;

        // The timer thread increments step, then posts updateUI to the UI thread; the first tick
        // comes after 1000 ms.
        timerHelper.startTimer(new TimerTask() {
            @Override
            public void run() {
                step++;
                CRHAppCore.runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI();
                    }
                });
            }
        }, 1000, 1000);

        startCheck();
        // Draws immediately with step 1 so the first character shows without waiting for a tick.
        updateUI();
        tipTextView.start(4);
    }

    /**
     * Unlike startRecord, this runs for every video and so needs registerCameraView even when the
     * video is not a number video; updateUI then returns early.
     */
    public void stopRecord() {

        isRecording = false;
        // The take is over: its microphone frames are no longer checked.
        streamLiveCameraView.setRecordAudioFilter(null);

        timerHelper.stopTimer();
        mVoiceTimerHelper.stopTimer();
        updateUI();
        stopAnim();
    }

    public void retry() {
        // Redraws only, leaving step and isRecording unchanged.
        updateUI();
    }

    public boolean isNumberVideo() {
        return isNumberVideo;
    }

    public void updateUI() {

        if (!isNumberVideo) {
            return;
        }

        // Touches views bound by setUI and must run on the UI thread.
        mBtnRecord.setVisibility(View.GONE);
        topImageTip.setVisibility(View.GONE);

        if (isRecording) {
            tipTextView.setText(getShowMessage(step));
            tipTextView.setTextColor(Color.WHITE);
            tipTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            tipTextView.setVisibility(View.VISIBLE);

            mTvRecord.setVisibility(View.GONE);
        } else {

            tipTextView.setVisibility(View.GONE);
            mTvRecord.setVisibility(View.VISIBLE);
        }

        tipTextBegin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        if (!isRecording) {
            tipTextBegin.setText("点击开始录制，用普通话大声朗读数字");
        } else {
            tipTextBegin.setText("请普通话大声朗读数字");
        }

        tipTextBegin.setTextColor(Color.WHITE);
        tipTextBegin.setVisibility(View.VISIBLE);
    }

    /**
     * For "1234" with show 2, the result is " 1  2  ·  · ". A show of 4 or more reveals every
     * digit.
     */
    private String getShowMessage(int show) {

        char[] chars = message.toCharArray();

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {

            if (i < show) {

                builder.append(" ").append(chars[i]);
                builder.append(" ");
                continue;
            }

            builder.append(" · ");
        }

        Log.d("NumberVideoHelper", "getShowMessage " + builder.toString());

        return builder.toString();
    }

    public static boolean isNumberVideo(String message) {
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        if (!isNumeric(message)) {
            return false;
        }

        // "0123" passes, while "123" and "12345" fail.
        if (message.length() != 4) {
            return false;
        }

        return true;
    }

    public static boolean isNumeric(String str) {
        // The pattern matches every all-ASCII-digit string, including the empty one, which the
        // isEmpty check rejects first.
        Pattern pattern = Pattern.compile("[0-9]*");
        if (TextUtils.isEmpty(str)) {
            return false;
        }

        if (pattern.matcher(str).matches()) {
            return true;
        }

        return false;
    }
}
