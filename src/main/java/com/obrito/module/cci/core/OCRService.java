/*
 * Keeps the host's OCR switches in static fields that other classes, such as OCRParam, read
 * directly; openRecOcr and setIsPreview store nothing.
 */
package com.obrito.module.cci.core;

import com.obrito.lib.core.sdk.CRHOCRService;

public class OCRService implements CRHOCRService {

    /**
     * Both flags start as true and change only through the setters, process-wide.
     */
    public static boolean isOpen = true;
    public static boolean isShadow = true;

    @Override
    public void openOcr(boolean isOpen) {
        OCRService.isOpen = isOpen;
    }

    @Override
    public void openRecOcr(boolean isRecOpen) {

    }

    @Override
    public void setIsShadow(boolean isShadow) {
        OCRService.isShadow = isShadow;
    }

    @Override
    public void setIsPreview(boolean isPreview) {

    }


}
