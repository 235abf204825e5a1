/*
 * Entry screen that first checks the app's signing certificate against a fixed fingerprint. On a
 * match it builds CRHParams with the channel from manifest meta-data, the status-bar color from
 * the theme_color resource, a fixed app id and fixed flags. It then configures the video and OCR
 * services if they are present, posts a route event, starts the SDK launcher and finishes. On a
 * mismatch it shows a dialog whose button finishes the activity.
 */
package com.torvora.khapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteEvent;
import com.obrito.lib.core.sdk.CRHDVideoService;
import com.obrito.lib.core.sdk.CRHOCRService;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.SignCheck;

public class LauncherActivity extends Activity {

    /**
     * Reads CRH_CHANNEL from the application meta-data and returns it as text through
     * String.valueOf, so a numeric value comes back as its digits. It returns an empty string when
     * the meta-data is absent, when the value is empty, or when the lookup throws.
     */
    public String getChannel() {
        try {
            ApplicationInfo appInfo = this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object obj = appInfo.metaData.get("CRH_CHANNEL");
                if (obj != null && !TextUtils.isEmpty(String.valueOf(obj))) {
                    return String.valueOf(obj);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rest of onCreate branches on the result of check(); the fingerprint string is passed
        // as given.
        SignCheck signCheck = new SignCheck(this, "50:A6:DB:3F:58:D7:66:2E:99:99:8B:2E:F0:06:10:D1:36:05:C3:1C");
        boolean b = signCheck.check();

        // theme_color is looked up by name at run time. If the resource is missing, getIdentifier
        // returns 0 and getColor throws Resources.NotFoundException.
        if (b){

            //****************最后：获取主入口调用该方法即可打开APP******************

           CRHParams crhParams = CRHParams.create()
                   .setChannel(getChannel())//渠道号

                   /**
                    * 状态栏颜色
                    */
                   .setStatusBackColorInt(getResources().getColor(getResources().getIdentifier("theme_color", "color", getPackageName())))

                   /***
                    * 是否直接开启开户流程，
                    * true:直接跳转开户，只有当前手机没有登录态
                    * false:开启登录页面界面
                    */
                   .setOpenAccount(true)
                   /***
                    * 关闭时是否需要提示，true:提示 false:不提示
                    */
                   .setShowCloseTip(true)

                   /***
                    * true 只支持拍照
                    * false 支持拍照与相册获取
                    */
                   .setOnlySupportTakePicture(false)

                   /***
                    * 设置appId
                    */
                   .setAppId("400")

                   /***
                    *  是否在启动开户时申请权限
                    */
                   .setIsPermissionOnOpen(false)

                   /**
                    * 是否使用sdk自带okhttp请求并且忽略证书交验
                    */
                   .setSSLProceed(false)

                   /**
                    * 是否显示选择证件的过程 true显示 false.不显示
                    */
                   .setShowMarkerOpt(false);

           // 视频认证设置
            // 获取视频认证参数配置服务
           if (CRHServiceCore.getInstance().getCRHDVideoService() != null) {
               // The service is fetched again inside the null check, so its settings are only
               // applied when it exists.
               CRHDVideoService dVideoService = CRHServiceCore.getInstance().getCRHDVideoService();
               // 是否显示前后摄像头切换按钮 true显示 false不显示
               dVideoService.showSwichCamera(false);
               // 开启视频高清模式 true为开启 false为不开启
               dVideoService.isHDVideo(false);
               /**
                * 视频认证UI版本设置：
                *     0：黑边视频认证样式
                *     1：全屏视频认证样式
                *     2：大框圆形视频认证样式
                */
               dVideoService.setVideoDefaultUIVersion(2);
           }

           // 证件识别参数配置服务
           if (CRHServiceCore.getInstance().getCRHOCRService() != null) {
               // Same pattern for OCR: shadow is turned on and preview turned off, but only when
               // the service is present.
               CRHOCRService ocrService = CRHServiceCore.getInstance().getCRHOCRService();
               ocrService.setIsShadow(true);
               ocrService.setIsPreview(false);
           }
           // Posts an event to the Detect module with request code 1006 before the launcher
           // starts.
           RouteBus.route().post(new RouteEvent(this,
                   Module.Detect,
                   null,
                   1006));
           // The launcher is started with FLAG_ACTIVITY_NEW_TASK. finish then removes this screen,
           // so Back does not return to it.
           CRHServiceCore.getInstance().getCRHLauncher().startActivity(LauncherActivity.this, crhParams, Intent.FLAG_ACTIVITY_NEW_TASK);
           finish();
        }else {
            /**
             * 签名校验失败提示框
             */
            new AlertDialog
                    .Builder(this)
                    .setMessage("请前往官方渠道下载正版 app")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The activity stays open behind the dialog until this button is
                            // pressed.
                            finish();
                        }
                    })
                    .create()
                    .show();
        }
    }
}
