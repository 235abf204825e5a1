/*
 * Robolectric tests for the GarraDorActivity screen and OPPO notch handling. The first test routes
 * a Detect event from a host activity and checks the launched Intent, the screen's immediate
 * result and that ValueUtils is back at its default actions. The other two fake an OPPO notch
 * through a system feature and a system property, then check the title margin and the notch
 * rectangle reported under a landscape configuration.
 */
package com.garrador.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.garrador.data.ValueUtils;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteEvent;
import com.torvora.khapp.dbzq.xmlqdl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import lib.screen.notch.NotchListener;
import notch.oppo.OppoNotchHelper;

@RunWith(RobolectricTestRunner.class)
public class LivenessScreenTest {

    /**
     * System property that OppoNotchHelper reads for the notch description.
     */
    private static final String OPPO_NOTCH = "ro.oppo.screen.heteromorphism";

    @Test
    public void detectEventOpensTheScreenWhichEndsWithTheLicenceRefused() {
        Bundle previous = new Bundle(); // an earlier session's settings don't reach the next one
        previous.putString("actions", "1,2");
        // Creating and pausing a screen with actions "1,2" sets up earlier state that the routed
        // launch below must not carry over.
        Robolectric.buildActivity(GarraDorActivity.class, new Intent().putExtra("comprehensive_set", previous)).create().pause();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 1006 is expected back unchanged on the started Intent.
        RouteBus.route().post(new RouteEvent(host, Module.Detect, null, 1006));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GarraDorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1006, started.requestCode);
        // The routed launch passes an empty comprehensive_set bundle, not the earlier one.
        assertTrue(started.intent.getBundleExtra("comprehensive_set").isEmpty());

        // Creating the screen from the captured Intent runs it with exactly what the route sent.
        ActivityController<GarraDorActivity> screen = Robolectric.buildActivity(GarraDorActivity.class, started.intent).create();
        // The screen finishes during create and still reports RESULT_OK, with the outcome carried
        // in the result bundle.
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        Bundle result = shadowOf(screen.get()).getResultIntent().getBundleExtra("result");
        // The default of true makes the assertion fail if check_pass is missing rather than
        // passing by chance.
        assertFalse(result.getBoolean("check_pass", true));
        assertEquals("-1013", result.getString("mRezion"));
        // After this run the actions must equal the defaults again, not the "1,2" given earlier.
        assertEquals(ValueUtils.DEFAULT_ACTIONS, ValueUtils.getActions());
        screen.pause();
    }

    @Test
    public void titleMovesBelowTheNotchOfAnOppoScreen() {
        // The feature flag together with the property below makes the OPPO helper report a notch.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        ShadowSystemProperties.override(OPPO_NOTCH, "324,0:756,80");

        Intent intent = new Intent().putExtra("comprehensive_set", new Bundle());
        ActivityController<GarraDorActivity> screen = Robolectric.buildActivity(GarraDorActivity.class, intent).create();
        LinearLayout.LayoutParams title = (LinearLayout.LayoutParams) screen.get().findViewById(R.id.htjc_bar_title).getLayoutParams();
        // The title must be pushed down by 80 pixels for this notch description.
        assertEquals(80, title.topMargin);
        screen.pause();
    }

    @Test
    @Config(qualifiers = "land")
    public void oppoNotchTurnsWithTheScreen() {
        ShadowSystemProperties.override(OPPO_NOTCH, "324,0:756,80");
        final List<Rect> notch = new ArrayList<>();
        // The helper is called directly with a fresh activity, bypassing NotchHelper.
        new OppoNotchHelper().getNotchRects(Robolectric.buildActivity(Activity.class).setup().get(), new NotchListener.NotchCallback() {
            @Override
            public void onResult(List<Rect> rects) {
                notch.addAll(rects);
            }
        });
        // The expected rect is what the helper must report for this property under the landscape
        // configuration.
        assertEquals(new Rect(0, 324, 80, 756), notch.get(0));
    }
}
