package com.obrito.lib.core.sdk;

/**
 * 视频见证参数配置服务
 */
public interface CRHDVideoService {

    /**
     * 是否显示前后摄像头切换按钮
     */
    void showSwichCamera(boolean isShow);

    /**
     * 是否开启高清视频
     */
    void isHDVideo(boolean isHD);

    /**
     * 视频界面样式：0 黑边，1 全屏，2 大框圆形
     */
    void setVideoDefaultUIVersion(int version);
}
