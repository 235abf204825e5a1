/*
 * Holds two private string fields, with no accessors or constructor.
 */
package com.obrito.lib.core.js.http;

/**
 * 上传接口的结果
 */
public class UploadResult {
    private String errorNo;
    private String errorInfo;
}
