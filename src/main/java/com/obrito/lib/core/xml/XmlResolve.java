/*
 * Builds an XmlDocument tree from an XML stream with a pull parser. Each start tag is attached
 * under the deepest still-open node, found by walking last children from the document's last
 * top-level tag, or to the document when none is open. An end tag closes that node, and text sets
 * its value. Parse or I/O errors are logged and null is returned. The File and asset overloads
 * open and close the stream; filePath is only passed to the XmlDocument.
 */
package com.obrito.lib.core.xml;

import android.content.Context;

import com.obrito.lib.core.uti.CoreLogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlResolve {

    public static XmlDocument readXml(InputStream in, String filePath) {
        XmlDocument document = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(in, "UTF-8");
            int eventType = xmlPullParser.getEventType();
            String nodeName;
            // START_DOCUMENT is the first event, so the document exists before any tag event uses
            // it; the loop exits only on END_DOCUMENT.
            while (true) {
                nodeName = xmlPullParser.getName();
                if (eventType == XmlPullParser.START_DOCUMENT) {
                    document = new XmlDocument(filePath);
                } else if (eventType == XmlPullParser.END_DOCUMENT) {
                    document.finish();
                    break;
                } else {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {

                            // For <a><b>x</b><c/></a>: a goes to the document, b goes under open
                            // a, x sets b's value, b ends, and c then goes under a because a's
                            // last child b has ended.
                            XmlNode node = findXmlTag(document.getLastXmlTag());
                            XmlNode child = new XmlNode(nodeName);
                            if (node != null) {
                                node.addTag(child);
                            } else {
                                document.addTag(child);
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            XmlNode node = findXmlTag(document.getLastXmlTag());
                            if (node != null) node.end();

                            break;
                        }
                        // Whitespace between child tags is also a TEXT event and calls setValue on
                        // the enclosing open node.
                        case XmlPullParser.TEXT: {
                            XmlNode node = findXmlTag(document.getLastXmlTag());
                            if (node != null) node.setValue(xmlPullParser.getText());
                            break;
                        }
                    }
                }
                eventType = xmlPullParser.next();
            }


        } catch (XmlPullParserException | IOException e) {
            // Any partly built document is discarded and the caller gets null.
            CoreLogUtil.e(e);
            return null;
        }

        return document;
    }


    /**
     * 找到最深层的节点
     */
    private static XmlNode findXmlTag(XmlNode tag) {
        XmlNode ret = null;
        if (tag != null && !tag.isTagEnd()) {
            XmlNode last = tag.getLastXmlTag();
            ret = last == null || last.isTagEnd() ? tag : findXmlTag(last);
        }
        return ret;
    }

    /**
     * filePath is only the label given to the document, not the file that is read.
     */
    public static XmlDocument readXml(File file, String filePath) {
        try (InputStream in = new FileInputStream(file)) {
            return readXml(in, filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static XmlDocument readXmlAssets(Context context, String filePath) {
        // The path is resolved inside the app's assets, and the stream is closed on return.
        try (InputStream in = context.getAssets().open(filePath)) {
            return readXml(in, filePath);
        } catch (IOException e) {
            CoreLogUtil.e(e);
            return null;
        }
    }
}
