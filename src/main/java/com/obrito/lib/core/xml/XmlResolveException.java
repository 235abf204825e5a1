/*
 * Unchecked exception carrying a message, so lookups can fail without callers having to declare
 * it.
 */
package com.obrito.lib.core.xml;

/**
 * xml 查找异常
 */
public class XmlResolveException extends RuntimeException {
    public XmlResolveException(String message) {
        super(message);
    }
}
