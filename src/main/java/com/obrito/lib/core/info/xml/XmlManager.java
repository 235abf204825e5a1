/*
 * Singleton that lazily loads and caches the parsed server XML, taken from an explicitly set file
 * when one exists, otherwise from an asset by name. Switching source clears the cache only when
 * the name actually differs.
 */
package com.obrito.lib.core.info.xml;

import android.text.TextUtils;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.xml.XmlDocument;
import com.obrito.lib.core.xml.XmlResolve;

import java.io.File;

public class XmlManager {

    private static XmlManager instance = new XmlManager();
    private File mFile;
    private String mServerXmlName = "servers.xml";
    private XmlDocument serverXml;

    private XmlManager() {
    }

    public static XmlManager getInstance() {
        return instance;
    }

    public void changeXml(String xmlName) {
        if (TextUtils.isEmpty(xmlName)) {
            return;
        }
        if (!TextUtils.equals(mServerXmlName, xmlName)) {
            serverXml = null;
            mServerXmlName = xmlName;
            mFile = null;
        }
    }

    public void changeXmlFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Files are compared by name only, so a different file with the same name keeps the old
        // cached document.
        if (mFile == null || !TextUtils.equals(mFile.getName(), file.getName())) {
            serverXml = null;
            mServerXmlName = "";
            mFile = file;
        }
    }

    public XmlDocument getServerXml() {

        if (serverXml == null && mFile != null && mFile.exists()) {
            serverXml = XmlResolve.readXml(mFile, mFile.getName());
        }
        // Also reached when parsing the file returns null, so the assets act as the fallback
        // source.
        if(serverXml==null){
            serverXml = XmlResolve.readXmlAssets(CRHAppCore.get(), mServerXmlName);
        }

        return serverXml;
    }
}
