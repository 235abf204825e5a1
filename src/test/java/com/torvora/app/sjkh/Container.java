package com.torvora.app.sjkh;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.ICRHSDKCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Opens the container as LauncherActivity does behind its signature check: CRHLauncher.startActivity
 * with the launcher's CRHParams, then the started intent as the system would deliver it.
 */
public final class Container {

    private Container() {
    }

    /** The CRHParams that LauncherActivity builds once its check passes. */
    public static CRHParams launcherParams() {
        return CRHParams.create().setChannel("official").setOpenAccount(true).setShowCloseTip(true)
                .setOnlySupportTakePicture(false).setAppId("400").setIsPermissionOnOpen(false)
                .setSSLProceed(false).setShowMarkerOpt(false);
    }

    public static ActivityController<MainActivity> open(CRHParams params) {
        // FileProvider keeps the roots it first read for good; each test has its own files folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        CRHServiceCore.getInstance().getCRHLauncher().startActivity(RuntimeEnvironment.getApplication(), params,
                Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, intent);
    }

    /** The host app's callbacks, recording what the SDK asked of the host. */
    public static class Host implements ICRHSDKCallback {
        public final List<String> calls = new ArrayList<>();

        /** Hands this host to the SDK, as the host app does. */
        public Host install() {
            CRHModule.getInstance().setCrhsdkCallback(this);
            return this;
        }

        public void callOtherLogin(Context context) {
            calls.add("callOtherLogin " + context.getClass().getSimpleName());
        }

        public void callOtherLogOut() {
            calls.add("callOtherLogOut");
        }

        public void callOtherLoginOutTime() {
            calls.add("callOtherLoginOutTime");
        }

        public void openExtraModule(String moduleName) {
            calls.add("openExtraModule " + moduleName);
        }

        public void returnApp(String msg) {
            calls.add("returnApp " + msg);
        }
    }
}
