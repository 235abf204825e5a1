/*
 * Defines one locating step: given a finder, return the matching node or null.
 */
package com.obrito.lib.core.xml.finger;

import com.obrito.lib.core.xml.IFinder;
import com.obrito.lib.core.xml.XmlNode;

/**
 * 描述：指纹库提供者，用于指纹库的定位
 */
public interface IProvider {
    XmlNode findTag(IFinder iFinder);
}
