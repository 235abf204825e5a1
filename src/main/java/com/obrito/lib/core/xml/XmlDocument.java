package com.obrito.lib.core.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * xml 文档：顶层节点
 */
public class XmlDocument extends BaseFinder {

    private final String filePath;
    private final List<XmlNode> childTags = new ArrayList<>();
    private boolean isFinish;

    public XmlDocument(String filePath) {
        this.filePath = filePath;
    }

    public void addTag(XmlNode node) {
        childTags.add(node);
    }

    public void finish() {
        isFinish = true;
    }

    public XmlNode getLastXmlTag() {
        return childTags.isEmpty() ? null : childTags.get(childTags.size() - 1);
    }

    @Override
    public List<XmlNode> getChildTags() {
        return childTags;
    }

    @Override
    public String getValue() {
        return null;
    }
}
