/*
 * Walks from a document down to one node by chaining providers: each provider's result becomes the
 * finder for the next step, and the walk stops once any step yields null. findNode returns the
 * final result only when it is an XmlNode, findValue returns its value, and findNodeToBean turns
 * the node's string form into a bean through JsonUtil. The Builder appends steps in call order,
 * which is the order of descent, so getNodeFirst("a").getNodeFirst("b") finds the first b under
 * the first a.
 */
package com.obrito.lib.core.xml.finger;

import com.obrito.lib.core.uti.JsonUtil;
import com.obrito.lib.core.xml.BaseFinder;
import com.obrito.lib.core.xml.XmlDocument;
import com.obrito.lib.core.xml.XmlNode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：指纹库，用于定位xml文档中的xml节点
 * <p>
 * 用法1：只需要定位到一个节点
 * <p>
 * xmlFinger.findNode(xmlDocument)
 * 用法2：需要从一个节点中取出value属性
 * <p>
 * xmlFinger.findValue(xmlDocument)
 */
public class XmlFinger {
    private List<IProvider> mProviders;

    public XmlFinger(List<IProvider> mProviders) {
        this.mProviders = mProviders;
    }

    public XmlNode findNode(XmlDocument xmlDocument) {
        BaseFinder baseFinder = xmlDocument;
        // With no providers the loop does nothing, and the document itself is what the checks
        // below receive.
        for (IProvider provider : mProviders) {
            if (baseFinder == null) {
                break;
            }
            baseFinder = provider.findTag(baseFinder);
        }
        // Only an XmlNode result counts here; any other BaseFinder left at the end of the chain
        // gives null.
        if (baseFinder == null || !(baseFinder instanceof XmlNode)) {
            return null;
        }
        return (XmlNode) baseFinder;
    }

    public <T> T findNodeToBean(XmlDocument xmlDocument, Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        XmlNode node = findNode(xmlDocument);
        if (node != null) {
            // The node's toString output is what JsonUtil parses into clazz.
            return JsonUtil.jsonToObject(node.toString(), clazz);
        }
        return null;
    }

    public String findValue(XmlDocument xmlDocument) {
        BaseFinder baseFinder = xmlDocument;
        for (IProvider provider : mProviders) {
            if (baseFinder == null) {
                break;
            }
            baseFinder = provider.findTag(baseFinder);
        }
        // Unlike findNode, any non-null BaseFinder result counts here, including the document
        // itself when there are no providers.
        if (baseFinder != null) {
            return baseFinder.getValue();
        }
        return null;
    }

    public static class Builder {
        List<IProvider> mProviders = new ArrayList<>();

        public Builder addCondition(IProvider provider) {
            mProviders.add(provider);
            return this;
        }

        public Builder getNodeFirst(String nodeName) {
            return getNode(nodeName, 0);
        }

        public Builder getNode(String nodeName, int index) {
            mProviders.add(new NodeNameProvider(nodeName, index));
            return this;
        }

        public Builder getNode(String nodeName, String value) {
            mProviders.add(new ValueProvider(nodeName, value));
            return this;
        }

        public XmlFinger build() {
            return new XmlFinger(mProviders);
        }
    }
}
