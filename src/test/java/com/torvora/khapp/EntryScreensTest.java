/*
 * Checks the app's entry screens: splash, guide, the broker demo, address input and the deep-link
 * scheme. Each ends by starting the MainActivity container. Every test takes the intent a screen
 * started from the application shadow and builds a container from it. It then inspects the URL the
 * container's WebView loaded, with the query stripped when only the base address matters, and the
 * CRHParams carried in the intent extras. started() consumes one queued start per call, so
 * successive calls see successive starts, and null means nothing was started.
 */
package com.torvora.khapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.obrito.lib.core.sdk.CRHParams;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.khapp.cnht.GuideActivity;
import com.torvora.khapp.cnht.SplashActivity;
import com.torvora.khapp.dbzq.xmlqdl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    /**
     * Each call removes the intent it returns from the queue, so two calls never return the same
     * start.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The container built from the intent an entry screen started. */
    private static MainActivity container(Intent intent) {
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // Only create() is run, which is enough for the container to load its page.
        return Robolectric.buildActivity(MainActivity.class, intent).create().get();
    }

    private static Uri page(MainActivity main) {
        // The last URL passed to the WebView is parsed, so tests can read single parameters or
        // drop the whole query.
        return Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void splashShowsGuideOnFirstRunOnlyThenContainer() {
        // On first run nothing has started at 1900 ms, and the next 100 ms reach the 2000 ms mark,
        // where the guide opens.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(started());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(GuideActivity.class.getName(), started().getComponent().getClassName());

        // A second splash in the same test goes straight to the container, so the first run has
        // been remembered across instances.
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // clearQuery removes the parameters the container appends, so only the base address is
        // compared.
        assertEquals("http://127.0.0.1:8080/h5/index.html",
                page(container(started())).buildUpon().clearQuery().build().toString());
    }

    @Test
    public void guideLastPageButtonOpensContainer() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        // The guide has four pages, and index 3 is the last one, from which the open button is
        // clicked below.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();

        guide.findViewById(R.id.btn_open).performClick();
        // The guide finishes itself as it starts the container.
        assertTrue(guide.isFinishing());
        assertEquals("http://127.0.0.1:8080/h5/index.html",
                page(container(started())).buildUpon().clearQuery().build().toString());
    }

    @Test
    public void demoOpensChosenBrokerWithTypedFields() {
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing open before any broker is chosen shows the selection toast and starts nothing.
        demo.findViewById(R.id.btn_open).performClick();
        assertEquals("请选择券商", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        // The fields are filled before the broker row is clicked, and the intent built on open
        // carries their values.
        type(demo, R.id.et_app_id, "500");
        type(demo, R.id.et_channel, "demo");
        type(demo, R.id.et_phone, "13800000004");
        type(demo, R.id.et_username, "user4");
        type(demo, R.id.et_password, "pass4");
        shadowOf((ListView) demo.findViewById(R.id.listview)).clickFirstItemContainingText("示例券商01");
        demo.findViewById(R.id.btn_open).performClick();

        MainActivity main = container(started());
        Uri page = page(main);
        // The chosen broker's address is loaded, with the typed phone appended as mobile and the
        // channel as channel.
        assertEquals("http://broker01.test.example/index", page.buildUpon().clearQuery().build().toString());
        assertEquals("13800000004", page.getQueryParameter("mobile"));
        assertEquals("demo", page.getQueryParameter("channel"));
        // Username, password and app id do not appear in the URL; they travel in the intent extras
        // and are read back through CRHParams.
        CRHParams params = CRHParams.create(main.getIntent().getExtras());
        assertEquals("user4", params.getUsername());
        assertEquals("pass4", params.getPassword());
        assertEquals("500", params.getAppId());
    }

    @Test
    public void inputDemoOpensTypedAddressAndRejectsMalformedOne() {
        InputDemoAty input = Robolectric.buildActivity(InputDemoAty.class).setup().get();
        // An address without a scheme is rejected with a toast, and nothing is started.
        type(input, R.id.et_input, "127.0.0.1:8080/kh/index.html");
        input.findViewById(R.id.btn_open).performClick();
        assertEquals("输入地址错误", ShadowToast.getTextOfLatestToast());
        assertNull(started());

        type(input, R.id.et_input, "http://127.0.0.1:8080/kh/index.html");
        input.findViewById(R.id.btn_open).performClick();
        assertEquals("http://127.0.0.1:8080/kh/index.html",
                page(container(started())).buildUpon().clearQuery().build().toString());
        // The upload address is derived from the typed one: .../kh/ gives .../kh/upload, while
        // .../kh/indexnew.html gives .../kh/upload.html.
        type(input, R.id.et_input, "http://127.0.0.1:8080/kh/");
        input.findViewById(R.id.btn_open).performClick();
        assertEquals("http://127.0.0.1:8080/kh/upload", started().getStringExtra("uploadPicUrl"));
        type(input, R.id.et_input, "http://127.0.0.1:8080/kh/indexnew.html");
        input.findViewById(R.id.btn_open).performClick();
        assertEquals("http://127.0.0.1:8080/kh/upload.html", started().getStringExtra("uploadPicUrl"));
    }

    @Test
    public void deepLinkHandsItsParametersToContainer() {
        // indexUrl is passed unencoded, so its own scheme and path become part of that query
        // value.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torvorakh://open?type=2&mobileNo=13800000005"
                + "&channel=sms&username=user5&indexUrl=http://127.0.0.1:8080/kh/index.html"));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that a browsable torvorakh link is routed
        // to SchemeActivity by the manifest, not only that the activity works.
        assertEquals(SchemeActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(link, 0).activityInfo.name);
        Activity scheme = Robolectric.buildActivity(SchemeActivity.class, link).create().get();
        // SchemeActivity finishes itself during create, once it has started the container.
        assertTrue(scheme.isFinishing());

        MainActivity main = container(started());
        Uri page = page(main);
        assertEquals("http://127.0.0.1:8080/kh/index.html", page.buildUpon().clearQuery().build().toString());
        // The link's mobileNo appears in the page query under the name mobile.
        assertEquals("13800000005", page.getQueryParameter("mobile"));
        assertEquals("sms", page.getQueryParameter("channel"));
        CRHParams params = CRHParams.create(main.getIntent().getExtras());
        // type arrives as the string 2 in the link, and CRHParams returns it as an int.
        assertEquals(2, params.getType());
        assertEquals("user5", params.getUsername());

        // A non-numeric type such as a1 still opens a container on the given indexUrl, with the
        // channel kept.
        Robolectric.buildActivity(SchemeActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("torvorakh://open?type=a1"
                + "&indexUrl=http://127.0.0.1:8080/channel/index.html&channel=sms"))).create();
        page = page(container(started()));
        assertEquals("http://127.0.0.1:8080/channel/index.html", page.buildUpon().clearQuery().build().toString());
        assertEquals("sms", page.getQueryParameter("channel"));
    }
}
