/*
 * Drives the single-person video recording that the page starts with startSVideo or
 * startSVideoByJson, under Robolectric, against a local UploadServer, a JDK HttpServer that cuts
 * its answer short, or a port nothing listens on. Each test grants or withholds camera and
 * microphone, takes the screen the page started through screen(), and plays a take with start and
 * answer, which push fake microphone frames and advance the main looper. It then submits through
 * the confirm dialog. Results are read as the page's last JS or callback argument, or as a toast.
 * SingleVideoManager's flags are static, so the test that sets one resets it in a finally.
 */
package com.obrito.module.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.permission.PermissionActivity;
import com.obrito.module.video.activity.SingleVideoActivity;
import com.obrito.module.video.activity.SingleVideoOneActivity;
import com.obrito.module.video.activity.SingleVideoPreviewActivity;
import com.obrito.module.video.activity.SingleVideoProActivity;
import com.obrito.module.video.helper.MediaPlayerHelper;
import com.obrito.module.video.helper.OkHttpUtil;
import com.sun.net.httpserver.HttpServer;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.video.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;

import me.lake.librestreaming.ws.StreamLiveCameraView;
import stub.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class SingleVideoTest {

    /**
     * Holds the server's directory; removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Files placed here are served under /files/ on the server, as the question downloads show.
     */
    private File serverDir;
    private UploadServer server;
    private MainActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        // Every media source reports a 500 ms duration and prepares without delay, so players for
        // questions and prompts finish in simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        serverDir = folder.newFolder("server");
        // Port 0 lets the server take a free port; url() builds addresses on it.
        server = new UploadServer(0, serverDir).start();
        // The app's main screen loads its index from this server, and its web view takes the page
        // calls.
        main = Container.open(Container.launcherParams().setIndexUrl(server.url("/kh/index.html"))).setup().get();
        webView = main.getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Binds a free port only to learn its number and closes it on return, so uploads to this URL
     * find nothing listening and fail.
     */
    private static String closedUrl() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/upload";
        }
    }

    /** The recording screen the page's call opened, with the message and maximum time it was given; a turn keeps it. */
    private <T extends SingleVideoActivity> ActivityController<T> screen(Class<T> type, String message, int seconds) {
        // getNextStartedActivity removes the intent it returns, so each page call is matched by
        // one read here.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        assertEquals(message, intent.getStringExtra(SingleVideoActivity.TAG_RECORD_MSG));
        assertEquals(seconds, intent.getIntExtra(SingleVideoActivity.TAG_RECORD_TIME, 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intent.resolveActivityInfo(main.getPackageManager(), 0).screenOrientation);
        // setup runs create, start and resume; callers keep the controller when they must pause or
        // destroy the screen later.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Microphone frames: quiet ones that give the room's level, then a loud one. */
    private static void speak(StreamLiveCameraView camera) {
        // Fourteen frames: thirteen at level 10, then one at 10000.
        for (int i = 0; i < 14; i++) {
            int level = i < 13 ? 10 : 10000;
            byte[] pcm = new byte[320];
            // Each 320-byte frame holds 160 16-bit little-endian samples, low byte first: 10000 is
            // 0x2710, stored as 0x10 then 0x27, while 10 is stored as 10 then 0.
            for (int j = 0; j < pcm.length; j += 2) {
                pcm[j] = (byte) level;
                pcm[j + 1] = (byte) (level >> 8);
            }
            camera.pushAudioFrame(pcm);
        }
    }

    /** Plays the user: starts the take and speaks. */
    private static void start(SingleVideoActivity screen, int startButton) {
        screen.findViewById(startButton).performClick();
        speak(screen.findViewById(R.id.cameraSurfaceView1));
    }

    /** Plays the user on: hears the question, answers, and waits for the take to end. */
    private static void answer(SingleVideoActivity screen) {
        // Three simulated seconds pass before the answer is spoken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        speak(screen.findViewById(R.id.cameraSurfaceView1));
        View preview = screen.findViewById(R.id.layout_preview);
        // The preview layout turns visible once the take is over; the wait polls until then.
        H5Page.await(() -> preview.getVisibility() == View.VISIBLE);
    }

    private static void submit(SingleVideoActivity screen) {
        // Submit asks for confirmation; its positive button is pressed, then pending main-thread
        // work and one more simulated second run.
        screen.findViewById(R.id.layout_submit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startSVideoAsksForCameraAndMicrophoneThenPreviewsUploadsAndFinishes() {
        String url = server.url("/upload");
        // Five-argument form: cookie domain, cookie, upload URL, maximum seconds and message.
        // Without the permissions, the call only asks for them through the system request.
        H5Page.call(webView, "startSVideo", "127.0.0.1", "sid=s1", url, 6, "请朗读");
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());

        grant();
        // The same call, once granted, opens the recording screen with the message and six
        // seconds.
        H5Page.call(webView, "startSVideo", "127.0.0.1", "sid=s1", url, 6, "请朗读");
        SingleVideoActivity screen = screen(SingleVideoActivity.class, "请朗读", 6).get();
        assertEquals("根据系统提示信息回答是或不是", ((TextView) screen.findViewById(R.id.tv_alert_txt)).getText().toString());
        start(screen, R.id.crh_start_record);
        answer(screen);
        // The preview button opens the player on the recorded file, which must not be empty.
        screen.findViewById(R.id.layout_preview_).performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(SingleVideoPreviewActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(new File(play.getStringExtra("videoFilePath")).length() > 0);

        submit(screen);
        // The answer reaches the page as a finishSVideo call whose fourth argument is a quoted
        // JSON string.
        H5Page.await(() -> H5Page.lastJs(webView).startsWith("javascript:finishSVideo("));
        String js = H5Page.lastJs(webView);
        assertTrue(js, js.startsWith("javascript:finishSVideo('0','received videoTemp.mp4',null,'{"));
        // The JSON runs from just after the quote before '{' to just before the closing quote and
        // parenthesis: for ...,'{"a":1}') this yields {"a":1}.
        JsonObject answer = JsonParser.parseString(js.substring(js.indexOf("'{") + 1, js.length() - 2)).getAsJsonObject();
        assertEquals("sid=s1", answer.get("cookie").getAsString());
        assertEquals("myFiles", answer.get("field").getAsString());
        // The second cookie parsed from sid=s1; lang=zh is named lang.
        assertEquals("lang", OkHttpUtil.parseCookie("127.0.0.1", "/", "sid=s1; lang=zh").get(1).name());
    }

    @Test
    public void tenArgumentFormRecordsForThePageMaxTimeAndAFailedUploadIsToasted() throws Exception {
        grant();
        // The maximum time may come as a string: "8" still gives eight seconds.
        H5Page.call(webView, "startSVideo", "127.0.0.1", "sid=s2", closedUrl(), "8", "请朗读");
        screen(SingleVideoActivity.class, "请朗读", 8);

        // Ten-argument form: the screen takes the third argument as its maximum time and the first
        // entry of the trailing JSON array as its message; the upload goes to a closed port and
        // fails with a toast.
        H5Page.call(webView, "startSVideo", "", 0, 6, "trace-1", "zhang", "127.0.0.1", "sid=s2", closedUrl(),
                JsonParser.parseString("[\"我是本人\"]"));
        SingleVideoActivity screen = screen(SingleVideoActivity.class, "我是本人", 6).get();
        start(screen, R.id.crh_start_record);
        answer(screen);
        submit(screen);
        H5Page.await(() -> "可能网络问题，上传不成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAnswerCutOffMidBodyIsAFailedUpload() throws Exception {
        // Reads the whole upload, promises a 100-byte body, writes one byte and closes: a cut
        // answer must count as a failed upload.
        HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cut.createContext("/upload", exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 100);
            exchange.getResponseBody().write('{');
            exchange.getResponseBody().flush();
            exchange.close();
        });
        cut.start();
        try {
            grant();
            H5Page.call(webView, "startSVideo", "127.0.0.1", "sid=s6", "http://127.0.0.1:" + cut.getAddress().getPort() + "/upload", 6, "请朗读");
            SingleVideoActivity screen = screen(SingleVideoActivity.class, "请朗读", 6).get();
            start(screen, R.id.crh_start_record);
            answer(screen);
            submit(screen);
            H5Page.await(() -> "可能网络问题，上传不成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            cut.stop(0);
        }
    }

    @Test
    public void aTakeShorterThanTheMinimumIsNotOfferedAndBackCancelsWithoutAnswer() {
        grant();
        H5Page.call(webView, "startSVideo", "127.0.0.1", "sid=s3", server.url("/upload"), 15, "请朗读");
        ActivityController<SingleVideoActivity> controller = screen(SingleVideoActivity.class, "请朗读", 15);
        SingleVideoActivity screen = controller.get();
        View button = screen.findViewById(R.id.crh_start_record);
        // The start button turns into the stop button and is not clickable at first.
        button.performClick();
        assertEquals(R.id.crh_stop_record, button.getId());
        assertFalse(button.isClickable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Pausing and resuming mid-take must not offer the preview.
        controller.pause().resume();
        assertEquals(View.GONE, screen.findViewById(R.id.layout_preview).getVisibility());
        // Another click on the button; 1.1 simulated seconds later no media player is playing.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertFalse(MediaPlayerHelper.getInstance().getMediaPlayer().isPlaying());
        // Kept so the test can check that going back sends the page nothing further.
        String lastJs = H5Page.lastJs(webView);
        screen.findViewById(R.id.imgbtn_back).performClick();
        assertTrue(screen.isFinishing());
        // Full teardown; the page's last JS is still the one from before back was pressed.
        controller.pause().stop().destroy();
        assertEquals(lastJs, H5Page.lastJs(webView));
    }

    @Test
    public void byJsonDownloadsTheQuestionThenReadsDigitsOnTheChosenScreenAndCallsBack() throws Exception {
        // The app's own asset is copied into the server directory so the question can be
        // downloaded from /files/q.mp3.
        try (InputStream mp3 = RuntimeEnvironment.getApplication().getAssets().open("ask-video.mp3")) {
            Files.copy(mp3, new File(serverDir, "q.mp3").toPath());
        }
        // Minimum 1 s, maximum 10 s, UI type 1, callback name, a message of digits, question and
        // upload URLs, and a cookie with its domain.
        String json = "{\"recordMinTime\":\"1\",\"recordMaxTime\":\"10\",\"uiType\":\"1\",\"callback\":\"onVideo\","
                + "\"message\":\"1234\",\"askMp3Url\":\"" + server.url("/files/q.mp3") + "\",\"videoUploadUrl\":\""
                + server.url("/upload") + "\",\"cookieStr\":\"sid=s4\",\"cookieDomain\":\"127.0.0.1\"}";
        H5Page.call(webView, "startSVideoByJson", json);
        // Ungranted, the JSON form starts the app's permission screen rather than the system
        // request.
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), ask.getComponent().getClassName());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                ask.getStringArrayExtra("permissions"));

        grant();
        H5Page.call(webView, "startSVideoByJson", json);
        // The screen starts only after the question has been downloaded to ASK_VIDEO_FILE_PATH
        // (2080 bytes here), so the test waits for it.
        H5Page.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(2080, new File(SingleVideoManager.ASK_VIDEO_FILE_PATH).length());
        // UI type 1 selects SingleVideoOneActivity, which has its own start control.
        SingleVideoActivity screen = screen(SingleVideoOneActivity.class, "1234", 10).get();
        start(screen, R.id.tv_crh_start_record);
        // After starting, only the first digit is shown and the others are dots; the timer reads
        // 00:06.
        assertEquals(" 1  ·  ·  · ", ((TextView) screen.findViewById(R.id.tv_alert_txt)).getText().toString());
        assertEquals("00:06", ((TextView) screen.findViewById(R.id.timer_txt)).getText().toString());
        answer(screen);
        // Another simulated second and more speech; after that the voice animation is no longer
        // running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        speak(screen.findViewById(R.id.cameraSurfaceView1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((AnimationDrawable) ((ImageView) screen.findViewById(R.id.voice_anim)).getDrawable()).isRunning());
        submit(screen);

        H5Page.await(() -> H5Page.lastArg(webView, "onVideo") != null);
        // The callback gets a JSON answer: errorNo and errorCount 0, the cookie, and start and end
        // times as numeric strings with the end not before the start.
        JsonObject answer = JsonParser.parseString(H5Page.lastArg(webView, "onVideo")).getAsJsonObject();
        assertEquals("0", answer.get("errorNo").getAsString());
        assertEquals("sid=s4", answer.get("cookie").getAsString());
        assertEquals("0", answer.get("errorCount").getAsString());
        long start = Long.parseLong(answer.get("startTime").getAsString());
        assertTrue(start > 0 && Long.parseLong(answer.get("endTime").getAsString()) >= start);
    }

    @Test
    public void aTakeThatStartsByItselfKeepsItsCountWhenTheStartTextIsTapped() {
        grant();
        // Static flag making the take start by itself; reset in the finally so later tests are
        // unaffected.
        SingleVideoManager.IS_DEFAULT_START = true;
        H5Page.call(webView, "startSVideoByJson", "{\"uiType\":\"2\",\"callback\":\"onVideo\",\"message\":\"1234\"}");
        // UI type 2 selects SingleVideoProActivity; no maximum time in the JSON gives an extra of
        // 0.
        ActivityController<SingleVideoProActivity> controller = screen(SingleVideoProActivity.class, "1234", 0);
        try {
            SingleVideoActivity screen = controller.get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            TextView timer = screen.findViewById(R.id.timer_txt);
            // The timer counts down to 00:05 without any tap.
            H5Page.await(() -> "00:05".equals(timer.getText().toString()));
            View startText = screen.findViewById(R.id.tv_crh_start_record);
            assertEquals(View.VISIBLE, startText.getVisibility());
            // Tapping the start text now must not reset that count.
            startText.performClick();
            assertEquals("00:05", timer.getText().toString());
        } finally {
            SingleVideoManager.IS_DEFAULT_START = false;
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aQuestionOrPromptThatCannotBeReadIsSkippedAndATakeWithoutCookieIsUploaded() throws Exception {
        // Every player asserts on calls made in a wrong state, so a player that failed to load and
        // is still used fails the test.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // All file-descriptor sources, as used for assets, map to the key "asset", and that key is
        // made to throw on load, so every asset prompt is unreadable.
        DataSource.setFileDescriptorTransform((fd, offset) -> "asset");
        ShadowMediaPlayer.addException(DataSource.toDataSource("asset"), new IOException("unreadable"));
        // A 16-byte file of zeros is served as the question.
        Files.write(new File(serverDir, "bad.mp3").toPath(), new byte[16]);
        grant();
        H5Page.call(webView, "startSVideoByJson", "{\"recordMinTime\":\"1\",\"recordMaxTime\":\"3\",\"callback\":\"onVideo\","
                + "\"message\":\"请朗读\",\"askMp3Url\":\"" + server.url("/files/bad.mp3") + "\",\"videoUploadUrl\":\"" + server.url("/upload") + "\"}");
        H5Page.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Once downloaded, the stored question also fails to load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SingleVideoManager.ASK_VIDEO_FILE_PATH), new IOException("undecodable"));
        SingleVideoActivity screen = screen(SingleVideoActivity.class, "请朗读", 3).get();
        start(screen, R.id.crh_start_record);
        answer(screen);
        // No alert dialog is left showing after the take.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        submit(screen);
        // No cookie fields in the JSON, yet the upload succeeds with errorNo 0.
        H5Page.await(() -> H5Page.lastArg(webView, "onVideo") != null);
        assertEquals("0", JsonParser.parseString(H5Page.lastArg(webView, "onVideo")).getAsJsonObject().get("errorNo").getAsString());
    }

    @Test
    public void byJsonReportsAFailedUploadWithErrorNo1() throws Exception {
        grant();
        // Maximum two seconds, UI type 2, upload to a closed port.
        H5Page.call(webView, "startSVideoByJson", "{\"recordMinTime\":\"1\",\"recordMaxTime\":\"2\",\"uiType\":\"2\","
                + "\"callback\":\"onVideo\",\"message\":\"请朗读\",\"videoUploadUrl\":\"" + closedUrl()
                + "\",\"cookieStr\":\"sid=s5\",\"cookieDomain\":\"127.0.0.1\"}");
        ActivityController<SingleVideoProActivity> controller = screen(SingleVideoProActivity.class, "请朗读", 2);
        SingleVideoActivity screen = controller.get();
        start(screen, R.id.crh_start_record);
        answer(screen);
        submit(screen);
        H5Page.await(() -> H5Page.lastArg(webView, "onVideo") != null);
        // The whole callback argument is errorNo 1 with the failure text.
        assertEquals("{\"errorNo\":\"1\",\"errorInfo\":\"可能网络问题，上传不成功\"}", H5Page.lastArg(webView, "onVideo"));
        controller.pause().stop().destroy();
        // After the screen is destroyed, the audio-check flag is set.
        assertTrue(SingleVideoManager.IS_NEED_CHECK_AUDIO);
    }
}
