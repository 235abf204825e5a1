/*
 * Adds a fixed clientFlag URL parameter and an exocr user-agent fragment, both only while
 * OCRService.isOpen is true.
 */
package com.obrito.module.cci.core;

import com.obrito.lib.core.info.url.IURLParam;

import java.util.HashMap;
import java.util.Map;

public class OCRParam implements IURLParam {
    private static Map<String, String> map = new HashMap<>();

    static {
        map.put("clientFlag", "20211223");
    }

    @Override
    public Map<String, String> withUrlParamMap() {
        // Returns null rather than an empty map when OCR is off; every instance shares the same
        // static map.
        return OCRService.isOpen ? map : null;
    }

    @Override
    public String withUseAgent() {
        return OCRService.isOpen ? " exocr " : "";
    }

}
