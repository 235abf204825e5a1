package com.torvora.khapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.garrador.application.GarraDorActivity;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteEvent;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the program under Robolectric as a phone would, doing the host's part and no more (see README):
 * {@code launcher} starts the application, then the launcher activity, and prints what the screen shows;
 * {@code container} opens the container the way the launcher does behind its signature check, and prints
 * the page address it loads and the user agent; {@code liveness} posts the launcher's Detect event and prints
 * the screen it opens and that screen's result. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class StartDriver {

    @Test
    public void launcher() {
        Robolectric.buildActivity(LauncherActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            System.out.println("screen: dialog \"" + shadowOf(dialog).getMessage() + "\" [" + ok.getText() + "]");
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        System.out.println("opened: " + (next == null ? "nothing" : next.getComponent().getClassName()));
    }

    @Test
    public void container() {
        ActivityController<MainActivity> controller = Container.open(Container.launcherParams()
                .setIndexUrl(System.getProperty("indexUrl", "")));
        MainActivity main = controller.create().get();
        System.out.println("page: " + shadowOf(main.getWebView()).getLastLoadedUrl());
        System.out.println("user agent: " + main.getWebView().getSettings().getUserAgentString());
        controller.start().resume().visible();
        System.out.println("screen: " + main.getClass().getName());
    }

    @Test
    public void liveness() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteBus.route().post(new RouteEvent(host, Module.Detect, null, 1006));
        Intent screen = shadowOf(host).getNextStartedActivity();
        System.out.println("opened: " + screen.getComponent().getClassName());
        ActivityController<GarraDorActivity> liveness = Robolectric.buildActivity(GarraDorActivity.class, screen).create();
        Bundle result = shadowOf(liveness.get()).getResultIntent().getBundleExtra("result");
        System.out.println("result: check_pass=" + result.getBoolean("check_pass") + " mRezion=" + result.getString("mRezion"));
        liveness.pause();
    }
}
