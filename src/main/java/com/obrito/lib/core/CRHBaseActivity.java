package com.obrito.lib.core;

import android.support.v4.app.FragmentActivity;

/**
 * SDK 页面基类
 */
public class CRHBaseActivity extends FragmentActivity {
}
