/*
 * Maps one received call to an integer through a single method.
 */
package com.obrito.lib.core.jsbridge.interfaces;

import com.obrito.lib.core.jsbridge.model.ReceivedModel;

/**
 * 根据收到的调用给出事件Id
 */
public interface EventIdFilter {
    int onEventFilter(ReceivedModel receivedModel);
}
