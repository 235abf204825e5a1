/*
 * Holds the two-way video switches in static fields, so one value is shared by the whole process.
 * The container sets them through the CRHDVideoService calls, and each flag stays false until its
 * setter runs.
 */
package com.obrito.module.anychat;

import com.obrito.lib.core.sdk.CRHDVideoService;

/**
 * AnyChat 双向视频的参数配置服务，由 AnychatModule 注册为 CRHDVideoService
 */
public class CRHAnyChatService implements CRHDVideoService {

    /** 视频日志回调给页面 videoLogCallback */
    public static boolean IS_NEED_ANYCHAT_DOT = false;
    /** 显示前后摄像头切换按钮 */
    public static boolean IS_NEED_SWITCH_CAMERA = false;
    /** 坐席驳回时带上理由（"unverified;理由"） */
    public static boolean IS_SHOW_REASON = false;
    /** 高清视频 600x800 */
    public static boolean IS_HD_VIDEO = false;

    @Override
    public void showSwichCamera(boolean isShow) {
        IS_NEED_SWITCH_CAMERA = isShow;
    }

    @Override
    public void isHDVideo(boolean isHD) {
        IS_HD_VIDEO = isHD;
    }

    /**
     * 0 黑边（VideoManager.OLD_VERSION）、1 全屏（VERSION_1）、2 大框圆形（VERSION_2）
     */
    @Override
    public void setVideoDefaultUIVersion(int version) {
        // Stores the page's version shifted by OLD_VERSION, so a page value of 0 becomes
        // OLD_VERSION itself. No range check is made on the incoming number.
        VideoManager.UI_VERSION = version + VideoManager.OLD_VERSION;
    }
}
