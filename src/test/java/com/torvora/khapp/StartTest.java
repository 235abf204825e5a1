/*
 * Checks under Robolectric what starting the application leaves behind: the application is a
 * CRHApp and is the one CRHAppCore holds, the service launcher is a CommonLauncher, and a router
 * is registered for each module exactly when that module's class can be loaded. It also runs the
 * launcher activity and checks that it shows the expected dialog, starts no activity, and finishes
 * once the dialog's positive button is pressed.
 */
package com.torvora.khapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.inter.IRouter;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.torvora.app.sjkh.sdk.service.CommonLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void applicationInitLeavesServicesAndRouters() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CRHApp);
        assertEquals(RuntimeEnvironment.getApplication(), CRHAppCore.get());
        assertTrue(CRHServiceCore.getInstance().getCRHLauncher() instanceof CommonLauncher);
        // Both ways are checked: a module whose class is absent must have no router, and one whose
        // class loads must have one.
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
                // Matching is by exact class name, so a router that only subclasses the module's
                // class does not count.
                registered |= router.getClass().getName().equals(module.getClassName());
            }
            // The module name is the assertion message, so a failure names the module.
            assertEquals(module.name(), inBuild, registered);
        }
    }

    @Test
    public void unsignedLauncherShowsDialogAndOpensNothing() {
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请前往官方渠道下载正版 app", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the click posted, so isFinishing is read after it
        // has run.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(launcher.get().isFinishing());
    }
}
