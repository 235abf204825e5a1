/*
 * Exercises the container's two-way video witnessing. The H5 page calls wvHasClickEnvent with a
 * room JSON, the container starts a video screen for a result, and that result is fed back so the
 * page receives finishVideo and, on the FZ screen, the serial number. A loopback ServerSocket on a
 * free port acts as the video server, and its port is written into the room JSON. A second
 * AnyChatCoreSDK client plays the agent. The static flag CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO
 * decides which screen opens, so tearDown resets it.
 */
package com.torvora.app.sjkh.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.webkit.WebView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.google.gson.JsonParser;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.PageCalls;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

/** The container's two-way video on the AnyChat stand-in: a local TCP listener is the server, a second client the agent. */
@RunWith(RobolectricTestRunner.class)
public class TwoWayVideoTest {

    /**
     * This is the room description the page sends, with videoPort left as %d for the listener's
     * port. roomId, userId and videoPort are JSON strings here, but the screen intent carries them
     * as ints, which openVideo checks.
     */
    private static final String ROOM = "{\"type\":3,\"userId\":\"21\",\"empNo\":\"8\",\"videoServer\":\"127.0.0.1\","
            + "\"videoPort\":\"%d\",\"roomId\":\"66\",\"appGuid\":\"guid-1\"}";

    private MainActivity main;
    /**
     * Kept from openVideo so that returnToPage can answer the same request intent.
     */
    private ShadowActivity.IntentForResult started;
    private WebView webView;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        // Camera and audio permissions are granted before the container opens, so the video screen
        // already has them when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        main = Container.open(Container.launcherParams()).setup().get();
        webView = main.getWebView();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // The flag is static, and if it were left set it would change which screen the next test
        // opens.
        CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO = false;
    }

    /** The page asks for the video; the witnessing screen opens with the room, server and user it gave. */
    private FZDoubleVideoActivity openVideo(Class<? extends FZDoubleVideoActivity> screen) {
        // The port is formatted into ROOM at call time because it changes on every run.
        H5Page.call(webView, "wvHasClickEnvent", JsonParser.parseString(String.format(ROOM, server.getLocalPort())));
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(66, started.intent.getIntExtra("roomId", 0));
        assertEquals("127.0.0.1", started.intent.getStringExtra("videoServer"));
        assertEquals(server.getLocalPort(), started.intent.getIntExtra("videoPort", 0));
        assertEquals(21, started.intent.getIntExtra("userId", 0));
        FZDoubleVideoActivity video = Robolectric.buildActivity(screen, started.intent).setup().get();
        // Idling the main looper runs the work the screen posted while starting, before the caller
        // inspects its state.
        shadowOf(Looper.getMainLooper()).idle();
        return video;
    }

    private void returnToPage(FZDoubleVideoActivity video) {
        // Hands the video screen's result code and data to main as the system would, and this is
        // what makes the container call back into the page.
        shadowOf(main).receiveResult(started.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
    }

    @Test
    public void leavingTheWitnessReachesFinishVideo() {
        FZDoubleVideoActivity video = openVideo(VideoActivity.class);
        assertEquals(2, video.mManager.anychat.GetCameraState(-1)); // own camera open once in the room

        // The back button ends the witnessing early, and the page then receives finishVideo with
        // '2'.
        video.findViewById(R.id.btn_back).performClick();
        assertTrue(video.isFinishing());
        returnToPage(video);
        assertEquals("javascript:APP_video.finishVideo('2')", H5Page.lastJs(webView));
    }

    @Test
    public void verifiedWitnessReturnsSerialNumberOnFzScreen() {
        // With the flag set, the page's request opens FZDoubleVideoActivity instead of
        // VideoActivity.
        CRHConfig.IS_NEED_OPEN_FZ_DOUBLE_VIDEO = true;
        FZDoubleVideoActivity video = openVideo(FZDoubleVideoActivity.class);

        // The agent logs in on the same listener as user8, matching empNo 8 in ROOM, joins room 66
        // and sends to user 21, the userId the screen was given.
        AnyChatCoreSDK agent = new AnyChatCoreSDK();
        agent.Connect("127.0.0.1", server.getLocalPort());
        agent.Login("user8", "");
        agent.EnterRoom(66, "");
        // The serial-number JSON is sent before the verified message, and the page later receives
        // it as the same raw text, after finishVideo('1').
        agent.SendTextMessage(21, 0, "{\"serialNo\":\"SN-7\"}");
        agent.SendTextMessage(21, 0, "verified");
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the recorded page calls drops everything logged while the screen opened, so the
        // assertion sees only what the returned result triggers, in order.
        PageCalls.of(webView).clear();
        returnToPage(video);
        assertEquals(Arrays.asList("javascript:APP_video.finishVideo('1')", "javascript:getSerialNo('{\"serialNo\":\"SN-7\"}')"),
                PageCalls.of(webView));
    }
}
