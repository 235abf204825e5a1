/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat.config;

/** Video settings, as ConfigService loads them. */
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
