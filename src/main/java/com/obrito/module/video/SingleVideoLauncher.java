/*
 * Collects recording and upload settings through chained setters on a fresh launcher from
 * start(context). launcher() then applies them and opens the chosen recording screen. Several
 * settings are not sent with the intent but written into static fields of SingleVideoManager and
 * SingleVideoActivity, so they are shared across the process and the latest launch replaces
 * earlier values. Setters may be called in any order, nothing is validated, and unset fields stay
 * null or 0.
 */
package com.obrito.module.video;

import android.content.Context;
import android.content.Intent;

import com.obrito.module.video.activity.SingleVideoActivity;
import com.obrito.module.video.activity.SingleVideoOneActivity;
import com.obrito.module.video.activity.SingleVideoProActivity;

/**
 * 打开单向视频录制界面：uiType 1 为 SingleVideoOneActivity，2 为 SingleVideoProActivity，其他为
 * SingleVideoActivity；提交后由 UploadSingleVideo 上传并回调 UploadCallback
 */
public class SingleVideoLauncher {

    private final Context context;
    private String cookieDomain;
    private String cookieStr;
    private String record;
    private int defaultRecordTime;
    private int recordTime;
    private String videoUploadUrl;
    private String askMp3Name;
    /**
     * Unlike the other strings, this one defaults to an empty string instead of null.
     */
    private String askMp3Path = "";
    private int uiType;
    private UploadCallback uploadCallback;

    /**
     * Private, so instances come only from start().
     */
    private SingleVideoLauncher(Context context) {
        this.context = context;
    }

    public static SingleVideoLauncher start(Context context) {
        return new SingleVideoLauncher(context);
    }

    public SingleVideoLauncher setCookieDomain(String cookieDomain) {
        this.cookieDomain = cookieDomain;
        return this;
    }

    public SingleVideoLauncher setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
        return this;
    }

    /**
     * 录制时显示（朗读）的内容
     */
    public SingleVideoLauncher setRecord(String record) {
        this.record = record;
        return this;
    }

    /**
     * 最少录制时长（秒）
     */
    public SingleVideoLauncher setDefaultRecordTime(int defaultRecordTime) {
        this.defaultRecordTime = defaultRecordTime;
        return this;
    }

    /**
     * 最长录制时长（秒），不大于 0 时用录制界面的默认时长
     */
    public SingleVideoLauncher setRecordTime(int recordTime) {
        this.recordTime = recordTime;
        return this;
    }

    public SingleVideoLauncher setVideoUploadUrl(String videoUploadUrl) {
        this.videoUploadUrl = videoUploadUrl;
        return this;
    }

    public SingleVideoLauncher setAskMp3Name(String askMp3Name) {
        this.askMp3Name = askMp3Name;
        return this;
    }

    public SingleVideoLauncher setAskMp3Path(String askMp3Path) {
        this.askMp3Path = askMp3Path;
        return this;
    }

    public SingleVideoLauncher setUiType(int uiType) {
        this.uiType = uiType;
        return this;
    }

    public SingleVideoLauncher setUploadCallback(UploadCallback uploadCallback) {
        this.uploadCallback = uploadCallback;
        return this;
    }

    /**
     * Must be called last, because it reads every field set by the setters.
     */
    public void launcher() {
        // These static writes happen before the screen starts, so the screen reads this launch's
        // values.
        SingleVideoManager.DEFAULT_TIME = defaultRecordTime;
        SingleVideoManager.ASK_VIDEO_FILE_NAME = askMp3Name;
        SingleVideoManager.ASK_VIDEO_FILE_PATH = askMp3Path;
        // The upload handler is stored statically on SingleVideoActivity, not sent in the intent,
        // and serves whichever recording screen opens next.
        SingleVideoActivity.setRecordResultCallback(
                new UploadSingleVideo(context, uploadCallback, cookieDomain, cookieStr, videoUploadUrl, null));
        // Any uiType other than 1 or 2, including the default 0, opens SingleVideoActivity.
        Intent intent = new Intent(context, uiType == 1 ? SingleVideoOneActivity.class
                : uiType == 2 ? SingleVideoProActivity.class : SingleVideoActivity.class);
        intent.putExtra(SingleVideoActivity.TAG_RECORD_MSG, record);
        // Leaving the extra out lets the screen apply its own default; for example, 0 or -5 is not
        // sent.
        if (recordTime > 0) {
            intent.putExtra(SingleVideoActivity.TAG_RECORD_TIME, recordTime);
        }
        context.startActivity(intent);
    }
}
