/*
 * Tests the page's calls to the container, each sent with H5Page.call and answered as a
 * javascript: call that is read back with lastJs, lastArg or the args helper. They cover the
 * certificate flow under the wvHasClickEnvent event types, location, login and user data,
 * navigation to other modules and screens, closing and clearing the session, payment listeners and
 * the clipboard. Host callbacks and listeners live on the CRHModule singleton, and the login
 * cookie and UserInfo are process-wide, so tearDown clears them all after each test to keep tests
 * independent.
 */
package com.torvora.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.file.DataType;
import com.obrito.lib.core.file.FileManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.torvora.app.sjkh.core.LoginManager;
import com.torvora.app.sjkh.interf.Pay;
import com.torvora.app.sjkh.sdk.CRHModule;
import com.torvora.app.sjkh.sdk.ICRHSDKPrivateCallback;
import com.torvora.app.sjkh.sdk.UserInfo;
import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page's calls to the container (jtoJHandle), as the injected script sends them, and what answers the page.
 */
@RunWith(RobolectricTestRunner.class)
public class PageCallsTest {

    @After
    public void tearDown() {
        // The CRHModule singleton outlives each test, so every callback and listener a test may
        // have set is cleared here.
        CRHModule.getInstance().setCrhsdkCallback(null);
        CRHModule.getInstance().setFindClientIdListener(null);
        CRHModule.getInstance().setOnOpenSDUrlListener(null);
        CRHModule.getInstance().setOnAliPayListener(null);
        // The cookie is cleared under the current key, undoing what loginSuccess stored.
        LoginManager.getInstance().setCookie(LoginManager.getInstance().getCurrentKey(), null);
        UserInfo.reset();
    }

    private static WebView open(CRHParams params) {
        return Container.open(params).setup().get().getWebView();
    }

