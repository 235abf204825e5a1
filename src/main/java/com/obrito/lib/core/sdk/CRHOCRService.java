/*
 * Switches for document recognition: turning OCR and its recognition step on or off, and setting
 * whether shadow and preview are used.
 */
package com.obrito.lib.core.sdk;

/**
 * 证件识别参数配置服务
 */
public interface CRHOCRService {

    void openOcr(boolean isOpen);

    void openRecOcr(boolean isRecOpen);

    void setIsShadow(boolean isShadow);

    void setIsPreview(boolean isPreview);
}
