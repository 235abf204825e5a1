package com.torvora.app.sjkh;

import android.content.Intent;

/**
 * 页面跳转入口，由承载 KernelHelper 的 Activity 或 Fragment 提供，结果回到它的 onActivityResult
 */
public interface IActivityStarter {

    void startActivity(Intent intent);

    void startActivityForResult(Intent intent, int requestCode);
}
