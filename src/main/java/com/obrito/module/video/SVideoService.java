package com.obrito.module.video;

/**
 * 单向视频设置
 */
public class SVideoService {
    /**
     * 最少录制时长（单位：秒），不足时不能提交
     */
    public static int MUST_TIME = 5;
}
