/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package com.obrito.lib.core.jsbridge;

/**
 * JS桥异常
 */
public class JsBridgeException extends RuntimeException {
    public JsBridgeException(String message) {
        super(message);
    }
}
