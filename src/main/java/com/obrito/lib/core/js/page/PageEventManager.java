/*
 * Keeps one process-wide list of JavaScript event subscriptions, each tied to a WebView, and
 * forwards native page events to the subscribed pages. registerJsEvent adds an entry and
 * unRegisterJsEvent removes every entry for a WebView. onPageFinish and onPageOpen fan out through
 * postEvent, which calls dispatchJsEvent in each WebView whose registration names that event.
 */
package com.obrito.lib.core.js.page;

import android.text.TextUtils;
import android.webkit.WebView;

import com.obrito.lib.core.jsbridge.util.JSUtil;
import com.obrito.lib.core.uti.JsonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 事件管理
 */
public class PageEventManager {
    /**
     * Created eagerly when the class loads and returned by getInstance.
     */
    private static PageEventManager instance = new PageEventManager();

    /**
     * Unsynchronized and allows duplicates, so an event registered twice for one page is
     * dispatched twice.
     */
    private List<PageEventWebModel> pageEventModels = new ArrayList<>();

    private PageEventManager() {}

    public static PageEventManager getInstance() {
        return instance;
    }

    /**
     * 发送通知
     *
     * @param event 事件
     * @param info  附带信息
     */
    private void postEvent(String event, String info) {
        for (PageEventWebModel pageEventWebModel : pageEventModels) {
            if (TextUtils.equals(pageEventWebModel.getEvent(), event)) {
                // Each match gets its own model built from the registration, carrying the event
                // info in its other field.
                PageEventModel pageEventModel = new PageEventModel(pageEventWebModel);
                pageEventModel.setOther(info);

                JSUtil.callJSFunc(pageEventWebModel.getWebView(), "dispatchJsEvent",
                        JsonUtil.objectToJson(pageEventModel));
            }
        }
    }

    /**
     * 页面结束
     */
    public void onPageFinish(PageFinishInfo info) {
        postEvent("pageFinish", JsonUtil.objectToJson(info));
    }

    /**
     * H5打开回调
     */
    public void onPageOpen(String info) {
        postEvent("pageOpen", info);
    }

    /**
     * 注册事件
     *
     * @param pageEventModel 事件
     */
    public void registerJsEvent(WebView webView, PageEventModel pageEventModel) {
        pageEventModels.add(new PageEventWebModel(pageEventModel, webView));
    }

    /**
     * 取消注册
     */
    public void unRegisterJsEvent(WebView webView) {
        Iterator<PageEventWebModel> iterator = pageEventModels.iterator();
        while (iterator.hasNext()) {
            // Matched by reference, so every registration of that exact WebView is removed.
            // Iterator.remove avoids a ConcurrentModificationException during the loop.
            if (iterator.next().getWebView() == webView) {
                iterator.remove();
            }
        }
    }
}
