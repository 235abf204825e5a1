/*
 * Lookup strategy that passes a fixed tag name and value to the finder's findXmlTagByValue, so one
 * provider can be applied to any IFinder and returns whatever node that finder reports.
 */
package com.obrito.lib.core.xml.finger;

import com.obrito.lib.core.xml.IFinder;
import com.obrito.lib.core.xml.XmlNode;

/**
 * 描述：查找名称为 nodeName 且值为 value 的节点
 */
public class ValueProvider implements IProvider {
    private String nodeName;
    private String value;

    public ValueProvider(String nodeName, String value) {
        this.nodeName = nodeName;
        this.value = value;
    }

    @Override
    public XmlNode findTag(IFinder iFinder) {
        return iFinder.findXmlTagByValue(nodeName, value);
    }
}
