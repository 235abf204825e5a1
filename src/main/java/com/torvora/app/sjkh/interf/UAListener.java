package com.torvora.app.sjkh.interf;

/**
 * 宿主提供的 User-Agent，加在 SDK 自己的 User-Agent 之前
 */
public interface UAListener {
    String getUserAgent(String userAgent);
}
