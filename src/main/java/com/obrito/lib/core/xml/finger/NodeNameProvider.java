/*
 * Locates a node by name and position by delegating to the finder's own lookup; the one-argument
 * constructor uses position 0.
 */
package com.obrito.lib.core.xml.finger;

import com.obrito.lib.core.xml.IFinder;
import com.obrito.lib.core.xml.XmlNode;

/**
 * 描述：根据node名称查找对应的xml节点
 */
public class NodeNameProvider implements IProvider {
    private String nodeName;
    private int index;

    public NodeNameProvider(String nodeName) {
        this(nodeName, 0);
    }

    public NodeNameProvider(String nodeName, int index) {
        this.nodeName = nodeName;
        this.index = index;
    }

    @Override
    public XmlNode findTag(IFinder iFinder) {
        // The name and index are passed through unchanged, so the finder's lookup decides what
        // happens when nothing matches.
        return iFinder.findXmlTagByNode(nodeName, index);
    }
}
