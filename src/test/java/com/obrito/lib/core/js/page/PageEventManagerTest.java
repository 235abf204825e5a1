package com.obrito.lib.core.js.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obrito.lib.core.uti.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PageEventManagerTest {

    @Test
    public void registeredPageFinishIsDispatchedWithFinishInfo() {
        WebView webView = new WebView(RuntimeEnvironment.getApplication());
        PageEventManager.getInstance().registerJsEvent(webView,
                JsonUtil.jsonToObject("{\"event\":\"pageFinish\"}", PageEventModel.class));

        PageEventManager.getInstance().onPageFinish(new PageFinishInfo("http://127.0.0.1:8080/kh", "1"));

        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url.startsWith("javascript:dispatchJsEvent('"));
        String json = url.substring("javascript:dispatchJsEvent('".length(), url.length() - 2).replace("\\\\", "\\");
        PageEventModel model = JsonUtil.jsonToObject(json, PageEventModel.class);
        assertEquals("pageFinish", model.getEvent());
        assertTrue(json.contains("http://127.0.0.1:8080/kh"));
        PageEventManager.getInstance().unRegisterJsEvent(webView);
    }
}
