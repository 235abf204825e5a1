/*
 * Runs the two-way video flow against a local ServerSocket that serves as the video server's
 * address. AnyChatManager, startWp or the container page checks camera and microphone permission
 * and starts VideoActivity for room 66. A second AnyChatCoreSDK client, logged in as user8, then
 * drives the outcome with text messages, by leaving the room, or by the link closing. callBack
 * records each outcome as "status|videoData|message" in results, so tests assert the exact list.
 * tearDown closes any open screen and the socket and resets the static flags that some tests
 * change, so they don't carry into later tests.
 */
package com.obrito.module.anychat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.bairuitech.anychat.AnyChatCoreSDK;
import com.google.gson.JsonParser;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.PageCalls;
import com.obrito.lib.core.jsbridge.WpJsCallback;
import com.obrito.lib.core.permission.PermissionActivity;
import com.obrito.lib.core.sdk.CRHDVideoService;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.module.anychat.activity.VideoActivity;
import com.obrito.module.anychat.bean.AnyChatModel;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.core.CRHConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Two-way video on the AnyChat stand-in: a local TCP listener is the server's address, a second client the agent (user 8). */
@RunWith(RobolectricTestRunner.class)
public class AnyChatTest {

    private final List<String> results = new ArrayList<>();
    /**
     * Joining with | makes empty or null values visible: for example 1|| or 6|null|.
     */
    private final AnyChatManager.AnyChatCallBack callBack = (status, videoData, message) -> results.add(status + "|" + videoData + "|" + message);
    private ServerSocket server;
    private ActivityController<VideoActivity> screen;

