/*
 * Sets two process environment variables when the application object is created.
 */
package com.pelrofen.intsigsdklib.vpumorecardpic.base;

import android.app.Application;
import android.system.ErrnoException;
import android.system.Os;

import androidx.annotation.RequiresApi;

/**
 * 启动时设置 OpenMP 环境变量：允许重复加载运行库，并将线程数设为 4
 */
@RequiresApi(api = 21)
public class PelrofenApplication extends Application {
    @Override
    @RequiresApi(api = 21)
    public void onCreate() {
        super.onCreate();
        try {
            // The last argument true overwrites any existing value; only native code that reads
            // the environment after this runs sees the change.
            Os.setenv("KMP_DUPLICATE_LIB_OK", "true", true);
            Os.setenv("OMP_NUM_THREADS", "4", true);
        } catch (ErrnoException e) {
            e.printStackTrace();
        }
    }
}
