package com.garrador.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class LivenessScreenTest {

    @Test
    public void detectEventOpensTheScreenWhichEndsWithTheLicenceRefused() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RouteBus.route().post(new RouteEvent(host, Module.Detect, null, 1006));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(GarraDorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1006, started.requestCode);
        assertTrue(started.intent.getBundleExtra("comprehensive_set").isEmpty());

        ActivityController<GarraDorActivity> screen = Robolectric.buildActivity(GarraDorActivity.class, started.intent).create();
        assertTrue(screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
        Bundle result = shadowOf(screen.get()).getResultIntent().getBundleExtra("result");
        assertFalse(result.getBoolean("check_pass", true));
        assertEquals("-1013", result.getString("mRezion"));
        screen.pause();
    }
}
