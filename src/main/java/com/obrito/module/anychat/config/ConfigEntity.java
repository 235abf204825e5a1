/*
 * A plain mutable holder of integer video settings with no defaults of its own, so a fresh
 * instance has every field at 0, which selects server parameters.
 */
package com.obrito.module.anychat.config;

/**
 * 视频参数配置：VideoManager 与 FZVideoManager 读取后设置给 AnyChat SDK。
 * mConfigMode 为 0 时用服务器的视频参数，为 1 时用这里的码率、质量、帧率与预设。
 */
public class ConfigEntity {
    public int mConfigMode;
    public int mVideoBitrate;
    public int mVideoQuality;
    public int mVideoFps;
    public int mVideoPreset;
    public int mEnableP2P;
    public int mVideoOverlay;
    public int mEnableAEC;
    public int mUseHWCodec;
    public int mVideoRotateMode;
    public int mFixColorDeviation;
    public int mVideoShowGPURender;
    public int mVideoAutoRotation;
}
