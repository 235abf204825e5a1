/*
 * Checks, under Robolectric, how server settings are read from the server XML and turned into
 * URLs. XmlContent picks a server entry by a type string, UrlContent derives its domain and upload
 * URL from a plain URL, and XmlFinger and XmlNode walk the parsed document. URLParamManager
 * appends query parameters whose set depends on the ContentType. setUp registers the application
 * in CRHAppCore before each test, ahead of any XML or parameter lookup; apart from that, each test
 * builds its own objects.
 */
package com.obrito.lib.core.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;

import com.obrito.lib.core.CRHAppCore;
import com.obrito.lib.core.constant.ContentType;
import com.obrito.lib.core.info.url.URLParamManager;
import com.obrito.lib.core.info.xml.UrlContent;
import com.obrito.lib.core.info.xml.XmlContent;
import com.obrito.lib.core.info.xml.XmlManager;
import com.obrito.lib.core.sdk.CRHParams;
import com.obrito.lib.core.xml.XmlDocument;
import com.obrito.lib.core.xml.XmlNode;
import com.obrito.lib.core.xml.finger.XmlFinger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerSettingsTest {

    @Before
    public void setUp() {
        CRHAppCore.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void xmlContentReadsTheServerOfItsType() {
        XmlContent content = new XmlContent("2");

        assertEquals("http://127.0.0.1:8080/zt/index.html", content.getBaseUrl());
        assertEquals("http://127.0.0.1:8081/zt/index.html", content.getBackUpUrl());
        assertEquals("http://127.0.0.1:8080/upload", content.getUploadUrl());
        assertEquals("127.0.0.1", content.getDomain());
        assertEquals("确定退出业务办理吗？", content.getMessage());
        assertEquals(ContentType.ONLINE_BUSINESS, content.getFrom());
    }

    @Test
    public void urlContentDerivesFromPlainUrl() {
        UrlContent content = new UrlContent("https://h5.example.test:8443/a/b.html?x=1");

        assertEquals("h5.example.test", content.getDomain());
        assertEquals("https://h5.example.test:8443/upload", content.getUploadUrl());
        assertNull(content.getBackUpUrl());
    }

    @Test
    public void unknownTypeCannotFindServer() {
        // A type with no server entry must throw a RuntimeException whose message contains "can't
        // find server"; reaching fail() means the constructor returned normally.
        try {
            new XmlContent("99");
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().contains("can't find server"));
        }
    }

    @Test
    public void xmlLookupsFollowTheChainAndTheTagName() {
        XmlDocument doc = XmlManager.getInstance().getServerXml();
        // The chain starts at server, but the document's top tag is servers (walked below), so a
        // lookup that follows the chain tag by tag returns null for both node and value rather
        // than throwing.
        XmlFinger absentFirst = new XmlFinger.Builder().getNodeFirst("server").getNodeFirst("crh_app_type").build();

        assertNull(absentFirst.findNode(doc));
        assertNull(absentFirst.findValue(doc));
        // Index 1 is the second server under servers, and its crh_server_url equals the base URL
        // that type "2" resolved to above.
        XmlNode server = doc.getFirstXmlTag("servers").findXmlTagByIndex("server", 1);
        assertEquals("http://127.0.0.1:8080/zt/index.html", server.findXmlTagByIndex("crh_server_url", 0).getValue());
    }

    @Test
    public void urlParamsCarryCommonAndPerTypeParameters() {
        // Channel and source number are common parameters. The account type is set here too, but
        // only the ONLINE_BUSINESS URL carries it.
        CRHParams params = new CRHParams().setChannel("c9").setAccountType("2");
        params.setSourceNo("s1");
        Uri kh = Uri.parse(URLParamManager.createManager(RuntimeEnvironment.getApplication(),
                ContentType.REGISTER_ACCOUNT, params).withParam("http://127.0.0.1:8080/kh/index.html#/home"));
        Uri zt = Uri.parse(URLParamManager.createManager(RuntimeEnvironment.getApplication(),
                ContentType.ONLINE_BUSINESS, params).withParam("http://127.0.0.1:8080/zt/index.html?a=1"));

        // For REGISTER_ACCOUNT the query is placed before the #/home fragment, which survives
        // intact. This URL carries clientCode and appId but no accountType.
        assertEquals("c9", kh.getQueryParameter("channel"));
        assertEquals("1", kh.getQueryParameter("clientCode"));
        assertEquals("200", kh.getQueryParameter("appId"));
        assertEquals("s1", kh.getQueryParameter("sourceNo"));
        assertEquals("/home", kh.getFragment());
        assertNull(kh.getQueryParameter("accountType"));
        // For ONLINE_BUSINESS the existing a=1 is kept, accountType and a numeric extTime are
        // added, and clientCode is absent.
        assertEquals("1", zt.getQueryParameter("a"));
        assertEquals("2", zt.getQueryParameter("accountType"));
        assertTrue(zt.getQueryParameter("extTime").matches("\\d+"));
        assertNull(zt.getQueryParameter("clientCode"));
    }
}
