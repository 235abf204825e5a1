/*
 * Response body of the image upload call, holding an error number and an error message as strings.
 */
package com.obrito.module.cci.http;

public class ReUpload {

    private String errorNo;
    private String errorInfo;

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getErrorNo() {
        return errorNo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorNo(String errorNo) {
        this.errorNo = errorNo;
    }


}
