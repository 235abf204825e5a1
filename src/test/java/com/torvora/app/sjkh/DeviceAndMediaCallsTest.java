/*
 * Tests the page calls for versions, device and network information, and for capturing and
 * uploading photos, ID cards and video. setUp grants the camera, storage and audio permissions,
 * registers a back and a front camera with ShadowCamera, starts an UploadServer in a temporary
 * folder and opens a container whose index URL points at that server. Uploads started by the page
 * therefore reach that server, and its JSON answer comes back through uploadPhotosCallBack, which
 * uploaded() waits for and parses. Photo screens are played through shoot(), which builds the
 * launched screen from its intent and hands its result back to main.
 */
package com.torvora.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrito.lib.core.H5Page;
import com.torvora.app.sjkh.ui.FaceCameraActivity;
import com.torvora.app.sjkh.ui.SingleVideo2Activity;
import com.torvora.app.sjkh.ui.TakePictureActivity;
import com.torvora.app.sjkh.ui.VideoPreviewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;

import stub.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceAndMediaCallsTest {

    /**
     * Each test gets fresh storage for the server and for the album pictures, which is removed
     * after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private UploadServer server;
    private MainActivity main;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Port 0 lets the system pick a free port; server.url builds addresses on whatever port
        // was chosen.
        server = new UploadServer(0, folder.newFolder("server")).start();
        // The mobile number and the product code are set so getDeviceInfo, getProd and
        // getRegistMobileNo have known values to answer with.
        main = Container.open(Container.launcherParams().setIndexUrl(server.url("/kh/index.html"))
                .setMobileNo("13800000003").setProdCode("P01")).setup().get();
        webView = main.getWebView();
    }

    @After
    public void tearDown() {
        server.stop();
        // ShadowCamera keeps its camera list in static state, so it is cleared or the next setUp
        // would add to it.
        ShadowCamera.clearCameraInfo();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void versionAndDeviceCallsAnswerThePage() {
        H5Page.call(webView, "checkSJKHSDKVersion", "onSdk");
        // Each version call answers with two quoted strings, passed to the callback name the page
        // supplied.
        assertEquals("javascript:onSdk('1','5012210')", H5Page.lastJs(webView));
        H5Page.call(webView, "checkAppVersion", "onApp");
        assertEquals("javascript:onApp('1','1')", H5Page.lastJs(webView));

        H5Page.call(webView, "getDeviceInfo", "onDevice");
        JsonObject device = JsonParser.parseString(H5Page.lastArg(webView, "onDevice")).getAsJsonObject();
        assertEquals("android", device.get("apptype").getAsString());
        assertEquals("13800000003", device.get("mobileNo").getAsString());
        assertEquals("2021122416", device.get("sdkVersion").getAsString());

        // getMacAddress takes no callback name and always answers through getMacAddrCallBack; the
        // value depends on the machine, so only the call is checked.
        H5Page.call(webView, "getMacAddress");
        assertTrue(H5Page.lastJs(webView).startsWith("javascript:getMacAddrCallBack('"));
        H5Page.call(webView, "getNetInfo", "onNet");
        // The net answer must have exactly five quoted arguments, the last two being the strings
        // true or false.
        assertTrue(H5Page.lastJs(webView).matches("javascript:onNet\\('[^']*','[^']*','[^']*','(true|false)','(true|false)'\\)"));
        H5Page.call(webView, "getType", "onType");
        // getType answers '-1' because launcherParams sets no type.
        assertEquals("javascript:onType('-1')", H5Page.lastJs(webView));
        H5Page.call(webView, "getProd", "onProd");
        assertEquals("javascript:onProd('P01')", H5Page.lastJs(webView));
        H5Page.call(webView, "getStatusBarColor", "onColor");
        assertEquals("javascript:onColor('#ff3b30')", H5Page.lastJs(webView));
        H5Page.call(webView, "getRegistMobileNo");
        // The registered mobile number comes after '0', followed by the channel 'official' from
        // launcherParams.
        assertEquals("javascript:getRegistMobileNoCallback('0','13800000003','official')", H5Page.lastJs(webView));
    }

    @Test
    public void networkDelayToThisMachineAndSpeedTicksUntilStopped() throws Exception {
        // A listening socket on a free local port gives the delay probe something to connect to;
        // it is closed once the answer has arrived.
        try (ServerSocket host = new ServerSocket(0)) {
            H5Page.call(webView, "getNetworkDelay", "127.0.0.1:" + host.getLocalPort(), 2, "onDelay");
            // The delay answer arrives asynchronously, so await polls until the callback shows up.
            H5Page.await(() -> H5Page.lastArg(webView, "onDelay") != null);
        }
        assertTrue(H5Page.lastArg(webView, "onDelay").matches("\\d+ms"));

        H5Page.call(webView, "getNetworkSpeed", 50, "onSpeed");
        H5Page.await(() -> H5Page.lastArg(webView, "onSpeed") != null);
        // Loading a marker URL replaces the last recorded call, so the next await passes only on a
        // fresh onSpeed tick, which shows the speed is reported repeatedly.
        webView.loadUrl("about:tick");
        H5Page.await(() -> H5Page.lastArg(webView, "onSpeed") != null);
        assertTrue(H5Page.lastArg(webView, "onSpeed").matches("[\\d.]+(B|KB|MB)/s"));
        // After the stop call, a marker is loaded and the test waits 200 ms and drains the main
        // looper; the marker must still be last, so no tick was delivered after stopping.
        H5Page.call(webView, "stopGetNetwork", "");
        webView.loadUrl("about:stopped");
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("about:stopped", H5Page.lastJs(webView));
    }

    /** Plays the user on the photo screen: presses the shutter, then the screen's result goes back. */
    private void shoot(Class<? extends Activity> screen) {
        // The photo screen is started for a result; its class is checked before it is built from
        // that same intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The cast also holds for FaceCameraActivity, so that screen is handled here as a
        // TakePictureActivity.
        TakePictureActivity camera = (TakePictureActivity) Robolectric.buildActivity(screen, started.intent).setup().get();
        camera.findViewById(R.id.btn_take).performClick();
        // The screen's result code and intent are handed back to main, as the system would do when
        // the screen finishes.
        shadowOf(main).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    private JsonObject uploaded() {
        // Uploading to the server is asynchronous, so this waits until the upload callback has
        // been run.
        H5Page.await(() -> H5Page.lastJs(webView).startsWith("javascript:uploadPhotosCallBack("));
        String js = H5Page.lastJs(webView);
        assertTrue(js, js.startsWith("javascript:uploadPhotosCallBack('0','"));
        // The substring skips the three characters of "','" so it starts at the brace, and drops
        // the final two, "')". For example "javascript:uploadPhotosCallBack('0','{...}')" gives
        // "{...}".
        return JsonParser.parseString(js.substring(js.indexOf("','{") + 3, js.length() - 2)).getAsJsonObject();
    }

    private File picture() throws IOException {
        // nanoTime keeps file names unique when one test needs several pictures.
        File file = folder.newFile("album" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 40x30 JPEG; the tests later check its first byte (0xFF) and its decoded pixel
            // count.
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void photosAreUploadedAsFrontFaceAndBackWithBizStr() throws Exception {
        // Type 0 is uploaded as picType front with cookie sid=s1 and bizStr biz-0; the main looper
        // is drained because the screen is started from posted work.
        H5Page.call(webView, "openCamera", 0, "sid=s1", "biz-0");
        shadowOf(Looper.getMainLooper()).idle();
        shoot(TakePictureActivity.class);
        JsonObject front = uploaded();
        assertEquals("front", front.getAsJsonObject("fields").get("picType").getAsString());
        assertEquals("biz-0", front.getAsJsonObject("fields").get("bizStr").getAsString());
        assertTrue(front.get("fileSize").getAsInt() > 0);

        // A marker URL replaces the last JS, so the next uploaded() waits for the new callback and
        // does not pick up the previous one.
        webView.loadUrl("about:next");
        // takePictures2 with 2 opens the face screen, and the upload carries picType face.
        H5Page.call(webView, "takePictures2", 2, "sid=s1", "biz-2");
        shadowOf(Looper.getMainLooper()).idle();
        shoot(FaceCameraActivity.class);
        assertEquals("face", uploaded().getAsJsonObject("fields").get("picType").getAsString());

        webView.loadUrl("about:next");
        // This call brings its own upload URL and cookie; it first offers a choice dialog, and
        // item 1 opens the album with ACTION_PICK.
        H5Page.call(webView, "takePictures", 1, server.url("/upload"), "sid=s9", "127.0.0.1", "biz-1");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        JsonObject back = uploaded();
        assertEquals("back", back.getAsJsonObject("fields").get("picType").getAsString());
        assertEquals("biz-1", back.getAsJsonObject("fields").get("bizStr").getAsString());
        // The server reports the cookie passed in this call (sid=s9), not one from an earlier
        // call.
        assertEquals("sid=s9", back.get("cookie").getAsString());
    }

    @Test
    public void idCardAndPictureComeBackAsBase64() throws Exception {
        // With ablum set to true, takeIdCard opens the album straight away, with no dialog to
        // click through.
        H5Page.call(webView, "takeIdCard", "{\"picNo\":0,\"callback\":\"onCard\",\"ablum\":true}");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        String img = JsonParser.parseString(H5Page.lastArg(webView, "onCard")).getAsJsonObject().get("img").getAsString();
        // The first byte 0xFF shows the returned img decodes to JPEG data.
        assertEquals((byte) 0xFF, android.util.Base64.decode(img, android.util.Base64.DEFAULT)[0]);

        H5Page.call(webView, "getPicture", "onPicture");
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        byte[] jpeg = android.util.Base64.decode(JsonParser.parseString(H5Page.lastArg(webView, "onPicture"))
                .getAsJsonObject().get("imageJsonStr").getAsString(), android.util.Base64.DEFAULT);
        android.graphics.Bitmap shown = android.graphics.BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The area matches the 40x30 source, so getPicture returns the image at its original size;
        // comparing the product also allows a rotated image.
        assertEquals(40 * 30, shown.getWidth() * shown.getHeight());

        H5Page.call(webView, "takeIdCard", "{\"picNo\":0,\"callback\":\"onCard\",\"ablum\":true}");
        // The cancelled card returns no image; the following call shows the container still
        // handles the next request.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // after a cancelled card, a system-camera photo (type 99) is uploaded with the page's cookie
        H5Page.call(webView, "openCamera", 99, "sid=a1", "1");
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT); // the camera app writes where the uri points
        // The output URI's path is "/files/<name>" under main's files folder, so the prefix is cut
        // to find the file. The picture is copied there before the result arrives, as the camera
        // app would have written it.
        Files.copy(picture().toPath(), new File(main.getFilesDir(), output.getPath().substring("/files/".length())).toPath());
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        JsonObject sign = uploaded();
        assertEquals("futureSign", sign.getAsJsonObject("fields").get("picType").getAsString());
        assertEquals("sid=a1", sign.get("cookie").getAsString());
    }

    @Test
    public void singleVideoResultsReachFinishSVideoAndPreviewOpens() throws Exception {
        // The four phrases are sent as a JSON array; the screen receives them joined with no
        // separator.
        H5Page.call(webView, "startSVideo2", "", 0, 0, "trace-1", "zhang", "127.0.0.1", "sid=1", "",
                JsonParser.parseString("[\"我是本人\",\"自愿开户\",\"已知风险\",\"同意\"]"));
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SingleVideo2Activity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("我是本人自愿开户已知风险同意", started.intent.getStringExtra("texts"));
        // The time extra is 20 here with four phrases, and 15 below with a single phrase.
        assertEquals(20, started.intent.getIntExtra("time", 0));
        SingleVideo2Activity recorder = Robolectric.buildActivity(SingleVideo2Activity.class, started.intent).setup().get();
        // The two clicks start and then stop recording. With an empty upload URL, the result
        // carries the local videoFilePath, which the page receives through finishSVideo with code
        // 0.
        recorder.findViewById(R.id.btn_record).performClick();
        recorder.findViewById(R.id.btn_record).performClick();
        Intent result = shadowOf(recorder).getResultIntent();
        shadowOf(main).receiveResult(started.intent, shadowOf(recorder).getResultCode(), result);
        assertEquals("javascript:finishSVideo(0,'录制完成','" + result.getStringExtra("videoFilePath") + "','')", H5Page.lastJs(webView));

        // A non-empty upload URL sets fromZT and makes the screen upload the take itself.
        H5Page.call(webView, "startSVideo2", "", 0, 0, "trace-2", "li", "127.0.0.1", "sid=2", server.url("/upload"),
                JsonParser.parseString("[\"同意\"]"));
        started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(15, started.intent.getIntExtra("time", 0));
        assertTrue(started.intent.getBooleanExtra("fromZT", false));
        SingleVideo2Activity uploader = Robolectric.buildActivity(SingleVideo2Activity.class, started.intent).setup().get();
        uploader.findViewById(R.id.btn_record).performClick();
        // The private mVideoFile is read through reflection, and 1234 bytes written to it stand
        // for the camera's output; the server then reports that size back as fileSize.
        File take = ReflectionHelpers.getField(uploader, "mVideoFile"); // the camera writes the take
        Files.write(take.toPath(), new byte[1234]);
        uploader.findViewById(R.id.btn_record).performClick();
        // The upload is asynchronous, so this waits until the screen has set its result.
        H5Page.await(() -> shadowOf(uploader).getResultIntent() != null);
        shadowOf(main).receiveResult(started.intent, shadowOf(uploader).getResultCode(), shadowOf(uploader).getResultIntent());
        JsonObject answer = JsonParser.parseString(H5Page.lastArg(webView, "finishSVideo")).getAsJsonObject();
        assertEquals(1234, answer.get("fileSize").getAsInt());
        assertEquals("sid=2", answer.get("cookie").getAsString());

        // The preview is opened with a plain start and no result, and the path is passed through
        // unchanged as videoFilePath.
        H5Page.call(webView, "openPreviewVideo", "/data/video/v1.mp4");
        Intent preview = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("/data/video/v1.mp4", preview.getStringExtra("videoFilePath"));
    }
}