    @Before
    public void setUp() throws Exception {
        // Port 0 picks a free loopback port, and model() hands this port to the flow as videoPort.
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    @After
    public void tearDown() throws Exception {
        // open() sets screen; a test that has already closed its screen sets it to null.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
        server.close();
        CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION = false;
        CRHAnyChatService.IS_SHOW_REASON = false;
        CRHAnyChatService.IS_NEED_SWITCH_CAMERA = false;
        VideoManager.UI_VERSION = VideoManager.VERSION_1;
    }

    /**
     * The agent addresses its text messages to userId 21. empNo 8 matches the agent's login user8,
     * and both sides use roomId 66. The port travels as a string.
     */
    private AnyChatModel model(int port) {
        return JsonUtil.jsonToObject("{\"userId\":\"21\",\"empNo\":\"8\",\"videoServer\":\"127.0.0.1\",\"videoPort\":\""
                + port + "\",\"roomId\":\"66\",\"appGuid\":\"guid-1\"}", AnyChatModel.class);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    /** Opens the video screen from the intent the manager started, as the system would. */
    private VideoActivity open(Intent intent) {
        // Checks that the intent targets VideoActivity for room 66 before building it, then idles
        // so that work posted during setup runs.
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(66, intent.getIntExtra("roomId", 0));
        screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        idle();
        return screen.get();
    }

    private VideoActivity start() {
        grant();
        // Permissions are granted beforehand, so start goes straight to the video screen without
        // PermissionActivity.
        AnyChatManager.getInstance().start(Robolectric.setupActivity(Activity.class), model(server.getLocalPort()), callBack);
        return open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The agent logs in to the same server and enters room 66. */
    private AnyChatCoreSDK agent() {
        // Uses the same server, employee number and room as model(), so the open screen sees this
        // client as its agent.
        AnyChatCoreSDK agent = new AnyChatCoreSDK();
        agent.Connect("127.0.0.1", server.getLocalPort());
        agent.Login("user8", "");
        agent.EnterRoom(66, "");
        idle();
        return agent;
    }

    @Test
    public void startAsksCameraAndMicrophoneAndTheAgentsVerifiedEndsWith1() {
        // Without grant(), start first opens PermissionActivity asking for RECORD_AUDIO and then
        // CAMERA. Granting both under request code 64 lets it open the video screen.
        AnyChatManager.getInstance().start(Robolectric.setupActivity(Activity.class), model(server.getLocalPort()), callBack);
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Arrays.asList(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA),
                Arrays.asList(ask.getStringArrayExtra("permissions")));
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get().onRequestPermissionsResult(64,
                ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        VideoActivity video = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The message "verified" to user 21 ends the call with status 1 and empty data and
        // message, and the screen finishes.
        agent().SendTextMessage(21, 0, "verified");
        idle();
        assertEquals(Arrays.asList("1||"), results);
        assertTrue(video.isFinishing());
    }

    @Test
    public void startWpRejectionWithReasonCarriesTheAgentsSerialNumber() {
        grant();
        // With IS_SHOW_REASON set, the text after ";" in a rejection becomes the message.
        CRHAnyChatService.IS_SHOW_REASON = true;
        final Intent[] launched = new Intent[1];
        // A dynamic proxy implements ICallback; it captures the intent passed to startActivity and
        // returns null for every call. startWp launches the screen through this callback, not
        // through the application.
        WpJsCallback.ICallback host = (WpJsCallback.ICallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WpJsCallback.ICallback.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivity")) {
                        launched[0] = (Intent) args[0];
                    }
                    return null;
                });
        AnyChatManager.getInstance().startWp(Robolectric.setupActivity(Activity.class), model(server.getLocalPort()), callBack,
                VideoManager.VERSION_2, new WpJsCallback("cb", host));
        open(launched[0]);

        AnyChatCoreSDK agent = agent();
        // The serial_no: message is not an outcome of its own. It is kept as video data and
        // reported with the later rejection, status 3.
        agent.SendTextMessage(21, 0, "serial_no:SN-1");
        agent.SendTextMessage(21, 0, "unverified;画面模糊");
        idle();
        assertEquals(Arrays.asList("3|serial_no:SN-1|画面模糊"), results);
    }

    @Test
    public void agentLeavingEndsWith2() {
        start();
        // The agent leaving room 66 ends the call with status 2.
        agent().LeaveRoom(66);
        idle();
        assertEquals(Arrays.asList("2||"), results);
    }

    @Test
    public void leavingTheScreenMidCallEndsWith2() {
        VideoActivity video = start();
        // Pausing mid-call already reports status 2 and finishes the screen. The test then
        // completes the lifecycle itself and clears screen so tearDown doesn't pause it again.
        screen.pause();
        assertEquals(Arrays.asList("2||"), results);
        assertTrue(video.isFinishing());
        screen.stop().destroy();
        screen = null;
    }

    @Test
    public void serverClosingTheLinkEndsWith2() throws Exception {
        start();
        // Accepting and at once closing the client's connection drops the link, which is noticed
        // asynchronously.
        server.accept().close();
        H5Page.await(() -> !results.isEmpty());
        assertEquals(Arrays.asList("2||"), results);
    }

    @Test
    public void noAgentWithin30SecondsEndsWith6() throws Exception {
        start();
        // The second argument gives await a longer limit than the 30 seconds named in the test.
        // Confirming the dialog reports status 6 with null video data.
        H5Page.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 40);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("6|null|"), results);
    }

    @Test
    public void tryConnectTriesTheAddressAndPort() throws Exception {
        // A connection to the listening socket reports status 1. The second port's socket was
        // opened and then closed, so nothing listens there and the result is status 0.
        AnychatConnectTryManager.getInstance().tryConnect(RuntimeEnvironment.getApplication(), model(server.getLocalPort()), callBack);
        idle();
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        closed.close();
        AnychatConnectTryManager.getInstance().tryConnect(RuntimeEnvironment.getApplication(), model(closed.getLocalPort()), callBack);
        idle();
        assertEquals(Arrays.asList("1||连接成功", "0||连接失败"), results);
    }

    @Test
    public void launcherSettingsChangeTheScreen() {
        // The service's settings shape the screen built afterwards. With switch-camera shown and
        // UI version 0, iv_change_camera is visible and fl_title exists; with it hidden and
        // version 1, the button is gone and there is no fl_title.
        CRHDVideoService service = CRHServiceCore.getInstance().getCRHDVideoService();
        service.showSwichCamera(true);
        service.setVideoDefaultUIVersion(0);
        VideoActivity video = start();
        assertEquals(View.VISIBLE, video.findViewById(R.id.iv_change_camera).getVisibility());
        assertNotNull(video.findViewById(R.id.fl_title));
        // The first screen is closed here because start() replaces screen with the second one,
        // which tearDown closes.
        screen.pause().stop().destroy();

        service.showSwichCamera(false);
        service.setVideoDefaultUIVersion(1);
        video = start();
        assertEquals(View.GONE, video.findViewById(R.id.iv_change_camera).getVisibility());
        assertNull(video.findViewById(R.id.fl_title));
    }

    @Test
    public void pagesTwoWayVideoGoesThroughTheModuleAndItsOutcomeReachesThePage() {
        grant();
        // With this flag on, the container's page URL carries doubleVideoFlag=anychat and its user
        // agent includes the module's version part.
        CRHConfig.IS_NEED_ANYCHAT_NEW_VERSION = true;
        ActivityController<MainActivity> main = Container.open(Container.launcherParams()).create();
        WebView webView = main.get().getWebView();
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("doubleVideoFlag=anychat"));
        assertTrue(webView.getSettings().getUserAgentString().contains(" DoubleVideov1.0.20211224.Anychat "));
        main.start().postCreate(null).resume().visible();
        // Clears the javascript: calls made while the page loaded, so only the video outcome's
        // calls remain.
        PageCalls.of(webView).clear();

        // A type 3 click event with server, port, room and an empty userId starts the video screen
        // through the module.
        H5Page.call(webView, "wvHasClickEnvent", JsonParser.parseString("{\"type\":3,\"userId\":\"\",\"empNo\":\"8\","
                + "\"videoServer\":\"127.0.0.1\",\"videoPort\":\"" + server.getLocalPort() + "\",\"roomId\":\"66\",\"appGuid\":\"g\"}"));
        open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        AnyChatCoreSDK agent = agent();
        agent.SendTextMessage(0, 0, "serial_no:SN-9"); // an empty userId is user 0, as on the container's path
        agent.SendTextMessage(0, 0, "unverified");
        idle();
        // The page hears the outcome first as APP_video.finishVideo with status 3, then
        // getSerialNo with the saved serial message, in that order.
        assertEquals(Arrays.asList("javascript:APP_video.finishVideo('3')", "javascript:getSerialNo('serial_no:SN-9')"),
                PageCalls.of(webView));
    }
}
