/*
 * One element in an XML tree, holding its tag name, an optional text value, ordered children, and
 * a flag set by end. getLastXmlTag exposes the newest child so nested content can be appended to
 * it. toString flattens the direct children into a JSON object.
 */
package com.obrito.lib.core.xml;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * xml 节点：标签名、文本值、子节点
 */
public class XmlNode extends BaseFinder {

    private final String tagName;
    private String value;
    private final List<XmlNode> childTags = new ArrayList<>();
    /**
     * Set to true only by end and never reset.
     */
    private boolean isTagEnd;

    public XmlNode(String tagName) {
        this.tagName = tagName;
    }

    public void addTag(XmlNode node) {
        childTags.add(node);
    }

    public void end() {
        isTagEnd = true;
    }

    public boolean isTagEnd() {
        return isTagEnd;
    }

    public XmlNode getLastXmlTag() {
        // Returns the newest child, or null when there are none.
        return childTags.isEmpty() ? null : childTags.get(childTags.size() - 1);
    }

    public String getTagName() {
        return tagName;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public List<XmlNode> getChildTags() {
        return childTags;
    }

    /**
     * 子节点转成 JSON {标签名: 值}
     */
    @Override
    public String toString() {
        // Only direct children are included, and their own children are dropped. Duplicate tag
        // names keep the last value, so <a>1</a><a>2</a> gives {"a":"2"}.
        JsonObject object = new JsonObject();
        for (XmlNode node : childTags) {
            object.addProperty(node.getTagName(), node.getValue());
        }
        return object.toString();
    }
}
