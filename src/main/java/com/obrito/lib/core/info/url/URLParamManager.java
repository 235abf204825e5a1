/*
 * Keeps an ordered list of IURLParam sources and merges them into a URL's query string or a
 * WebView user-agent suffix. A manager made from a factory starts with a snapshot of the
 * singleton's list, then the factory's params, then a lazily created BaseUrlParam that receives
 * dynamic put calls. withParam and withUseAgent walk the list in that registration order, so later
 * sources are applied after earlier ones.
 */
package com.obrito.lib.core.info.url;

import android.content.Context;
import android.text.TextUtils;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.uti.UrlBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class URLParamManager {

    private BaseUrlParam mBaseUrlParam;//用于动态传入URL参数的插入
    // 单例
    private static URLParamManager instance = new URLParamManager();
    // 维持的 数据入口集合
    private List<IURLParam> mIURLParams;

    private URLParamManager() {
        mIURLParams = new ArrayList<>();
    }

    /**
     * --------------------------------------
     * |         Creation & Build            |
     * --------------------------------------
     */

    public static URLParamManager createManager() {
        // Returns a fresh, empty manager each time; the singleton only serves as the holder of
        // globally registered sources.
        return new URLParamManager();
    }

    public static URLParamManager createManager(Context context, ContentType entity, CRHParams params) {

        URLParamManager manager;
        CommonFactory factory;
        // A null entity and any type not listed below fall back to CommonFactory, so every manager
        // built here carries at least the common parameters.
        if (entity == null) {
            factory = new CommonFactory(context, params);
        } else
            switch (entity) {
                case REGISTER_ACCOUNT:
                    factory = new RegisterAccountFactory(context, params);
                    break;
                case ONLINE_BUSINESS:
                    factory = new OnlineBusinessFactory(context, params);
                    break;
                case MALL:
                    factory = new MallFactory(context, params);
                    break;
                default:
                    factory = new CommonFactory(context, params);
                    break;
            }
        manager = createManager(factory);
        // Dynamic parameters from CRHParams go last, into the BaseUrlParam after the factory's
        // map; a null or empty map is skipped by put.
        manager.put(params.getUrlParams());
        return manager;
    }


    public static URLParamManager createManager(IParamFactory factory) {
        URLParamManager manager = createManager();
        // addAll copies the singleton's current entries into this manager's own list, so sources
        // registered on the singleton afterwards are not seen here.
        manager.registerURLParam(getInstance().mIURLParams);
        manager.registerURLParam(factory.withParam());
        return manager;
    }

    public static URLParamManager getInstance() {
        return instance;
    }


    /**
     * --------------------------------------
     * |          URL Param Manage          |
     * --------------------------------------
     */

    public void put(String name, String value) {
        // The dynamic BaseUrlParam is created on first put and appended at that moment, so its
        // position follows whatever was registered before it.
        if (mBaseUrlParam == null) {
            mBaseUrlParam = new BaseUrlParam();
            mIURLParams.add(mBaseUrlParam);
        }
        mBaseUrlParam.put(name, value);
    }

    public void put(Map<String, String> map) {
        if (map == null || map.size() == 0) return;
        for (Map.Entry<String, String> param : map.entrySet()) {
            put(param.getKey(), param.getValue());
        }
    }


    public void registerURLParam(IURLParam param) {
        if (param == null) {
            throw new RuntimeException("URL Param Null");
        }
        mIURLParams.add(param);
    }

    public void registerURLParam(List<IURLParam> params) {
        mIURLParams.addAll(params);
    }

    public void remove(String name) {
        // Only dynamically put keys can be removed; values from factories or global sources stay
        // in the URL.
        if (mBaseUrlParam == null) {
            return;
        }
        mBaseUrlParam.remove(name);
    }

    public void unRegisterURLParam(IURLParam param) {
        mIURLParams.remove(param);
    }


    /**
     * --------------------------------------
     * |         Url Param For Url          |
     * --------------------------------------
     */

    public String withParam(String url) {

        UrlBuilder builder = UrlBuilder.start(url);
        for (IURLParam param : mIURLParams) {
            Map<String, String> map = param.withUrlParamMap();
            if (map != null) {
                builder.put(map);
            }
        }
        return builder.toUrl();

    }

    /**
     * --------------------------------------
     * |        UseAgent For WebView        |
     * --------------------------------------
     */
    public String withUseAgent() {
        StringBuilder sb = new StringBuilder();
        for (IURLParam param : mIURLParams) {
            // Empty parts are skipped and each kept part is followed by a space, so a non-empty
            // result ends with a trailing space and an all-empty list gives an empty string.
            if (!TextUtils.isEmpty(param.withUseAgent())) {
                sb.append(param.withUseAgent());
                sb.append(" ");
            }

        }
        return sb.toString();
    }

}
