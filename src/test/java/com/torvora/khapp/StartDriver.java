package com.torvora.khapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;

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
 * the page address it loads and the user agent. Not a test: surefire runs it only when named.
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
}
