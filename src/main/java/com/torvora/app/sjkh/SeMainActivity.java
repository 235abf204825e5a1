package com.torvora.app.sjkh;

/**
 * 第二个容器页面：openOwnPage、startSeActivity 在 MainActivity 之上打开另一类型的 H5
 */
public class SeMainActivity extends MainActivity {
}
