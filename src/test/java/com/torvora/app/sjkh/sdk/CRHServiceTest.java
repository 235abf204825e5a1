/*
 * Drives the container through the ICRHService that CRHModule hands out, and checks that each call
 * lands where the host or the H5 page can observe it. The first test opens the launcher container
 * with a recording host installed. It then watches plain login, token login, logout and
 * changeLogin become JavaScript calls or cleared session state. The second test opens an inner
 * module and a window through the same service, then finishes the SDK and checks that the launcher
 * refuses a restart. Both tests share the singletons CRHModule, LoginManager and CRHServiceCore,
 * so tearDown clears the SDK callback between them.
 */
package com.torvora.app.sjkh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obrito.lib.core.H5Page;
import com.obrito.lib.core.sdk.CRHServiceCore;
import com.torvora.app.sjkh.Container;
import com.torvora.app.sjkh.MainActivity;
import com.torvora.app.sjkh.core.LoginManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CRHServiceTest {

    /**
     * Runs after each test so that a callback left on the singleton by one test cannot receive
     * calls made in the next.
     */
    @After
    public void tearDown() {
        CRHModule.getInstance().setCrhsdkCallback(null);
    }

    @Test
    public void hostLoginLogoutAndChangeOfLoginReachThePage() {
        // The installed host records each call the container makes to it as a string, here the
        // method name followed by the activity's class name, and keeps them in calls in order.
        Container.Host host = new Container.Host().install();
        MainActivity main = Container.open(Container.launcherParams()).setup().get();
        ICRHService service = CRHModule.getInstance().getCrhService();

        // The page asks the host to log in and names onLogin as its callback, and the service's
        // later logins are delivered to that function.
        H5Page.call(main.getWebView(), "callOtherLogin", "onLogin");
        assertEquals("callOtherLogin MainActivity", host.calls.get(0));
        service.callCRHLogin("zhang", "pw1");
        assertEquals("javascript:onLogin('zhang','pw1','')", H5Page.lastJs(main.getWebView()));
        // A token login keeps the username and password passed before and fills only the third
        // argument, so the page receives all three together.
        service.callCRHTokenLogin("tk9");
        assertEquals("javascript:onLogin('zhang','pw1','tk9')", H5Page.lastJs(main.getWebView()));

        // A cookie is stored under the current key first, so the logout has a cookie to clear and
        // the assertNull shows it was removed.
        LoginManager.getInstance().setCookie(LoginManager.getInstance().getCurrentKey(), "sid=1");
        service.callCRHLogOut(main);
        assertEquals("", UserInfo.getUsername());
        assertNull(LoginManager.getInstance().getCurrentCookie());

        // changeLogin reuses the remembered onLogin callback with the new credentials and an empty
        // token, so the earlier tk9 is not carried over.
        service.changeLogin(main, "li", "pw2");
        assertEquals("javascript:onLogin('li','pw2','')", H5Page.lastJs(main.getWebView()));
    }

    @Test
    public void innerModuleWindowIdsAndFinish() {
        // The controller is kept so that newIntent can later be sent to this same container
        // instance.
        ActivityController<MainActivity> open = Container.open(Container.launcherParams()).setup();
        MainActivity main = open.get();
        ICRHService service = CRHModule.getInstance().getCrhService();

        // Module id 2 leads to the zt page, and the extra string e1 arrives as the ext query
        // parameter of the loaded URL.
        service.openInnerModule(main, 2, "e1");
        Intent inner = shadowOf(main).getNextStartedActivity();
        // The started intent is built into a separate activity to see which page a fresh container
        // loads from it.
        MainActivity zt = Robolectric.buildActivity(MainActivity.class, inner).create().get();
        Uri page = Uri.parse(shadowOf(zt.getWebView()).getLastLoadedUrl());
        assertEquals("/zt/index.html", page.getPath());
        assertEquals("e1", page.getQueryParameter("ext"));
        open.newIntent(inner); // a second start into the open singleTask container loads its own page
        assertEquals("/zt/index.html", Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl()).getPath());
        open.newIntent(new Intent()); // one without extras loads the default page, as a first start does
        assertEquals("/h5/index.html", Uri.parse(shadowOf(main.getWebView()).getLastLoadedUrl()).getPath());

        // The indexUrl given in the extras comes back unchanged on the started window intent,
        // which targets MainActivity.
        Bundle extras = new Bundle();
        extras.putString("indexUrl", "http://127.0.0.1:8080/w/index.html");
        service.startActivity(main, WindowMatcher.ActivityId.ACTIVITY_INDEX_ID, extras);
        Intent window = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), window.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8080/w/index.html", window.getStringExtra("indexUrl"));

        // finishSDK finishes both containers, including zt, which was created separately from
        // main.
        service.finishSDK();
        assertTrue(main.isFinishing());
        assertTrue(zt.isFinishing());

        // Once the SDK is finished, the launcher rejects the same params with a RuntimeException
        // whose message starts with the checked text, and fail() breaks the test if nothing is
        // thrown.
        try {
            CRHServiceCore.getInstance().getCRHLauncher().startActivityForResult(main, Container.launcherParams());
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("can't find request in CRHParams"));
        }
    }
}
