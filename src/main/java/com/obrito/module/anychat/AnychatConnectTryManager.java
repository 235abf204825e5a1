/*
 * Tests whether the video server can be reached before a call begins. tryConnect stores the model
 * and callback, initialises the AnyChat SDK with this object as its base event listener, and then
 * connects and logs in. When the SDK reports the connect result, OnAnyChatConnectMessage tears the
 * SDK down and reports success or failure through the stored callback. All other SDK events are
 * ignored. initialSDK must run before connect, because connect uses the anychat field that
 * initialSDK sets.
 */
package com.obrito.module.anychat;

import android.content.Context;
import android.os.Build;

import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.obrito.module.anychat.bean.AnyChatModel;

/**
 * 视频初次连接重试辅助工具
 *
 */
public class AnychatConnectTryManager implements AnyChatBaseEvent {
    /**
     * Eager singleton; a second tryConnect before the first result arrives replaces the stored
     * model and callback.
     */
    private static AnychatConnectTryManager instance = new AnychatConnectTryManager();

    private AnychatConnectTryManager() {
    }

    /**
     * Null until the first tryConnect, which is why onDestroy checks it first.
     */
    public AnyChatCoreSDK anychat = null;
    private AnyChatModel model;
    private AnyChatManager.AnyChatCallBack anyChatCallBack;

    public static AnychatConnectTryManager getInstance() {
        return instance;
    }

    public void tryConnect(Context context, AnyChatModel model, AnyChatManager.AnyChatCallBack anyChatCallBack) {
        this.model = model;
        this.anyChatCallBack = anyChatCallBack;
        initialSDK(context);
        connect(model);
    }

    private void initialSDK(Context context) {
        // 实例化AnyChatCoreSDK核心SDK类，利用该类可以完成AnyChat平台的所有应用，它是一个单态类，通过getInstance方法获取到全局唯一实例
        anychat = AnyChatCoreSDK.getInstance(context);
        // 设置音视频参数变化事件监听器，如果需要获取音视频相关参数值，可以实现AnyChatBaseEvent接口，通过SDK底层回调的方式获取
        anychat.SetBaseEvent(this);

        // 初始化SDK组件
        anychat.InitSDK(Build.VERSION.SDK_INT, 0);

        // 初始化并启动重力感应参数
        anychat.mSensorHelper.InitSensor(context);

        // 设置系统信息
        AnyChatCoreSDK.mCameraHelper.SetContext(context);
    }

    private void connect(AnyChatModel model) {
        anychat.Connect(model.getVideoServer(), model.getVideoPort());
        // The login name is "user" followed by the user id, e.g. id 42 logs in as "user42".
        anychat.Login("user" + model.getUserId(), "123456");
    }

    public void onDestroy() {
        // Camera and speaking are switched off before the sensor, session and SDK are shut down
        // below.
        if (anychat != null) {
            // 关闭视频
            anychat.UserCameraControl(-1, 0);
            // 关闭音频
            anychat.UserSpeakControl(-1, 0);
        }
        if (anychat != null) {
            anychat.mSensorHelper.DestroySensor();
            anychat.Logout();
            anychat.Release();
        }
    }

    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // The SDK is torn down before the callback runs, whatever the outcome, so the test leaves
        // no live session behind.
        this.onDestroy();
        if (bSuccess) {
            if (anyChatCallBack != null) {
                anyChatCallBack.onCallBack(1, "", "连接成功");
            } else {
                return;
            }
        } else {
            if (anyChatCallBack != null) {
                anyChatCallBack.onCallBack(0, "", "连接失败");
            } else {
                return;
            }
        }

    }

    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {

    }

    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
    }

    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
    }

    public void OnAnyChatVideoSizeChgMessage(int dwUserId, int dwVideoWidth, int dwVideoHeight) {
    }
}
