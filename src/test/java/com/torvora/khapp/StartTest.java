package com.torvora.khapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.js.http.CommonHttpApi;
import com.obrito.lib.core.js.http.UploadResult;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.H5Page;
import com.torvora.app.sjkh.sdk.service.CommonLauncher;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;


import stub.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void applicationInitLeavesServicesRoutersAndCommonParameters() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CRHApp);
        assertEquals(RuntimeEnvironment.getApplication(), CRHAppCore.get());
        assertTrue(CRHServiceCore.getInstance().getCRHLauncher() instanceof CommonLauncher);
        for (Module module : Module.values()) {
            boolean inBuild;
            try {
                Class.forName(module.getClassName());
                inBuild = true;
            } catch (ClassNotFoundException e) {
                inBuild = false;
            }
            boolean registered = false;
            for (IRouter router : RouteBus.route().getIRouters()) {
                registered |= router.getClass().getName().equals(module.getClassName());
            }
            assertEquals(module.name(), inBuild, registered);
        }

        UploadServer server = new UploadServer(0, folder.newFolder()).start();
        final String[] answer = new String[1];
        CommonHttpApi.ready.uploadFileStrengthen(server.url("/upload"), "b", folder.newFile("f.txt"))
                .request(new ReqResponseCallBack<UploadResult>() {
                    public void onReqSuccess(HttpResponse<UploadResult> response) {
                        answer[0] = response.string();
                    }

                    public void onReqFailed(String errorInfo) {
                        answer[0] = errorInfo;
                    }
                });
        H5Page.await(() -> answer[0] != null);
        server.stop();
        JsonObject fields = JsonParser.parseString(answer[0]).getAsJsonObject().getAsJsonObject("fields");
        assertEquals("android", fields.get("platform").getAsString());
        assertEquals("1.0.0", fields.get("version").getAsString());
    }

    @Test
    public void unsignedLauncherShowsDialogAndOpensNothing() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请前往官方渠道下载正版 app", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(launcher.get().isFinishing());
    }
}
