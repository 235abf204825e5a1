/*
 * Drives the CommonJs bridge API the way a page would, through H5Page.call on a JsWebView. Each
 * answer is checked either as the last argument handed to a named page callback or as the intent
 * the activity started. setUp builds a fresh activity and web view, registers CommonJs and its
 * script, and registers the view with WebViewManager. It also starts an UploadServer on a free
 * port, rooted in a temporary folder; tearDown stops the server and unregisters the view. Answers
 * that come back through HTTP, downloads or a file pick arrive asynchronously, so those tests poll
 * with H5Page.await.
 */
package com.obrito.lib.core.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.PageCalls;
import com.obrito.lib.core.http.HttpResponse;
import com.obrito.lib.core.http.callback.ReqResponseCallBack;
import com.obrito.lib.core.js.activity.FileSelectActivity;
import com.obrito.lib.core.js.http.CommonHttpApi;
import com.obrito.lib.core.js.http.UploadResult;
import com.obrito.lib.core.js.page.PageEventManager;
import com.obrito.lib.core.js.page.PageFinishInfo;
import com.obrito.lib.core.permission.PermissionActivity;
import com.obrito.lib.core.point.BuryingPointManager;
import com.obrito.lib.core.webview.JsWebView;
import com.obrito.lib.core.webview.WebViewManager;
import com.sun.net.httpserver.HttpServer;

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

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import stub.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class CommonJsTest {

    /**
     * A fresh temporary folder per test holds the server's files and the files to upload, and it
     * is deleted after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Activity activity;
    private JsWebView webView;
    private UploadServer server;

    @Before
    public void setUp() throws Exception {
        CRHAppCore.setApplication(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so the web view belongs to
        // a live activity that can start intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new JsWebView(activity);
        webView.registerApi(new CommonJs());
        webView.registerJs();
        WebViewManager.getInstance().registerWebView(webView);
        // Port 0 lets the system pick a free port, and server.url(path) builds addresses on it.
        // The "server" folder is where the download test places guide.pdf.
        server = new UploadServer(0, folder.newFolder("server")).start();
    }

    @After
    public void tearDown() {
        server.stop();
        // WebViewManager is a shared singleton, so unregistering keeps this test's view from
        // lingering into the next test.
        WebViewManager.getInstance().unRegisterWebView(webView);
    }

    /**
     * Parses a callback argument or HTTP answer as a JSON object; it throws if the text is not an
     * object.
     */
    private static JsonObject json(String s) {
        return JsonParser.parseString(s).getAsJsonObject();
    }

    @Test
    public void applicationPermissionAnswersGrantedAndDeniedTypes() {
        // Only CAMERA is granted, so a request for type 1 alone is answered at once as cam:true,
        // without any permission screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        H5Page.call(webView, "applicationPermission", "{\"permissionType\":[1],\"callback\":\"onPerm\"}");
        assertEquals("{\"cam\":true}", H5Page.lastArg(webView, "onPerm"));

        // With types 1 and 2, the missing type makes the API start PermissionActivity instead of
        // answering. The test plays that activity with request code 64 and results granted, then
        // denied, for the permissions the intent carries. The page then hears only mic, as false.
        H5Page.call(webView, "applicationPermission", "{\"permissionType\":[1,2],\"callback\":\"onPerm\"}");
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, ask).setup().get();
        permissionActivity.onRequestPermissionsResult(64, ask.getStringArrayExtra("permissions"),
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("{\"mic\":false}", H5Page.lastArg(webView, "onPerm"));
    }

    @Test
    public void addHttpHeaderAndTheAppsCommonParametersReachServerWithNextSdkRequest() throws Exception {
        // The header is stored by the bridge rather than sent anywhere yet. The next SDK request
        // made through CommonHttpApi.ready must carry it to the server.
        H5Page.call(webView, "addHttpHeader", "{\"headers\":{\"X-Trace\":\"t-42\"}}");
        File photo = folder.newFile("a.png");
        // A one-element array lets the anonymous callback hand back its result; null means the
        // request is still pending.
        final String[] answer = new String[1];

        CommonHttpApi.ready.uploadFileStrengthen(server.url("/upload"), "biz", photo).request(new ReqResponseCallBack<UploadResult>() {
            public void onReqSuccess(HttpResponse<UploadResult> response) {
                answer[0] = response.string();
            }

            public void onReqFailed(String errorInfo) {
                answer[0] = errorInfo;
            }
        });
        // Waits until either callback has filled answer. The server's reply carries the headers
        // and form fields it received.
        H5Page.await(() -> answer[0] != null);

        String trace = null;
        // HTTP header names are case-insensitive, so the key is matched with equalsIgnoreCase
        // instead of being looked up directly.
        for (Map.Entry<String, com.google.gson.JsonElement> header : json(answer[0]).getAsJsonObject("headers").entrySet()) {
            if (header.getKey().equalsIgnoreCase("X-Trace")) {
                trace = header.getValue().getAsString();
            }
        }
        assertEquals("t-42", trace);
        // platform and version are common parameters added to the multipart fields without the
        // page asking for them.
        JsonObject fields = json(answer[0]).getAsJsonObject("fields");
        assertEquals("android", fields.get("platform").getAsString());
        assertEquals("1.0.0", fields.get("version").getAsString());
    }

    @Test
    public void buryingPointCallbackReceivesVideoAndOcrEvents() {
        // Registers onPoint as the page function that receives later burying-point events, each
        // sent as a type plus a content object.
        H5Page.call(webView, "buryingPoint", "{\"callback\":\"onPoint\"}");

        // singleVideo events carry just a key, while ocr events carry both the OCR type and the
        // key; each event replaces the last argument seen by onPoint.
        BuryingPointManager.getInstance().callbackSingleVideo("upload");
        assertEquals("{\"type\":\"singleVideo\",\"content\":{\"key\":\"upload\"}}", H5Page.lastArg(webView, "onPoint"));
        BuryingPointManager.getInstance().callbackOcr("idCard", "front");
        assertEquals("{\"type\":\"ocr\",\"content\":{\"ocrType\":\"idCard\",\"key\":\"front\"}}", H5Page.lastArg(webView, "onPoint"));
    }

    @Test
    public void versionBridgeNamesSettingsAndEventTag() {
        H5Page.call(webView, "getSDKVersion", "{\"callback\":\"onVersion\"}");
        String version = json(H5Page.lastArg(webView, "onVersion")).get("SDKVersion").getAsString();
        // The expected value starts and ends with a space, because the modules' parts are joined
        // with spaces.
        assertEquals(" exocr  DoubleVideov1.0.20211224.Anychat ", version); // the user-agent parts of the cci and AnyChat modules

        // initJsBridge answers with the names of the registered bridge methods, and the check
        // looks for two of CommonJs's own.
        H5Page.call(webView, "initJsBridge", "{\"callback\":\"onInit\"}");
        String names = json(H5Page.lastArg(webView, "onInit")).getAsJsonArray("methods").toString();
        assertTrue(names.contains("\"uploadFile\"") && names.contains("\"share\""));

        // goSetting opens this app's details page in system settings, with the app named by a
        // package: URI.
        H5Page.call(webView, "goSetting", "{}");
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getData().toString());

        // After registering for pageFinish, a page-finish event fed to PageEventManager reaches
        // the page through dispatchJsEvent. Unregistering afterwards removes this view from the
        // shared manager.
        H5Page.call(webView, "registerJsEventTag", "{\"event\":\"pageFinish\"}");
        PageEventManager.getInstance().onPageFinish(new PageFinishInfo("http://127.0.0.1/p", "1"));
        assertEquals("pageFinish", json(H5Page.lastArg(webView, "dispatchJsEvent")).get("event").getAsString());
        PageEventManager.getInstance().unRegisterJsEvent(webView);
    }

    @Test
    public void shareOpensSystemShareSheetWithTextAndTitle() {
        // The share text is taken from content.shareUrl. The title becomes the chooser's title
        // rather than a field of the inner send intent.
        H5Page.call(webView, "share", "{\"contentType\":\"text/plain\",\"content\":{\"shareUrl\":\"http://127.0.0.1/s\"},\"title\":\"开户\"}");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("开户", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://127.0.0.1/s", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void systemDownLoadFileDownloadsOrAnswersFailure() throws Exception {
        // The file is written under the server's root folder so that /files/guide.pdf resolves to
        // it, while missing.pdf has nothing behind it.
        Files.write(new File(folder.getRoot(), "server/guide.pdf").toPath(), "pdf-bytes".getBytes(StandardCharsets.UTF_8));

        // two downloads in one turn, each answering its own callback
        H5Page.call(webView, "systemDownLoadFile", "{\"url\":\"" + server.url("/files/guide.pdf") + "\",\"title\":\"guide.pdf\",\"callBack\":\"onDown\"}");
        // The two downloads can finish in either order, so the test waits for two page calls and
        // compares them sorted. onDown sorts before onFail.
        H5Page.call(webView, "systemDownLoadFile", "{\"url\":\"" + server.url("/files/missing.pdf") + "\",\"title\":\"m.pdf\",\"callBack\":\"onFail\"}");
        H5Page.await(() -> PageCalls.of(webView).size() == 2);
        assertEquals(Arrays.asList("javascript:onDown('{\"errorNo\":0,\"errorInfo\":\"下载成功\"}')",
                "javascript:onFail('{\"errorNo\":1,\"errorInfo\":\"下载失败\"}')"),
                PageCalls.of(webView).stream().sorted().collect(Collectors.toList()));
        // A successful download is saved in the activity's external Download files directory,
        // under the name given as title.
        File saved = new File(activity.getExternalFilesDir("Download"), "guide.pdf");
        assertEquals("pdf-bytes", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

        // A URL with no file name and no title fails with errorNo 1. This answer is checked
        // without waiting, so it comes back before call returns.
        H5Page.call(webView, "systemDownLoadFile", "{\"url\":\"" + server.url("/") + "\",\"callBack\":\"onNoName\"}");
        assertEquals(1, json(H5Page.lastArg(webView, "onNoName")).get("errorNo").getAsInt());
    }

    /**
     * Calls uploadFile with a URL, MIME type, cookie domain, cookie, biz string and callback name,
     * then builds the FileSelectActivity it started. By the time it returns, that activity has
     * already launched its picker.
     */
    private FileSelectActivity openFileSelect(String uploadUrl) {
        H5Page.call(webView, "uploadFile", "{\"uploadUrl\":\"" + uploadUrl + "\",\"type\":\"image/*\","
                + "\"cookieDomain\":\"127.0.0.1\",\"cookie\":\"sid=s-9\",\"bizStr\":\"biz-7\",\"callback\":\"onUpload\"}");
        Intent start = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(FileSelectActivity.class, start).setup().get();
    }

    @Test
    public void uploadFileSendsPickedFileWithCookieAndBizStr() throws Exception {
        File picked = folder.newFile("card.jpg");
        Files.write(picked.toPath(), new byte[1234]);
        FileSelectActivity select = openFileSelect(server.url("/upload"));
        // The picker is an ACTION_GET_CONTENT request for the page's MIME type.
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("image/*", pick.intent.getType());

        // Returning a file URI as the pick result starts the upload, whose answer arrives
        // asynchronously.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        H5Page.await(() -> H5Page.lastArg(webView, "onUpload") != null);

        // errorNo is a string here. info echoes the file name, the size (the 1234 bytes written
        // above), the bizStr form field and the cookie.
        JsonObject result = json(H5Page.lastArg(webView, "onUpload"));
        assertEquals("0", result.get("errorNo").getAsString());
        JsonObject info = result.getAsJsonObject("info");
        assertEquals("card.jpg", info.get("fileName").getAsString());
        assertEquals(1234, info.get("fileSize").getAsInt());
        assertEquals("biz-7", info.getAsJsonObject("fields").get("bizStr").getAsString());
        assertEquals("sid=s-9", info.get("cookie").getAsString());
        // The select activity finishes itself once a file has been picked.
        assertTrue(select.isFinishing());
    }

    @Test
    public void uploadAnsweredWithoutJsonObjectStillAnswersPage() throws Exception {
        // A bare server whose 4-byte body is the JSON literal null, which is valid JSON but not an
        // object.
        HttpServer plain = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        plain.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 4);
            exchange.getResponseBody().write("null".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        plain.start();
        FileSelectActivity select = openFileSelect("http://127.0.0.1:" + plain.getAddress().getPort() + "/upload");
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();

        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(folder.newFile("a.jpg"))));
        H5Page.await(() -> H5Page.lastArg(webView, "onUpload") != null);
        plain.stop(0);
        // Even so, the page gets errorNo "0" with the fixed success text and no info object.
        assertEquals("{\"errorNo\":\"0\",\"errorInfo\":\"上传成功\"}", H5Page.lastArg(webView, "onUpload"));
    }

    @Test
    public void cancelledOrUnreadablePickAnswersErrorNo1() {
        FileSelectActivity select = openFileSelect(server.url("/upload"));
        ShadowActivity.IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();

        // A cancelled pick answers at once with errorNo "1" and some errorInfo, without any
        // upload.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);

        JsonObject result = json(H5Page.lastArg(webView, "onUpload"));
        assertEquals("1", result.get("errorNo").getAsString());
        assertNotNull(result.get("errorInfo"));

        webView.loadUrl("about:next");
        select = openFileSelect(server.url("/upload"));
        pick = shadowOf(select).getNextStartedActivityForResult();
        // A URI to a file that can't be read answers errorNo "1" with the fixed failure text, also
        // without waiting.
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("/nonexistent/a.jpg"))));
        assertEquals("{\"errorNo\":\"1\",\"errorInfo\":\"上传失败\"}", H5Page.lastArg(webView, "onUpload"));
    }
}
