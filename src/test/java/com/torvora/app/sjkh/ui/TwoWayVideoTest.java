package com.torvora.app.sjkh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.route.Module;
import com.obrito.lib.core.route.RouteBus;
import com.obrito.lib.core.route.RouteType;
import com.obrito.lib.core.route.inter.IRouteEvent;
import com.obrito.lib.core.route.inter.IRouter;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.R;
import com.torvora.app.sjkh.core.CRHConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TwoWayVideoTest {

    private static final String ROOM = "{\"type\":3,\"userId\":\"21\",\"empNo\":\"8\",\"videoServer\":\"127.0.0.1\","
            + "\"videoPort\":\"8906\",\"roomId\":\"66\",\"appGuid\":\"guid-1\"}";

    private MainActivity main;
    private ShadowActivity.IntentForResult started;
    private WebView webView;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = Container.open(Container.launcherParams()).setup().get();
        webView = main.getWebView();
    }

    @After
    public void tearDown() {
        CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO = false;
        CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION = false;
    }

    /** The page asks for the video; the witnessing screen opens with the room, server and user it gave. */
    private FZDoubleVideoActivity openVideo(Class<? extends FZDoubleVideoActivity> screen) {
        H5Page.call(webView, "wvHasClickEnvent", com.google.gson.JsonParser.parseString(ROOM));
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(66, started.intent.getIntExtra("roomId", 0));
        assertEquals("127.0.0.1", started.intent.getStringExtra("videoServer"));
        assertEquals(8906, started.intent.getIntExtra("videoPort", 0));
        assertEquals(21, started.intent.getIntExtra("userId", 0));
        FZDoubleVideoActivity video = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private void returnToPage(FZDoubleVideoActivity video) {
        shadowOf(main).receiveResult(started.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    }

    @Test
    public void leavingTheWitnessReachesFinishVideo() {
        FZDoubleVideoActivity video = openVideo(VideoActivity.class);

        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        returnToPage(video);
        assertEquals("javascript:APP_video.finishVideo('2')", H5Page.lastJs(webView));
    }

    @Test
    public void verifiedWitnessReturnsSerialNumberOnFzScreen() {
        CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO = true;
        FZDoubleVideoActivity video = openVideo(FZDoubleVideoActivity.class);

        video.mManager.OnAnyChatTextMessage(8, 21, false, "{\"serialNo\":\"SN-7\"}");
        video.mManager.OnAnyChatTextMessage(8, 21, false, "verified");
        returnToPage(video);
        assertEquals("javascript:getSerialNo('{\"serialNo\":\"SN-7\"}')", H5Page.lastJs(webView));
    }

    @Test
    public void newAnyChatVersionPostsTheRouteEvent() {
        CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION = true;
        final IRouteEvent[] received = new IRouteEvent[1];
        IRouter anyChat = new IRouter() {
            public Module getModule() {
                return Module.AnyChat;
            }

            public boolean onEvent(IRouteEvent event) {
                received[0] = event;
                return true;
            }

            public void onInit() {
            }
        };
        RouteBus.route().getIRouters().add(anyChat);
        try {
            H5Page.call(webView, "wvHasClickEnvent", com.google.gson.JsonParser.parseString(ROOM));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            RouteBus.route().getIRouters().remove(anyChat);
        }
        assertEquals(RouteType.OPEN_ANYCHAT_PLUNGIN, received[0].getType());
        assertEquals("66", ((Map<?, ?>) received[0].getData()).get("roomId"));
    }
}
