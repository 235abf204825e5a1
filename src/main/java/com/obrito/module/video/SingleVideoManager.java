/*
 * Plays a question audio clip, and optionally a short prompt clip, through the shared
 * MediaPlayerHelper player, and keeps the tip views and a listener in step with it. The
 * constructor picks the question source once: a local file when ASK_VIDEO_FILE_PATH is non-empty,
 * otherwise a bundled asset. playAsk() prepares the clip, hooks this object in as completion
 * listener and posts a delayed start on the main-thread handler. onCompletion() then forwards to
 * the caller's listener and starts the audio check. stop() and release() drop any pending start.
 * The public static fields act as settings shared by every instance.
 */
package com.obrito.module.video;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvora.app.video.R;
import com.obrito.module.video.helper.BaseHelper;
import com.obrito.module.video.helper.MediaPlayerHelper;

import java.io.File;
import java.io.IOException;

/**
 * Relies on haveAudio, mVoiceAnim, startCheck(), stopCheck() and stopAnim() from BaseHelper.
 */
public class SingleVideoManager extends BaseHelper
    implements MediaPlayer.OnCompletionListener {

  /**
   * 问答Mp3文件名
   */
  public static String ASK_VIDEO_FILE_NAME = "ask-video.mp3";
  /**
   * Read only in the constructor, so setting it afterwards does not change an existing instance.
   */
  public static String ASK_VIDEO_FILE_PATH = "";
  /**
   * 问答前提示文件名
   */
  public static String BEFORE_ASK_VIDEO_FILE_NAME = "before_ask-video.mp3";
  /**
   * fileDescriptor stays null when a path is configured or the asset could not be opened.
   * beforeDescriptor stays null when the prompt asset is missing.
   */
  private AssetFileDescriptor fileDescriptor, beforeDescriptor;
  private File mLocalMp3File;
  private Context mContext;
  /**
   * Bound to the main looper, so the delayed start runs on the UI thread.
   * removeCallbacksAndMessages(null) in stop() and release() clears every pending post.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  public TextView mTvTip;
  public View mContentView;
  public MediaPlayer.OnCompletionListener mOnCompletionListener;
  /**
   * 是否开始录制
   */
  private boolean isStart;
  /**
   * 是否默认开始录制(不需要点击按钮 直接开始播放问题)
   */
  public static boolean IS_DEFAULT_START = false;
  /**
   * 默认录制音视频的时间（单位：秒）
   */
  public static int DEFAULT_TIME = 5;
  /**
   * 默认使用扬声器播放问题
   */
  public static boolean IS_SPEAKER_DEFAULT = false;
  /**
   * Static, so it is shared by all instances, and release() on any instance clears it for all of
   * them.
   */
  public static OnUpdateUIListener updateUIListener;

  public interface OnUpdateUIListener {
    void onUpdateUI(SingleVideoManager helper);

    /**
     * 录制倒计时更新
     *
     * @param isRecording 是否正在录制
     * @param count 剩余秒数
     */
    void onUpdateCount(boolean isRecording, TextView tvTimeCount, int count);

    void onActivityFinish();
  }

  public TextView mTvTopTip;
  public ImageView mIvTipTop;
  /**
   * 全程都检测语音
   */
  public static boolean ALL_VOICE_CHECK = false;
  /**
   * 是否在上传前面显示提示信息
   */
  public static boolean BEFORE_UPLOAD_TIPS = true;
  /**
   * 是否需要检查麦克风
   */
  public static boolean IS_NEED_CHECK_AUDIO = true;
  /**
   * 开始播放问题的延迟时间(单位：秒)
   */
  public static int START_PLAY_DELAY_TIME = 2;

  /**
   * contentView must contain R.id.voice_anim, or setVisibility throws. An open failure is only
   * printed and leaves the descriptor null.
   */
  public SingleVideoManager(final Context context, View contentView,
      ImageView ivTipTop, TextView tvTip, TextView tvTopTip) {
    this.mContext = context;
    this.mIvTipTop = ivTipTop;
    this.mTvTip = tvTip;
    this.mContentView = contentView;
    this.mTvTopTip = tvTopTip;
    mVoiceAnim = contentView.findViewById(R.id.voice_anim);
    mVoiceAnim.setVisibility(View.GONE);
    if (!TextUtils.isEmpty(ASK_VIDEO_FILE_PATH)) {
      mLocalMp3File = new File(ASK_VIDEO_FILE_PATH);
    } else {
      try {
        fileDescriptor = context.getAssets().openFd(ASK_VIDEO_FILE_NAME);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    try {
      beforeDescriptor =
          context.getAssets().openFd(BEFORE_ASK_VIDEO_FILE_NAME);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * 关闭扬声器
   */
  private void closeSpeaker() {
    AudioManager audioManager =
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
    audioManager.setSpeakerphoneOn(false);
    audioManager.setMode(AudioManager.MODE_NORMAL);
  }

  /**
   * 打开扬声器
   */
  private void openSpeaker() {
    AudioManager audioManager =
        ((AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE));
    audioManager.setSpeakerphoneOn(true);
    audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
  }

  /**
   * True when there is no question clip, when the check has heard audio, or when checking is
   * switched off. For example, with IS_NEED_CHECK_AUDIO false it is true whatever haveAudio holds.
   */
  @Override
  public boolean isHaveAudio() {
    return !isVideoAsk() || haveAudio || !IS_NEED_CHECK_AUDIO;
  }

  public boolean isStart() {
    return isStart;
  }

  /**
   * The local file's existence is checked again on every call, so a file removed after
   * construction makes this false.
   */
  public boolean isVideoAsk() {
    if (fileDescriptor == null) {
      if (mLocalMp3File == null || !mLocalMp3File.exists()) {
      } else {
        return true;
      }
    } else {
      return true;
    }
    return false;
  }

  /**
   * The caller's listener runs before the check starts. With ALL_VOICE_CHECK set, the check is
   * already running from playAsk() and is left as is.
   */
  @Override
  public void onCompletion(MediaPlayer mp) {
    if (mOnCompletionListener != null) {
      mOnCompletionListener.onCompletion(mp);
    }
    if (ALL_VOICE_CHECK) {
      // 全程都检查声音
    } else {
      startCheck();
    }
  }

  /**
   * Returns silently when there is no clip. The volume and headset toasts only warn and never
   * block playback.
   */
  public void playAsk() {
    if (!isVideoAsk()) {
      return;
    }
    if (!MediaPlayerHelper.checkVolume(mContext)) {
      Toast.makeText(mContext, "音量较低,请调高媒体音量", Toast.LENGTH_LONG).show();
    }
    if (MediaPlayerHelper.isWiredHeadsetOn(mContext)) {
      Toast.makeText(mContext, "请不要戴耳机!", Toast.LENGTH_LONG).show();
      // The speaker is switched on only when a wired headset is plugged in and IS_SPEAKER_DEFAULT
      // is set.
      if (IS_SPEAKER_DEFAULT) {
        openSpeaker();
      }
    }
    // isStart makes updateUI() show the stop image. haveAudio is reset so isHaveAudio() depends on
    // the new check.
    isStart = true;
    haveAudio = false;
    stopAnim();
    if (fileDescriptor != null) {
      MediaPlayerHelper.getInstance().prepare(fileDescriptor);
    } else {
      MediaPlayerHelper.getInstance().prepare(mLocalMp3File.getPath());
    }
    // The completion listener is set after prepare so the finished clip reaches onCompletion().
    // A clip that could not be prepared leaves no player.
    MediaPlayer player = MediaPlayerHelper.getInstance().getMediaPlayer();
    if (player != null) {
      player.setOnCompletionListener(this);
    }
    // Playback starts after START_PLAY_DELAY_TIME seconds, e.g. 2 gives 2000 ms, unless stop() or
    // release() comes first.
    mHandler.postDelayed(new Runnable() {
      public void run() {
        MediaPlayerHelper.getInstance().start();
      }
    }, START_PLAY_DELAY_TIME * 1000);
    // Any running check is stopped first. It restarts here under ALL_VOICE_CHECK, or at once when
    // there is no clip whose end would start it.
    stopCheck();
    if (ALL_VOICE_CHECK || player == null) { // 全程都开启声音检查
      startCheck();
    }
    updateUI();
  }

  /**
   * Starts at once, with no delay and no completion listener. It uses the same shared player, so
   * it replaces whatever was prepared before.
   */
  public void playBefore() {
    if (beforeDescriptor != null) {
      MediaPlayerHelper.getInstance().prepare(beforeDescriptor);
      MediaPlayerHelper.getInstance().start();
    }
  }

  /**
   * Unlike stop(), this clears the static UI listener and leaves the UI as it is.
   */
  public void release() {
    mHandler.removeCallbacksAndMessages(null);
    MediaPlayerHelper.getInstance().stop();
    updateUIListener = null;
  }

  public void retry() {
    // Reset before updateUI() so the start image is shown again.
    isStart = false;
    updateUI();
    if (isVideoAsk()) {
      playBefore();
    }
  }

  public void setOnCompletionListener(
      MediaPlayer.OnCompletionListener onCompletionListener) {
    this.mOnCompletionListener = onCompletionListener;
  }

  /**
   * isStart is left true, so updateUI() keeps showing the stop image. The speaker is closed
   * whenever a headset is plugged in, whether or not playAsk() opened it.
   */
  public void stop() {

    mHandler.removeCallbacksAndMessages(null);
    MediaPlayerHelper.getInstance().stop();
    updateUI();
    if (MediaPlayerHelper.isWiredHeadsetOn(mContext)) {
      closeSpeaker();
    }
  }

  /**
   * Stops the shared player whatever it is playing at the moment, not only the prompt.
   */
  public void stopBefore() {
    if (beforeDescriptor != null) {
      MediaPlayerHelper.getInstance().stop();
    }
  }

  /**
   * Does nothing when there is no clip. mIvTipTop must be non-null, while the two text views may
   * be null.
   */
  public void updateUI() {
    if (!isVideoAsk()) {
      return;
    }
    mVoiceAnim.setVisibility(View.VISIBLE);
    if (mTvTopTip != null) {
      mTvTopTip.setVisibility(View.GONE);
    }
    if (mTvTip != null) {
      mTvTip.setText("根据系统提示信息回答是或不是");
      mTvTip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
      mTvTip.setTextColor(Color.WHITE);
      mTvTip.setVisibility(View.VISIBLE);
    }
    mIvTipTop.setImageResource(isStart ? R.drawable.ic_stop_txt_ask
        : R.drawable.crh_ic_satrt_txt);
    mIvTipTop.setVisibility(View.VISIBLE);
    if (updateUIListener != null) {
      updateUIListener.onUpdateUI(this);
    }
  }
}