    /**
     * The arguments alternate key and value. An odd count makes the last pairs[i + 1] read past
     * the end of the array and throw.
     */
    private static Map<String, Object> event(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** The quoted arguments of the last javascript:func(...) call. */
    private static List<String> args(WebView webView, String func) {
        String js = H5Page.lastJs(webView);
        assertTrue(js, js.startsWith("javascript:" + func + "("));
        List<String> args = new ArrayList<>();
        // Each match is either a quoted string (group 1, which may be empty) or a bare integer
        // that may be negative (group 2). Matching starts at the first parenthesis, so digits in
        // the function name are skipped: "javascript:f('0','ab',-1)" gives [0, ab, -1].
        Matcher m = Pattern.compile("'([^']*)'|(-?\\d+)").matcher(js.substring(js.indexOf('(')));
        while (m.find()) {
            args.add(m.group(1) != null ? m.group(1) : m.group(2));
        }
        return args;
    }

    @Test
    public void certificateRequestSavedCertificateCheckAndSignature() throws Exception {
        WebView webView = open(Container.launcherParams());

        // Type 6 with a password makes the container create a key and answer '0' followed by a
        // Base64 PKCS#10 request.
        H5Page.call(webView, "wvHasClickEnvent", event("type", 6, "pass", "8642", "callback", "onCsr"));
        List<String> csrAnswer = args(webView, "onCsr");
        assertEquals("0", csrAnswer.get(0));
        PKCS10CertificationRequest csr = new JcaPKCS10CertificationRequest(Base64.getDecoder().decode(csrAnswer.get(1)));

        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        // A test CA key pair is generated here to sign certificates for the container.
        KeyPair ca = generator.generateKeyPair();
        BigInteger serial = BigInteger.valueOf(20240601L);
        // The certificate is for the request's public key and is signed by the test CA.
        X509Certificate cert = issue(new JcaPKCS10CertificationRequest(csr).getPublicKey(), ca, serial);
        // The container refers to the certificate by its serial number in hex, which is the sn
        // passed with each event below.
        String sn = serial.toString(16);

        // a certificate of another key is refused and leaves the pending key; saving again keeps the key
        for (X509Certificate saved : new X509Certificate[] {issue(ca.getPublic(), ca, serial), cert, cert}) {
            H5Page.call(webView, "wvHasClickEnvent", event("type", 7, "sn", sn,
                    "cert", Base64.getEncoder().encodeToString(saved.getEncoded())));
        }
        // After all three saves, the last answer is 0, so saving the matching certificate a second
        // time is also accepted.
        assertEquals("javascript:APP_cert.downInstalCertCallBack(0)", H5Page.lastJs(webView));

        // Type 9 checks for a saved certificate by sn: '0' for the saved one, '-1' for an unknown
        // serial.
        H5Page.call(webView, "wvHasClickEnvent", event("type", 9, "sn", sn, "callback", "onCheck"));
        assertEquals("javascript:onCheck('0')", H5Page.lastJs(webView));
        H5Page.call(webView, "wvHasClickEnvent", event("type", 9, "sn", "ffff", "callback", "onCheck"));
        assertEquals("javascript:onCheck('-1')", H5Page.lastJs(webView));

        webView = open(Container.launcherParams()); // signs from a new container, as after a restart
        // Type 8 signs the text with the saved key; the third argument is a SHA256withRSA
        // signature that checks against the certificate's public key, so the key and certificate
        // outlive the first activity.
        H5Page.call(webView, "wvHasClickEnvent", event("type", 8, "sn", sn, "text", "同意开户协议"));
        List<String> signAnswer = args(webView, "APP_cert.certSignCallBack");
        Signature verify = Signature.getInstance("SHA256withRSA");
        verify.initVerify(cert.getPublicKey());
        verify.update("同意开户协议".getBytes(StandardCharsets.UTF_8));
        assertTrue(verify.verify(Base64.getDecoder().decode(signAnswer.get(2))));
    }

    private static X509Certificate issue(PublicKey subject, KeyPair ca, BigInteger serial) throws Exception {
        // The certificate is valid from one minute ago to one day ahead, so it is current whenever
        // the container checks it.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
                new ByteArrayInputStream(new JcaX509v3CertificateBuilder(new X500Name("CN=Test CA"), serial,
                        new Date(System.currentTimeMillis() - 60_000), new Date(System.currentTimeMillis() + 86_400_000),
                        new X500Name("CN=user"), subject)
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(ca.getPrivate())).getEncoded()));
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void locationAnswersThePlatformFix() {
        // The location permissions are granted before any container is opened.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);

        // With a last known GPS fix present, the default location type answers at once from that
        // fix.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(31.2304, 121.4737));
        WebView baidu = open(Container.launcherParams());
        H5Page.call(baidu, "location", "onLocation");
        assertEquals("{\"errorNo\":0,\"errorInfo\":\"\",\"latitude\":31.2304,\"longitude\":121.4737}",
                H5Page.lastArg(baidu, "onLocation"));

        // With no last fix and location type 2, the answer waits for an update; simulateLocation
        // followed by draining the looper delivers it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        WebView app = open(Container.launcherParams().setLocationType(2));
        H5Page.call(app, "location", "onLocation");
        shadowOf(manager).simulateLocation(fix(39.9042, 116.4074));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"errorNo\":0,\"errorInfo\":\"\",\"latitude\":39.9042,\"longitude\":116.4074}",
                H5Page.lastArg(app, "onLocation"));
    }

    /** A host that also hears logouts with their address. */
    static class PrivateHost extends Container.Host implements ICRHSDKPrivateCallback {
        /**
         * This overload receives the logout address; crhLoginOut without an address reaches the
         * plain callOtherLogOut.
         */
        public void callOtherLogOut(String url) {
            calls.add("callOtherLogOut " + url);
        }
    }

    @Test
    public void loginAndUserCallsReachLoginManagerAndHost() {
        PrivateHost host = new PrivateHost();
        host.install();
        final List<String> clientIds = new ArrayList<>();
        CRHModule.getInstance().setFindClientIdListener(new FindClientIdListener() {
            public void notify(String clientId) {
                clientIds.add(clientId);
            }
        });
        // Type 1, the token, the account type and the trust way feed the answers to getToken,
        // getUser and getAccountInfo.
        WebView webView = open(Container.launcherParams().setType(1).setToken("tk1").setAccountType("2").setTrustWay("sms"));

        H5Page.call(webView, "getToken", "onToken");
        assertEquals("javascript:onToken('tk1','')", H5Page.lastJs(webView));
        H5Page.call(webView, "getUser", "onUser");
        // Before saveUser, the name and password are empty and the token fills the third place.
        assertEquals("javascript:onUser('','','tk1')", H5Page.lastJs(webView));
        H5Page.call(webView, "saveUser", "zhang", "pw1");
        H5Page.call(webView, "getAccountInfo", "onAccount");
        assertEquals("javascript:onAccount('zhang','pw1','2')", H5Page.lastJs(webView));
        H5Page.call(webView, "getUser", "onUser");
        // Once a user is saved, getUser answers four values: name, password, trust way and a login
        // flag, here '0'.
        assertEquals("javascript:onUser('zhang','pw1','sms','0')", H5Page.lastJs(webView));

        // a real WebView's constructor allows CookieSyncManager.getInstance(); Robolectric's shadow wants createInstance
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication());
        // loginSuccess copies the cookie set for the page address into LoginManager's current
        // cookie, and the login flag turns to '1'.
        CookieManager.getInstance().setCookie("http://127.0.0.1:8080/kh/index.html", "sid=s42");
        H5Page.call(webView, "loginSuccess");
        assertTrue(LoginManager.getInstance().getCurrentCookie().contains("sid=s42"));
        H5Page.call(webView, "getUser", "onUser");
        assertEquals("javascript:onUser('zhang','pw1','sms','1')", H5Page.lastJs(webView));

        // Both callOtherLogin and crhLogin reach the host's callOtherLogin with MainActivity as
        // the context, and the logout with an address reaches the private overload.
        H5Page.call(webView, "callOtherLogin");
        H5Page.call(webView, "crhLogin");
        H5Page.call(webView, "crhLoginOut");
        H5Page.call(webView, "crhLoginOut", "http://127.0.0.1:8080/logout");
        H5Page.call(webView, "crhLoginOutTime");
        // findClientId goes to the listener set above, not to the host.
        H5Page.call(webView, "findClientId", "c1001");
        assertEquals("[callOtherLogin MainActivity, callOtherLogin MainActivity, callOtherLogOut, "
                + "callOtherLogOut http://127.0.0.1:8080/logout, callOtherLoginOutTime]", host.calls.toString());
        assertEquals("[c1001]", clientIds.toString());
    }

    @Test
    public void navigationLoadsOtherServersAndOpensScreens() {
        MainActivity main = Container.open(Container.launcherParams()).setup().get();
        WebView webView = main.getWebView();

        // Each of these calls loads the index page of another module; lastJs here holds the loaded
        // address.
        H5Page.call(webView, "reloadModelView", 2);
        assertEquals("/zt/index.html", Uri.parse(H5Page.lastJs(webView)).getPath());
        H5Page.call(webView, "toggle", 3);
        assertEquals("/malls/index.html", Uri.parse(H5Page.lastJs(webView)).getPath());
        H5Page.call(webView, "openInnerModule", 1);
        assertEquals("/kh/index.html", Uri.parse(H5Page.lastJs(webView)).getPath());

        // openOwnPage starts SeMainActivity with the type and ext extras.
        H5Page.call(webView, "openOwnPage", 2, "e7");
        Intent own = shadowOf(main).getNextStartedActivity();
        assertEquals(SeMainActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(2, own.getIntExtra("type", -1));
        assertEquals("e7", own.getStringExtra("ext"));

        // Given a class name, openExtraModule starts that activity with the named string extra;
        // given a name only, it hands that name to the host callback.
        H5Page.call(webView, "openExtraModule", SeMainActivity.class.getName(), "json", "{\"a\":1}");
        Intent extra = shadowOf(main).getNextStartedActivity();
        assertEquals(SeMainActivity.class.getName(), extra.getComponent().getClassName());
        assertEquals("{\"a\":1}", extra.getStringExtra("json"));
        Container.Host host = new Container.Host().install();
        H5Page.call(webView, "openExtraModule", "mall");
        assertEquals("[openExtraModule mall]", host.calls.toString());

        final List<String> sdUrls = new ArrayList<>();
        CRHModule.getInstance().setOnOpenSDUrlListener(new OnOpenSDUrlListener() {
            public void onLoad(String url) {
                sdUrls.add(url);
            }
        });
        // An address with sdkfrom=sd goes to the listener and is not loaded; one with sdkfrom=crh
        // is loaded in the WebView.
        H5Page.call(webView, "openSDURL", "http://127.0.0.1:8080/sd.html?sdkfrom=sd");
        assertEquals("[http://127.0.0.1:8080/sd.html?sdkfrom=sd]", sdUrls.toString());
        H5Page.call(webView, "openSDURL", "http://127.0.0.1:8080/crh.html?sdkfrom=crh");
        assertEquals("http://127.0.0.1:8080/crh.html?sdkfrom=crh", H5Page.lastJs(webView));

        // Each of these calls opens its address with an ACTION_VIEW intent.
        H5Page.call(webView, "openNewWebview", "http://127.0.0.1:8080/third.html");
        assertView(shadowOf(main).getNextStartedActivity(), "http://127.0.0.1:8080/third.html");
        H5Page.call(webView, "openWebNatrue", "http://127.0.0.1:8080/native.html");
        assertView(shadowOf(main).getNextStartedActivity(), "http://127.0.0.1:8080/native.html");
        H5Page.call(webView, "download", "http://127.0.0.1:8080/file.pdf");
        assertView(shadowOf(main).getNextStartedActivity(), "http://127.0.0.1:8080/file.pdf");
        // updateApp "1" opens the download and keeps the container open; "2" also finishes it.
        H5Page.call(webView, "updateApp", "1", "http://127.0.0.1:8080/app.apk");
        assertView(shadowOf(main).getNextStartedActivity(), "http://127.0.0.1:8080/app.apk");
        assertFalse(main.isFinishing());
        H5Page.call(webView, "updateApp", "2", "http://127.0.0.1:8080/app.apk");
        assertTrue(main.isFinishing());
    }

    private static void assertView(Intent intent, String url) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(url, intent.getDataString());
    }

    @Test
    public void pageClosesShowsAndClearsSession() throws Exception {
        Container.Host host = new Container.Host().install();
        MainActivity main = Container.open(Container.launcherParams().setType(1)).setup().get();
        WebView webView = main.getWebView();
        String page = "http://127.0.0.1:8080/kh/index.html";

        // closeBg leaves the WebView visible.
        H5Page.call(webView, "closeBg");
        assertEquals(View.VISIBLE, webView.getVisibility());

        CookieManager.getInstance().setCookie(page, "sid=s1");
        // The temp_image folder under the private photo folder is removed by clearCookie along
        // with the cookies, and the index page is loaded again.
        File temp = new File(FileManager.getPhotoDir(DataType.Private) + "/temp_image/shot.jpg");
        temp.getParentFile().mkdirs();
        assertTrue(temp.createNewFile());
        H5Page.call(webView, "clearCookie");
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(page)).contains("sid=s1"));
        assertFalse(temp.getParentFile().exists());
        assertEquals("/kh/index.html", Uri.parse(H5Page.lastJs(webView)).getPath());

        CookieManager.getInstance().setCookie(page, "sid=s2");
        // closeAndClearCookie clears the cookies and also finishes the activity.
        H5Page.call(webView, "closeAndClearCookie");
        assertFalse(String.valueOf(CookieManager.getInstance().getCookie(page)).contains("sid=s2"));
        assertTrue(main.isFinishing());

        MainActivity second = Container.open(Container.launcherParams()).setup().get();
        // closeSJKH passes its message to returnApp; without a message the host receives "quit".
        H5Page.call(second.getWebView(), "closeSJKH", "done");
        assertTrue(second.isFinishing());
        MainActivity third = Container.open(Container.launcherParams()).setup().get();
        H5Page.call(third.getWebView(), "closeSJKH");
        assertTrue(third.isFinishing());
        assertEquals("[returnApp done, returnApp quit]", host.calls.toString());
    }

    @Test
    public void payHandsTheOrderToTheHostAndAnswersItsResult() {
        final List<String> orders = new ArrayList<>();
        // The arguments reach the listener in order (product name, order number, amount), and its
        // return value goes back to the page as the result argument.
        CRHModule.getInstance().setOnAliPayListener(new Pay<String, String, String, Integer>() {
            public String apply(String productName, String orderNo, String amount) {
                orders.add("ali " + productName + " " + orderNo + " " + amount);
                return "9000";
            }
        });
        WebView webView = open(Container.launcherParams());
        H5Page.call(webView, "aliPay", "基金", "NO1", "0.01");
        assertEquals("javascript:aliPayResult('9000');", H5Page.lastJs(webView));

        // The second pay listener works the same way, and the orders list shows both listeners
        // were called in turn.
        CRHModule.getInstance().setOnWechatPayListener(new Pay<String, String, String, Integer>() {
            public String apply(String productName, String orderNo, String amount) {
                orders.add("wechat " + productName + " " + orderNo + " " + amount);
                return "0";
            }
        });
        H5Page.call(webView, "wechatPay", "基金", "NO2", "0.02");
        assertEquals("javascript:wechatPayResult('0');", H5Page.lastJs(webView));
        assertEquals("[ali 基金 NO1 0.01, wechat 基金 NO2 0.02]", orders.toString());
    }

    @Test
    public void copyPutsTheTextOnTheClipboard() {
        WebView webView = open(Container.launcherParams());
        // copy puts the text on the primary clip and shows a confirmation toast.
        H5Page.call(webView, "copy", "6222 0000 1111");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("6222 0000 1111", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }
}
