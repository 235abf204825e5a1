package com.torvora.app.sjkh.ui;

/**
 * 双向视频见证页面（非方正流程）：与 FZDoubleVideoActivity 同由 FZVideoManager 驱动，
 * 结果以 TAG_STATUS（1 通过、2 退出、3 驳回、4 连接失败、5 流水号 json）返回
 */
public class VideoActivity extends FZDoubleVideoActivity {

    public static final String TAG_STATUS = "status";
}
