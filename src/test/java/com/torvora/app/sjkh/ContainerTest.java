/*
 * Robolectric tests that open the container through Container and check what it loads and how it
 * reacts, mostly by reading the WebView shadow's last loaded URL, its clients and the activity
 * state. They cover how the page address is built, the loading view, load and certificate errors,
 * the second-screen, fragment and layout hosts, back handling, the file chooser and the status
 * sent on lifecycle changes. CRHConfig.IS_NEED_PRIVATE_MOBILE is a static flag, so the test that
 * sets it restores it in a finally block, and later tests keep the plain mobile parameter.
 */
package com.torvora.app.sjkh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.torvora.app.sjkh.core.CRHConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class ContainerTest {

    /** The page address the container loads when it is created. */
    private static Uri pageOf(CRHParams params) {
        // create() alone runs onCreate, and that is enough for the first page load to be recorded;
        // start and resume are not needed to read the address.
        MainActivity main = Container.open(params).create().get();
        return Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void indexUrlPageCarriesParametersMobileAndUserAgent() {
        // The index URL carries a fragment ("#/start"). The assertions below show the query
        // parameters are inserted before the fragment, so the path and the fragment both come
        // through unchanged.
        ActivityController<MainActivity> controller = Container.open(Container.launcherParams()
                .setIndexUrl("http://127.0.0.1:8080/open/index.html#/start").setMobileNo("13800000001"));
        MainActivity main = controller.create().get();

        Uri page = Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl());
        assertEquals("/open/index.html", page.getPath());
        assertEquals("/start", page.getFragment());
        assertEquals("13800000001", page.getQueryParameter("mobile"));
        assertEquals("official", page.getQueryParameter("channel"));
        // extTime depends on the clock, so only its form (all digits) is checked.
        assertTrue(page.getQueryParameter("extTime").matches("\\d+"));
        // The spaces on both sides of the token require it to sit between other user-agent parts,
        // not at the start or end of the string.
        assertTrue(main.getWebView().getSettings().getUserAgentString().contains(" SDKVersion/2021122416 "));
    }

    @Test
    public void privateMobileIsSentRsaEncrypted() throws Exception {
        // This flag is shared by every container in the JVM; the finally block below resets it so
        // other tests still get the plain mobile parameter.
        CRHConfig.IS_NEED_PRIVATE_MOBILE = true;
        try {
            Uri page = pageOf(Container.launcherParams().setIndexUrl("http://127.0.0.1:8080/open/index.html")
                    .setMobileNo("13800000002"));

            // With the flag on, the plain mobile parameter must be absent; only the encrypted form
            // is sent.
            assertNull(page.getQueryParameter("mobile"));
            // The private key in the test resources must match the public key the container
            // encrypts with, or the decryption below fails; trim drops a trailing newline before
            // the Base64 decoding.
            String key = new String(Files.readAllBytes(Paths.get("src/test/resources/crh_rsa_private_key.txt")), StandardCharsets.US_ASCII).trim();
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(key))));
            // privateMobile holds Base64 of the RSA PKCS#1 ciphertext, so it is decoded first and
            // then decrypted back to the mobile number.
            byte[] plain = cipher.doFinal(Base64.getDecoder().decode(page.getQueryParameter("privateMobile")));
            assertEquals("13800000002", new String(plain, StandardCharsets.UTF_8));
        } finally {
            CRHConfig.IS_NEED_PRIVATE_MOBILE = false;
        }
    }

    /**
     * setup() runs the full create, start and resume sequence, so the chrome client is installed
     * and the views are attached.
     */
    @Test
    public void loadingViewGoesWhenPageReaches100() {
        MainActivity main = Container.open(Container.launcherParams()).setup().get();
        View loading = main.findViewById(R.id.layout_loading);
        WebChromeClient chrome = shadowOf(main.getWebView()).getWebChromeClient();

        // Below 100 the loading layout stays visible and the WebView is kept INVISIBLE rather than
        // GONE.
        chrome.onProgressChanged(main.getWebView(), 60);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.INVISIBLE, main.getWebView().getVisibility());
        // Only at 100 are the two swapped: loading becomes GONE and the WebView VISIBLE.
        chrome.onProgressChanged(main.getWebView(), 100);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, main.getWebView().getVisibility());
    }

    @Test
    public void loadErrorLoadsBackupUrlOnceAndCertificateErrorCancels() {
        MainActivity main = Container.open(Container.launcherParams().setType(1)).setup().get();
        WebView webView = main.getWebView();
        final boolean[] cancelled = new boolean[1];
        // The handler only records cancel. launcherParams sets SSLProceed to false, so the client
        // must cancel; passing a null SslError shows the decision does not read the error.
        shadowOf(webView).getWebViewClient().onReceivedSslError(webView, new SslErrorHandler() {
            public void cancel() {
                cancelled[0] = true;
            }
        }, null);
        assertTrue(cancelled[0]);

        // Error -2 on the main address makes the client load the same path on the backup port
        // 8081.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://127.0.0.1:8080/kh/index.html");
        assertEquals("http://127.0.0.1:8081/kh/index.html", shadowOf(webView).getLastLoadedUrl());
        // about:blank gives a fresh last URL, so the next assertion can tell whether the client
        // loaded anything after the second error.
        webView.loadUrl("about:blank");
        // A failure of the backup address itself starts no new load, so the last URL stays
        // about:blank and the backup is tried only once.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "unreachable", "http://127.0.0.1:8081/kh/index.html");
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void secondScreenFragmentsAndLayoutShowTheSamePage() {
        CRHParams params = Container.launcherParams().setIndexUrl("http://127.0.0.1:8080/same/index.html");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // startSeActivity is called from a plain activity host; the started intent must name
        // SeMainActivity.
        CRHServiceCore.getInstance().getCRHLauncher().startSeActivity(host, params);
        Intent se = shadowOf(host).getNextStartedActivity();
        assertEquals(SeMainActivity.class.getName(), se.getComponent().getClassName());
        SeMainActivity second = Robolectric.buildActivity(SeMainActivity.class, se).create().get();
        assertEquals("/same/index.html", Uri.parse(shadowOf(second.getWebView()).getLastLoadedUrl()).getPath());

        // createFragment returns a support-library fragment, so a FragmentActivity hosts it;
        // commitNow runs the transaction at once, so the WebView exists before assertSamePage
        // looks for it.
        FragmentActivity supportHost = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        supportHost.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CRHServiceCore.getInstance().getCRHLauncher().createFragment(params)).commitNow();
        assertSamePage(supportHost);

        Activity appHost = Robolectric.buildActivity(Activity.class).setup().get();
        // createAppSFragment is the platform Fragment counterpart and goes through the framework
        // fragment manager.
        appHost.getFragmentManager().beginTransaction()
                .add(android.R.id.content, CRHServiceCore.getInstance().getCRHLauncher().createAppSFragment(params)).commitNow();
        assertSamePage(appHost);

        final Activity layoutHost = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is attached as content before initView, so its WebView can be found from the
        // activity.
        CRHLayout layout = new CRHLayout(layoutHost);
        layoutHost.setContentView(layout);
        // CRHLayout is not an Activity, so initView takes a starter that sends every launch, with
        // or without a result, through the hosting activity.
        layout.initView(params, new IActivityStarter() {
            public void startActivity(Intent intent) {
                layoutHost.startActivity(intent);
            }

            public void startActivityForResult(Intent intent, int requestCode) {
                layoutHost.startActivityForResult(intent, requestCode);
            }
        });
        assertSamePage(layoutHost);
    }

    private static void assertSamePage(Activity host) {
        // Every embedding form must expose its WebView under R.id.webview for this lookup to work.
        WebView webView = host.findViewById(R.id.webview);
        assertEquals("/same/index.html", Uri.parse(shadowOf(webView).getLastLoadedUrl()).getPath());
    }

    @Test
    public void backWarnsThenClosesOrCallsPageOrShowsCloseTip() {
        // newIntent delivers the intent of a second open that has the tip off to the same
        // activity; the assertions below show that activity then behaves with the tip-off params.
        ActivityController<MainActivity> first = Container.open(Container.launcherParams()).setup(); // close tip on
        MainActivity plain = first.newIntent(Container.open(Container.launcherParams().setShowCloseTip(false)).getIntent()).get();
        // The first back shows the toast and keeps the activity; the second back finishes it.
        plain.onBackPressed();
        assertEquals("再按一次退出功能", ShadowToast.getTextOfLatestToast());
        assertFalse(plain.isFinishing());
        plain.onBackPressed();
        assertTrue(plain.isFinishing());

        MainActivity intercepted = Container.open(Container.launcherParams().setShowCloseTip(false)).setup().get();
        // The page registers pageBack as its back handler through interceptBack; back then runs
        // that function and does not finish the activity.
        H5Page.call(intercepted.getWebView(), "interceptBack", "pageBack");
        intercepted.onBackPressed();
        assertEquals("javascript:pageBack()", H5Page.lastJs(intercepted.getWebView()));
        assertFalse(intercepted.isFinishing());

        // With the close tip on (as launcherParams sets it), back opens a confirmation dialog
        // instead of the toast.
        MainActivity tip = Container.open(Container.launcherParams().setType(1)).setup().get();
        tip.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定退出开户吗？", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void fileInputAnswersThePagesChooser() throws Exception {
        final MainActivity main = Container.open(Container.launcherParams()).setup().get();
        WebChromeClient chrome = shadowOf(main.getWebView()).getWebChromeClient();
        // A one-slot array lets the anonymous callback store what it receives; each chooser round
        // overwrites the slot.
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = new ValueCallback<Uri[]>() {
            public void onReceiveValue(Uri[] value) {
                chosen[0] = value;
            }
        };

        // An image type with capture off still starts camera capture, with EXTRA_OUTPUT pointing
        // at a content URI.
        chrome.onShowFileChooser(main.getWebView(), callback, chooser("image/*", false));
        Intent photo = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
        assertEquals("content", ((Uri) photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // RESULT_OK with no data means the photo went to EXTRA_OUTPUT, so that URI is what the
        // page receives.
        shadowOf(main).receiveResult(photo, Activity.RESULT_OK, null);
        assertEquals(photo.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);

        // A video type with capture on starts video capture and answers with its output URI in the
        // same way.
        chrome.onShowFileChooser(main.getWebView(), callback, chooser("video/*", true));
        Intent video = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, video.getAction());
        shadowOf(main).receiveResult(video, Activity.RESULT_OK, null);
        assertEquals(video.getParcelableExtra(MediaStore.EXTRA_OUTPUT), chosen[0][0]);

        // A video type with capture off opens the GET_CONTENT picker instead, and the page
        // receives the URI from the result data.
        chrome.onShowFileChooser(main.getWebView(), callback, chooser("video/*", false));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri picked = Uri.parse("content://media/external/video/media/7");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, chosen[0][0]);

        chrome.onShowFileChooser(main.getWebView(), callback, chooser("video/*", false));
        // RESULT_OK without data from the picker answers the page with null, so its chooser is not
        // left waiting.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertNull(chosen[0]);

        // The slot is seeded with a non-null value, so the null found after the call shows the
        // callback was answered with null at once for a type the container does not handle.
        chosen[0] = new Uri[0];
        chrome.onShowFileChooser(main.getWebView(), callback, chooser("application/pdf", false));
        assertNull(chosen[0]);
    }

    /**
     * Only the accept type and the capture flag change between calls; the title, filename hint and
     * intent getters return null.
     */
    private static WebChromeClient.FileChooserParams chooser(final String type, final boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            public int getMode() {
                return MODE_OPEN;
            }

            public String[] getAcceptTypes() {
                return new String[]{type};
            }

            public boolean isCaptureEnabled() {
                return capture;
            }

            public CharSequence getTitle() {
                return null;
            }

            public String getFilenameHint() {
                return null;
            }

            public Intent createIntent() {
                return null;
            }
        };
    }

    @Test
    public void pageHearsPhoneStatusWhenAppGoesBackAndComesFront() {
        ActivityController<MainActivity> controller = Container.open(Container.launcherParams()).setup();
        WebView webView = controller.get().getWebView();

        // Pausing and stopping sends phoneStatus with errorNo 1; restarting through resume sends
        // it again with errorNo 0.
        controller.pause().stop();
        assertTrue(H5Page.lastArg(webView, "phoneStatus").contains("\"errorNo\":1"));
        controller.restart().start().resume();
        assertTrue(H5Page.lastArg(webView, "phoneStatus").contains("\"errorNo\":0"));
    }
}
