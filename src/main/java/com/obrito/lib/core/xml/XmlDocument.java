/*
 * Root container of an XML tree. Top-level nodes are appended with addTag and read back in order
 * through getChildTags, and the root itself has no value.
 */
package com.obrito.lib.core.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * xml 文档：顶层节点
 */
public class XmlDocument extends BaseFinder {

    private final List<XmlNode> childTags = new ArrayList<>();

    public XmlDocument(String filePath) {
    }

    public void addTag(XmlNode node) {
        childTags.add(node);
    }

    public void finish() {
    }

    public XmlNode getLastXmlTag() {
        // Returns the most recently added top-level node, or null if none has been added.
        return childTags.isEmpty() ? null : childTags.get(childTags.size() - 1);
    }

    @Override
    public List<XmlNode> getChildTags() {
        // Returns the live list, so changes made by callers alter the document itself.
        return childTags;
    }

    @Override
    public String getValue() {
        return null;
    }
}
