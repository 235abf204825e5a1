/*
 * Drives the page's card recognition under Robolectric: a plain Activity hosts a JsWebView, and
 * each test makes a page call through H5Page.call, opens the screen the page then starts, and
 * reads the page's callback with H5Page.lastArg. Scans that reach the engine end with the same
 * failure toast and no callback, so the success paths hand results straight to the screens'
 * onSuccess. Camera behaviour comes from ShadowCamera: setUp registers one back-facing camera, and
 * two nested shadows replace the shutter or make a camera fail after its first open. The
 * singletons a test changes, the web view registry and the OCR switch, are put back afterwards.
 */
package com.obrito.module.cci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.permission.PermissionActivity;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.lib.core.webview.WebViewManager;
import com.obrito.module.cci.activity.BankCardRecognizeActivity;
import com.obrito.module.cci.activity.OcrCameraConfirmActivity;
import com.obrito.module.cci.activity.PhotoIdCardActivity;
import com.obrito.module.cci.activity.ScanIdCardActivity;
import com.obrito.module.cci.core.OCRService;
import com.obrito.module.cci.model.RecognizeResult;
import com.pelrofen.ccrengine.CCREngine;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;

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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * The page's card recognition: the scan screens with the engines' licence refused, and behind the
 * licence, from a recognised card on, the confirm screen and the page's callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class CardRecognitionTest {

    /**
     * An ID card result in the engine's shape: type, image angle and an item_list of key/value
     * pairs. These are the front-side keys, which reach the page renamed: name becomes username,
     * nationality nation, birth birthday, id_number idNumber.
     */
    private static final String ID_FRONT = "{\"type\":\"id_card\",\"image_angle\":0,\"item_list\":["
            + "{\"key\":\"name\",\"value\":\"张三\"},{\"key\":\"sex\",\"value\":\"男\"},"
            + "{\"key\":\"nationality\",\"value\":\"汉\"},{\"key\":\"birth\",\"value\":\"19900101\"},"
            + "{\"key\":\"address\",\"value\":\"北京市东城区\"},{\"key\":\"id_number\",\"value\":\"110101199001011234\"}]}";
    /**
     * Same card type but only back-side keys, used to check that a front scan refuses a card shown
     * the wrong way round.
     */
    private static final String ID_BACK = "{\"type\":\"id_card\",\"image_angle\":0,\"item_list\":["
            + "{\"key\":\"issue_authority\",\"value\":\"东城分局\"},{\"key\":\"validate_date\",\"value\":\"20200101-20400101\"}]}";

    /**
     * Holds the pictures that picture() writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Plain Activity hosting the web view; screens the page opens show up as started activities on
     * its shadow.
     */
    private Activity page;
    /**
     * Receives the page calls the tests make and records the callbacks they read back; registered
     * with WebViewManager for each test and unregistered in tearDown.
     */
    private JsWebView webView;

    @Before
    public void setUp() {
        // One back-facing camera at id 0, so the scan screens find a camera to open; tearDown
        // clears it so each test starts from this one camera.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        page = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new JsWebView(page);
        webView.registerJs();
        WebViewManager.getInstance().registerWebView(webView);
    }

    @After
    public void tearDown() {
        WebViewManager.getInstance().unRegisterWebView(webView);
        ShadowCamera.clearCameraInfo();
    }

    private void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Fails unless the intent targets the expected screen, then runs that screen through create,
     * start and resume so its views exist.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The window shows the screen's surface, as the system tells it. */
    private static void showSurface(SurfaceView view) {
        SurfaceHolder holder = view.getHolder();
        // Robolectric's fake holder never creates a surface by itself, so every callback the
        // screen registered is told directly that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static byte[] jpeg(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank ARGB bitmap of the given size compressed at quality 90; only its size matters to
        // the assertions.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private File picture() throws IOException {
        // The nanoTime suffix keeps names distinct, since TemporaryFolder.newFile fails on a name
        // that already exists and one test may write several pictures.
        File file = folder.newFile("card" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 856 is the width assertJpeg checks for, so an image reaching the page at that width
            // was passed on unscaled.
            out.write(jpeg(856, 540));
        }
        return file;
    }

    private static void pickFromAlbum(Activity screen, File picture) {
        // The album button must have started an ACTION_PICK for a result; the picked file comes
        // back as a file Uri in the result's data.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    private static void awaitToast(String text) {
        // Polls with H5Page.await until the latest toast matches, rather than reading it once, for
        // results that arrive after the click.
        H5Page.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    private static void assertJpeg(String base64) {
        // Decodes the base64 the page got and checks it is the 856-wide picture from picture().
        byte[] image = Base64.decode(base64, Base64.DEFAULT);
        assertEquals(856, BitmapFactory.decodeByteArray(image, 0, image.length).getWidth());
    }

    @Test
    public void openexocrAsksForTheCameraAndTheScanScreenReportsTheRefusedEngine() throws Exception {
        // No camera permission yet, so the call first starts the permission screen from the
        // application context, with the wanted permissions in its extras.
        H5Page.call(webView, "openexocr", "front", "onCard");
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Manifest.permission.CAMERA, ask.getStringArrayExtra("permissions")[0]);
        // The grant is fed straight to the permission screen; afterwards the page itself has
        // started the scan screen.
        Robolectric.buildActivity(PermissionActivity.class, ask).setup().get()
                .onRequestPermissionsResult(64, ask.getStringArrayExtra("permissions"), new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(page).getNextStartedActivity();
        // "front" becomes scan type 1; the numeric call at the end of this test passes its type
        // through as given.
        assertEquals(1, started.getIntExtra(ScanIdCardActivity.SCAN_TYPE, 0));
        ScanIdCardActivity scan = open(ScanIdCardActivity.class, started);
        assertEquals("请将身份证人像面放入框内", ((TextView) scan.findViewById(R.id.tv_top_scan_tip)).getText().toString());
        showSurface((SurfaceView) scan.findViewById(R.id.surface));

        // A cancelled pick leaves the scan running: it times out.
        scan.findViewById(R.id.iv_album).performClick();
        // A cancelled pick returns no data and the scan keeps running, until ten simulated seconds
        // bring up the timeout dialog.
        shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNotNull(ShadowDialog.getLatestDialog());
        scan.findViewById(R.id.iv_album).performClick();
        pickFromAlbum(scan, picture());
        // A picked picture reaches recognition, which answers with the failure toast and never
        // calls the page back.
        awaitToast("识别引擎初始化失败");
        assertNull(H5Page.lastArg(webView, "onCard"));

        // Granted up front, the next call skips the permission screen and the page starts the scan
        // at once.
        grantCamera();
        H5Page.call(webView, "openexocr", "back", "onCard");
        scan = open(ScanIdCardActivity.class, shadowOf(page).getNextStartedActivity());
        assertEquals("请将身份证国徽面放入框内", ((TextView) scan.findViewById(R.id.tv_top_scan_tip)).getText().toString());
        // Numeric form: type, callback and an empty third argument.
        H5Page.call(webView, "openexocr", 2, "onCard", "");
        assertEquals(2, shadowOf(page).getNextStartedActivity().getIntExtra(ScanIdCardActivity.SCAN_TYPE, 0));
    }

    @Test
    public void getBankIDScanOpensTheBankScreenWhichTimesOutWithTheRefusedEngine() {
        grantCamera();
        // One-argument form: just the callback name.
        H5Page.call(webView, "getBankIDScan", "onBank");
        ActivityController<BankCardRecognizeActivity> screen = Robolectric.buildActivity(BankCardRecognizeActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        BankCardRecognizeActivity bank = screen.get();
        SurfaceView surface = bank.findViewById(R.id.surface);
        showSurface(surface);
        // Ten simulated seconds without a recognised card bring up the timeout dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("扫描失败", ((TextView) dialog.findViewById(R.id.tv_timeout_title)).getText().toString());
        TextView manual = dialog.findViewById(R.id.tv_timeout_positive);
        assertEquals("手动输入", manual.getText().toString());
        // The manual-entry button closes the screen without calling the page back.
        manual.performClick();
        assertTrue(bank.isFinishing());
        assertNull(H5Page.lastArg(webView, "onBank"));
        // After destroy, a late surface change still reaches the screen's callbacks; the test
        // passes only if that throws nothing.
        screen.destroy();
        shadowOf(surface).getFakeSurfaceHolder().emitSurfaceChanged(0, 1280, 720);
    }

    @Test
    public void recognisedIdCardIsConfirmedAndReachesThePageAsJson() throws Exception {
        grantCamera();
        H5Page.call(webView, "openexocr", "front", "onCard");
        ScanIdCardActivity scan = open(ScanIdCardActivity.class, shadowOf(page).getNextStartedActivity());
        String image = picture().getPath();

        // Results are handed to onSuccess directly because the engine recognises nothing here; a
        // back side on a front scan gives a toast and opens no confirm screen.
        scan.onSuccess(new RecognizeResult(ID_BACK, image));
        assertEquals("身份证拿反了，请将身份证翻过来试一试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(scan).getNextStartedActivity());

        scan.onSuccess(new RecognizeResult(ID_FRONT, image));
        // Every log line is checked: the recognised ID number must never be logged.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.msg.contains("110101199001011234"));
        }
        OcrCameraConfirmActivity confirm = open(OcrCameraConfirmActivity.class, shadowOf(scan).getNextStartedActivity());
        // Pending main-thread work of the confirm screen runs before its use button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        confirm.findViewById(R.id.iv_use).performClick();

        // The page gets a JSON string with the renamed fields, the requested side as type and the
        // picture as base64 in imageJsonStr, and the scan screen finishes too.
        JsonObject card = json(H5Page.lastArg(webView, "onCard"));
        assertEquals("front", card.get("type").getAsString());
        assertEquals("张三", card.get("username").getAsString());
        assertEquals("男", card.get("sex").getAsString());
        assertEquals("汉", card.get("nation").getAsString());
        assertEquals("19900101", card.get("birthday").getAsString());
        assertEquals("北京市东城区", card.get("address").getAsString());
        assertEquals("110101199001011234", card.get("idNumber").getAsString());
        assertJpeg(card.get("imageJsonStr").getAsString());
        assertTrue(scan.isFinishing());
    }

    @Test
    public void recognisedBankCardReachesThePageAsNumberOrJson() throws Exception {
        grantCamera();
        String image = picture().getPath();
        // One card result shared by both calls: number, valid date, an int and a bank name.
        CCREngine.ResultData card = new CCREngine.ResultData("6222020200112233445", "12/30", 1, "工商银行");

        H5Page.call(webView, "getBankIDScan", "onBank");
        BankCardRecognizeActivity bank = open(BankCardRecognizeActivity.class, shadowOf(page).getNextStartedActivity());
        // The one-argument form answers with the bare card number and closes the screen.
        bank.onSuccess(new RecognizeResult(card, image));
        assertEquals("6222020200112233445", H5Page.lastArg(webView, "onBank"));
        assertTrue(bank.isFinishing());

        // With a JSON argument before the callback name, the answer is a JSON object instead.
        H5Page.call(webView, "getBankIDScan", "{\"name\":\"zhang\"}", "onBankJson");
        bank = open(BankCardRecognizeActivity.class, shadowOf(page).getNextStartedActivity());
        bank.onSuccess(new RecognizeResult(card, image));
        JsonObject json = json(H5Page.lastArg(webView, "onBankJson"));
        assertEquals("工商银行", json.get("bankName").getAsString());
        // bankName and cardName both carry the same bank name from the result.
        assertEquals("工商银行", json.get("cardName").getAsString());
        assertEquals("6222020200112233445", json.get("cardNum").getAsString());
        assertEquals("12/30", json.get("validDate").getAsString());
        // cardType is checked only for presence, not for its value.
        assertTrue(json.has("cardType"));
        assertJpeg(json.get("base64Image").getAsString());
    }

    /** A camera whose shutter gives a 2000x1000 JPEG, as a phone's does. */
    @Implements(Camera.class)
    public static class ShutterCamera extends ShadowCamera {
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls only the JPEG callback, synchronously and with a null camera; the shutter and
            // raw callbacks are never called.
            jpeg.onPictureTaken(jpeg(2000, 1000), null);
        }
    }

    @Test
    @Config(shadows = ShutterCamera.class)
    public void photoAndAlbumModesHandTheirImageToRecognition() throws Exception {
        grantCamera();
        H5Page.call(webView, "openexocr", "front", "onCard");
        ScanIdCardActivity scan = open(ScanIdCardActivity.class, shadowOf(page).getNextStartedActivity());
        // The take-picture button leaves the scan for the photo screen.
        scan.findViewById(R.id.iv_take_pic).performClick();
        PhotoIdCardActivity photo = open(PhotoIdCardActivity.class, shadowOf(scan).getNextStartedActivity());
        showSurface((SurfaceView) photo.findViewById(R.id.surface_view));

        photo.findViewById(R.id.take).performClick();
        // The taken picture is stored as 1600x800: both sides of the 2000x1000 shot scaled by 0.8,
        // which keeps its 2:1 shape.
        Bitmap taken = BitmapFactory.decodeFile(FileManager.getPhotoFile(DataType.Temp, "CCICache.jpg"));
        assertEquals(1600, taken.getWidth());
        assertEquals(800, taken.getHeight());
        // Recognition of the taken picture still ends in the failure toast.
        awaitToast("识别引擎初始化失败");

        // Cleared so the next wait sees a fresh toast rather than this one.
        ShadowToast.reset();
        photo.findViewById(R.id.iv_album).performClick();
        pickFromAlbum(photo, picture());
        awaitToast("识别引擎初始化失败");
        assertNull(H5Page.lastArg(webView, "onCard"));
    }

    /** A camera another app takes once it is open: it gives no parameters and can't be opened again. */
    @Implements(Camera.class)
    public static class BusyCamera extends ShadowCamera {
        /**
         * Counts open calls: 0 before any, 1 after the first, which succeeds, and one more for
         * each refused open after it; static, so the test that uses it resets it first.
         */
        static int opens;

        @Implementation
        protected static Camera open(int cameraId) {
            if (opens == 0) {
                Camera camera = ShadowCamera.open(cameraId);
                opens = 1;
                return camera;
            }
            // Every later open is refused, as when another app holds the camera.
            opens++;
            throw new RuntimeException("Fail to connect to camera service");
        }

        @Implementation
        protected Camera.Parameters getParameters() {
            // Once any open has happened, parameters are never available.
            if (opens > 0) {
                throw new RuntimeException("getParameters failed (empty parameters)");
            }
            return super.getParameters();
        }
    }

    @Test
    @Config(shadows = BusyCamera.class)
    public void scanScreenOutlivesABusyCamera() {
        grantCamera();
        // Reset because the static count would otherwise carry over from an earlier run.
        BusyCamera.opens = 0;
        H5Page.call(webView, "openexocr", "front", "onCard");
        ScanIdCardActivity scan = open(ScanIdCardActivity.class, shadowOf(page).getNextStartedActivity());
        showSurface((SurfaceView) scan.findViewById(R.id.surface));
        // Exactly two open calls: the first succeeded and one retry was refused, and the screen
        // stays open instead of finishing.
        assertEquals(2, BusyCamera.opens);
        assertFalse(scan.isFinishing());
    }

    @Test
    public void ocrServiceAndUrlParameterAreInEffectAfterInit() {
        // The registered OCR service is this module's OCRService.
        assertTrue(CRHServiceCore.getInstance().getCRHOCRService() instanceof OCRService);
        // Only created, not resumed; the loaded URL and user agent are already set by then.
        MainActivity main = Container.open(Container.launcherParams()
                .setIndexUrl("http://127.0.0.1:8080/kh/index.html")).create().get();
        // The index URL gains a clientFlag query parameter, and the user agent a space-delimited
        // token.
        assertEquals("20211223", Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl()).getQueryParameter("clientFlag"));
        assertTrue(main.getWebView().getSettings().getUserAgentString().contains(" exocr "));

        // Switching OCR off drops both from URLParamManager's output; the finally switches it back
        // on, since these singletons outlive the test.
        CRHServiceCore.getInstance().getCRHOCRService().openOcr(false);
        try {
            assertFalse(URLParamManager.getInstance().withParam("http://127.0.0.1/p").contains("clientFlag"));
            assertFalse(URLParamManager.getInstance().withUseAgent().contains("exocr"));
        } finally {
            CRHServiceCore.getInstance().getCRHOCRService().openOcr(true);
        }
    }
}
