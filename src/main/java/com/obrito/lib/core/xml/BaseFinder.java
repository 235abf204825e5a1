/*
 * Implements IFinder lookups over getChildTags, which subclasses provide, matching children by tag
 * name. The two index lookups differ on a miss: findXmlTagByIndex throws XmlResolveException,
 * while findXmlTagByNode returns null. The value and first-tag lookups return the first match or
 * null. TextUtils.equals tolerates null names, but getFirstXmlTag calls tagName.equals, so a null
 * name there throws NullPointerException.
 */
package com.obrito.lib.core.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFinder implements IFinder {

    @Override
    public XmlNode findXmlTagByIndex(int index) {
        List<XmlNode> childTags = getChildTags();
        if (childTags.size() == 0) {
            throw new XmlResolveException("can't find tag node from value node");
        } else if (childTags.size() <= index) {
            throw new XmlResolveException("find node index is "
                    + index + " but childTags node size is " + childTags.size());
        } else {
            return childTags.get(index);
        }
    }

    /**
     * Counts only children with the given name: for children a, b, a, the call ("a", 1) returns
     * the second a, and ("a", 2) throws reporting size 2.
     */
    public XmlNode findXmlTagByIndex(String tagName ,int index){
        List<XmlNode> childTags = new ArrayList<>();
        for (XmlNode xmlTag : getChildTags()) {
            if (TextUtils.equals(tagName, xmlTag.getTagName()))
                childTags.add(xmlTag);
        }
        if (childTags.size() == 0) {
            throw new XmlResolveException("can't find tag node " + tagName);
        } else if (childTags.size() <= index) {
            throw new XmlResolveException("find node index is "
                    + index + " but childTags node size is " + childTags.size());
        } else {
            return childTags.get(index);
        }
    }

    @Override
    public XmlNode findXmlTagByNode(String tagName, int index) {
        List<XmlNode> nodes = new ArrayList<>();

        for (XmlNode xmlTag : getChildTags()) {
            if (TextUtils.equals(tagName, xmlTag.getTagName()))
                nodes.add(xmlTag);
        }
        // A negative index passes the size check and fails in List.get.
        return index < nodes.size() ? nodes.get(index) : null;
    }

    @Override
    public XmlNode findXmlTagByValue(String tagName, String value) {
        for (XmlNode node : getChildTags()) {
            if (TextUtils.equals(tagName, node.getTagName())
                    && TextUtils.equals(value, node.getValue())) {
                return node;
            }
        }

        return null;
    }

    @Override
    public XmlNode getFirstXmlTag(String tagName) {
        for (XmlNode node : getChildTags()) {
            if (tagName.equals(node.getTagName())) {
                return node;
            }
        }
        return null;
    }


}
