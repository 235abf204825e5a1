/*
 * Resolves one server entry from the server XML, chosen by its crh_app_type node, and exposes its
 * fields as server content. The constructor finds the first matching node under servers and maps
 * it into an XmlModel; every getter reads that model, falling back to values derived from the base
 * URL where the XML leaves a field empty.
 */
package com.obrito.lib.core.info.xml;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.IServerContent;
import com.obrito.lib.core.uti.CoreLogUtil;
import com.obrito.lib.core.uti.UrlUtil;
import com.obrito.lib.core.xml.XmlDocument;
import com.obrito.lib.core.xml.finger.ConditionProvider;
import com.obrito.lib.core.xml.finger.XmlFinger;

public class XmlContent implements IServerContent {

    private XmlModel mXmlModel;

    public XmlContent(String type) {
        ConditionProvider provider = new ConditionProvider.Builder().getNode("crh_app_type", type).build();
        XmlDocument doc = XmlManager.getInstance().getServerXml();
        mXmlModel = new XmlFinger.Builder()
                .getNodeFirst("servers")
                .addCondition(provider)
                .build()
                .findNodeToBean(doc, XmlModel.class);
        // Failing here means every later getter can use mXmlModel without a null check.
        if (mXmlModel == null) {
            throw new RuntimeException(" can't find server in servers.xml which type =" + type);
        }

        CoreLogUtil.d("XmlContent", "XmlContent init type" + type);
    }

    @Override
    public String getBackUpUrl() {

        return mXmlModel.getCrh_back_up_server_url();
    }

    @Override
    public String getBaseUrl() {
        return mXmlModel.getCrh_server_url();
    }

    @Override
    public String getCookie() {
        return CookieManager.getInstance().getCookie(getDomain());
    }

    @Override
    public String getDomain() {
        // An explicit crh_server_domain wins; otherwise the base URL's host is used, which is also
        // the key for the cookie lookup.
        if (!TextUtils.isEmpty(mXmlModel.getCrh_server_domain())) {
            return mXmlModel.getCrh_server_domain();
        }
        return UrlUtil.getHost(this.getBaseUrl());
    }

    public ContentType getFrom() {

        if (!TextUtils.isEmpty(mXmlModel.getIdentifier())) {

            // Maps the identifier to the factory type used by URLParamManager; an empty or
            // unrecognised identifier gives DEFAULT.
            switch (mXmlModel.getIdentifier()) {

                case "kh":
                    return ContentType.REGISTER_ACCOUNT;
                case "zt":
                    return ContentType.ONLINE_BUSINESS;
                case "malls":
                    return ContentType.MALL;


            }
        }

        return ContentType.DEFAULT;
    }

    @Override
    public String getMessage() {
        return mXmlModel.getCrh_exit_tip_msg();
    }

    @Override
    public String getUploadUrl() {
        // Without a configured upload URL, the base URL's origin plus /upload is used, the same
        // rule as UrlContent.
        if (TextUtils.isEmpty(mXmlModel.getCrh_upload_url())) {
            return UrlUtil.getOrigin(getBaseUrl()) + "/upload";
        }
        return mXmlModel.getCrh_upload_url();
    }

    public XmlModel getXmlModel() {
        return mXmlModel;
    }

    public boolean isFrom(String identifier) {
        return TextUtils.equals(mXmlModel.getIdentifier(), identifier);
    }


}
