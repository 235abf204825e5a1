/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat.config;

import android.content.Context;
import android.content.SharedPreferences;

/** Video settings kept in the app's preferences ("anychat_config"), with the SDK's defaults. */
public class ConfigService {

    public static ConfigEntity LoadConfig(Context context) {
        SharedPreferences sp = context.getSharedPreferences("anychat_config", Context.MODE_PRIVATE);
        ConfigEntity entity = new ConfigEntity();
        entity.mConfigMode = sp.getInt("configMode", 0);
        entity.mVideoBitrate = sp.getInt("videoBitrate", 150000);
        entity.mVideoQuality = sp.getInt("videoQuality", 3);
        entity.mVideoFps = sp.getInt("videoFps", 15);
        entity.mVideoPreset = sp.getInt("videoPreset", 3);
        entity.mEnableP2P = sp.getInt("enableP2P", 1);
        entity.mVideoOverlay = sp.getInt("videoOverlay", 1);
        entity.mEnableAEC = sp.getInt("enableAEC", 1);
        entity.mUseHWCodec = sp.getInt("useHWCodec", 0);
        entity.mVideoRotateMode = sp.getInt("videoRotateMode", 0);
        entity.mFixColorDeviation = sp.getInt("fixColorDeviation", 0);
        entity.mVideoShowGPURender = sp.getInt("videoShowGPURender", 0);
        entity.mVideoAutoRotation = sp.getInt("videoAutoRotation", 1);
        return entity;
    }
}
