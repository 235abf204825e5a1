/*
 * Lookup contract for an XML node's children by position, tag name and text value, plus access to
 * those children and the node's own value.
 */
package com.obrito.lib.core.xml;

import java.util.List;

public interface IFinder {

    XmlNode findXmlTagByIndex(int index);

    XmlNode findXmlTagByNode(String tagName, int index);

    XmlNode findXmlTagByValue(String tagName, String value);

    XmlNode getFirstXmlTag(String tagName);

    List<XmlNode> getChildTags();

    String getValue();
}
