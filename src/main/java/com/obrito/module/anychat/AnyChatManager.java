/*
 * Starts a video call screen after asking for microphone and camera permission. The start
 * overloads first write the static VideoManager.UI_VERSION and isNeedBackTip flags, then share one
 * permission request, and on grant rawStart packs the model into intent extras and opens
 * VideoActivity. startWp follows the same path but opens the activity through a WpJsCallback. The
 * callback passed in is kept on the singleton and exposed through getAnyChatCallBack. Because the
 * flags are static and the callback is a single field, each launch overwrites what the previous
 * one set.
 */
package com.obrito.module.anychat;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.jsbridge.WpJsCallback;
import com.obrito.lib.core.permission.PermissionListener;
import com.obrito.lib.core.permission.PermissionsUtil;
import com.obrito.module.anychat.activity.VideoActivity;
import com.obrito.module.anychat.bean.AnyChatModel;

/**
 * <p>功能 ：视频通话类</p>
 */
public class AnyChatManager {
    /**
     * Created eagerly at class load; every caller shares this one instance and its stored
     * callback.
     */
    private static AnyChatManager instance = new AnyChatManager();
    /**
     * Replaced on each launch just before the activity starts, so it only ever refers to the
     * latest call's callback.
     */
    private AnyChatCallBack mAnyChatCallBack;

    private AnyChatManager() {
    }

    public AnyChatCallBack getAnyChatCallBack() {
        return mAnyChatCallBack;
    }

    public static AnyChatManager getInstance() {
        return instance;
    }

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        // Only hands the context to CRHAppCore; nothing in this class checks that init ran before
        // start.
        CRHAppCore.setApplication(context);
    }

    public void start(Context context, AnyChatModel model, AnyChatCallBack anyChatCallBack) {
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                // The activity opens only when both requested permissions are reported as granted;
                // if the array holds only one, nothing happens and no Toast is shown.
                if (permissions.length == 2) {
                    rawStart(context, model, anyChatCallBack);
                }
            }

            @Override
            public void permissionDenied(String[] permissions) {
                Toast.makeText(context, "未获取到相关权限", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    public void start(Context context, AnyChatModel model, AnyChatCallBack anyChatCallBack, int uiVersion) {
        // These are static fields, so the values persist into later calls; the three-argument
        // start leaves whatever the last overload set.
        VideoManager.UI_VERSION = uiVersion;
        // This overload always turns the back tip off.
        VideoManager.isNeedBackTip = false;
        this.start(context, model, anyChatCallBack);
    }

    public void start(Context context, AnyChatModel model, AnyChatCallBack anyChatCallBack, int uiVersion, boolean isNeedBackTip) {
        VideoManager.UI_VERSION = uiVersion;
        VideoManager.isNeedBackTip = isNeedBackTip;
        this.start(context, model, anyChatCallBack);
    }

    public void startWp(Context context, AnyChatModel model, AnyChatCallBack anyChatCallBack, int uiVersion, WpJsCallback wpJsCallback) {
        VideoManager.UI_VERSION = uiVersion;
        VideoManager.isNeedBackTip = false;
        PermissionsUtil.requestPermission(context, new PermissionListener() {
            @Override
            public void permissionGranted(String[] permissions) {
                // This grant handler does not check how many permissions were granted, and it
                // sends no empCard extra.
                Intent intent = new Intent();
                intent.putExtra("userId", model.getUserId());
                intent.putExtra("appGuid", model.getAppGuid());
                intent.putExtra("empId", model.getEmpNo());
                intent.putExtra("videoServer", model.getVideoServer());
                intent.putExtra("videoPort", model.getVideoPort());
                intent.putExtra("roomId",  model.getRoomId());
                AnyChatManager.this.mAnyChatCallBack = anyChatCallBack;
                intent.setClass(context, VideoActivity.class);
                // The activity is opened through the web-bridge callback, not through
                // context.startActivity.
                wpJsCallback.startActivity(intent);
            }

            @Override
            public void permissionDenied(String[] permissions) {
                Toast.makeText(context, "未获取到相关权限", Toast.LENGTH_SHORT).show();
            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    private void rawStart(Context context, AnyChatModel model, AnyChatCallBack anyChatCallBack) {
        Intent intent = new Intent();
        intent.putExtra("userId", model.getUserId());
        intent.putExtra("appGuid", model.getAppGuid());
        intent.putExtra("empId", model.getEmpNo());
        intent.putExtra("videoServer", model.getVideoServer());
        intent.putExtra("videoPort", model.getVideoPort());
        intent.putExtra("roomId", model.getRoomId());
        intent.putExtra("empCard", model.getEmpCard());
        // The callback is stored before startActivity, so it is already in place when the new
        // screen reads it through getAnyChatCallBack.
        this.mAnyChatCallBack = anyChatCallBack;
        intent.setClass(context, VideoActivity.class);
        context.startActivity(intent);
    }

    /**
     * AnychatConnectTryManager reports status 1 for a successful connect and 0 for a failed one,
     * both with an empty videoData.
     */
    public interface AnyChatCallBack {
        void onCallBack(int status, String videoData, String errorMessage);
    }
}
