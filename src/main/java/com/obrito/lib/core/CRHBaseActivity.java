/*
 * Keeps ActivityCollector in step with the activity's lifecycle: the activity is added after
 * super.onCreate and removed before super.onDestroy.
 */
package com.obrito.lib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obrito.lib.core.uti.ActivityCollector;

/**
 * SDK 页面基类，创建时加入 ActivityCollector，销毁时移出
 */
public class CRHBaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCollector.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before the framework teardown in super.onDestroy runs.
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
