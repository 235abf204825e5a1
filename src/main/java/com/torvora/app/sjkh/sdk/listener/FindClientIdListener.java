/*
 * Callback receiving the client id string.
 */
package com.torvora.app.sjkh.sdk.listener;

/**
 * H5 找到客户号后通知宿主
 */
public interface FindClientIdListener {
    void notify(String clientId);
}
