/*
 * Application subclass that keeps the app's font scale at the default so the system font-size
 * setting does not resize its text. At startup it initializes CRHModule and CrashReporter, with
 * crash logs going to a private "crash" directory. It also shows a short toast when the app's UI
 * goes to the background.
 */
package com.torvora.khapp;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.Toast;

import com.balsikandar.crashreporter.CrashReporter;
import com.torvora.app.sjkh.R;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;


public class CRHApp extends Application {

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Only a scale other than 1.0 triggers the reset. setToDefaults puts fontScale back to 1,
        // and updateConfiguration applies that to the shared Resources that are returned.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources here reapplies the default font scale before the super call handles
        // the new configuration.
        if (newConfig.fontScale != 1){
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CRHModule.getInstance().init(this, null);
        CrashReporter
                .initialize(this,
                        FileManager.getDir(DataType.Private, "crash"));
        CrashReporter.disableNotification();
    }


    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // TRIM_MEMORY_UI_HIDDEN arrives when none of the app's UI is visible any more, for example
        // after pressing Home.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Toast.makeText(this,getResources().getString(R.string.crh_app_name) + "已经进入后台!",Toast.LENGTH_SHORT).show();

        }
    }

}
