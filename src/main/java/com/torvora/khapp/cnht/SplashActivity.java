/*
 * Shows a full-screen splash for two seconds, then routes either to the guide pages or straight to
 * the main screen. It compares the installed version code with one stored through SPUtil. It also
 * reads a stored first-launch flag, which only the guide path clears.
 */
package com.torvora.khapp.cnht;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.common.MResource;
import com.obrito.lib.core.uti.SPUtil;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        MResource.setContext(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(MResource.getIdByName("layout", "activity_splash"));
        // Defaults to showing the guide; only an unchanged version code, or a failed package
        // lookup, lets the stored flag decide.
        boolean isFirstLuncher = true;
        boolean isFirstLuncherCache = (Boolean) SPUtil.get(this, "is_first_luncher", true);
        //启动页
        try {
            /**
             * 判断是否是第一次安装
             * 判断应用版本是否更新---------需记录版本号
             */
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            int versionCode = info.versionCode;
            // The stored value comes back as an Object and is parsed through toString. Example:
            // stored 3 and installed 4 stores 4 and shows the guide; the next launch sees 4 == 4
            // and uses the flag, now false.
            int versionCodeCache = Integer.parseInt(SPUtil.get(this, "versionCode", 0).toString());

            if (versionCode != versionCodeCache) {
                SPUtil.put(this, "versionCode", versionCode);
            } else {
                isFirstLuncher = isFirstLuncherCache;
            }
        } catch (PackageManager.NameNotFoundException e) {
            isFirstLuncher = isFirstLuncherCache;
            e.printStackTrace();
        }
        if (isFirstLuncher) {//第一次进来或版本更新后显示引导页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips navigation if the activity is already finishing within the 2000 ms
                    // delay, for example after the user pressed Back.
                    if (isFinishing()) {
                        return;
                    }
                    Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
                    // Clearing the flag here means later launches with the same version code skip
                    // the guide.
                    SPUtil.put(SplashActivity.this, "is_first_luncher", false);
                    startActivity(intent);
                    finish();
                }
            }, 2000);
        } else {//已经启动过则直接进入主页
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) {
                        return;
                    }
                    // Reached only when the version code is unchanged, or the package lookup
                    // failed, and the stored flag is already false.
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(intent);
                    finish();
                }
            }, 2000);
        }
    }
}
