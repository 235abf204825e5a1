/*
 * Holds one host-supplied callback per kind (page progress, client id, extra module, SD url,
 * payment and user agent) in plain mutable fields. Each setter replaces the previous value, null
 * included, and each getter returns whatever was last set, or null if nothing was set yet. Callers
 * must therefore check for null before invoking any of them.
 */
package com.torvora.app.sjkh.interf;

import com.torvora.app.sjkh.sdk.listener.FindClientIdListener;
import com.torvora.app.sjkh.sdk.listener.OnOpenSDUrlListener;
import com.torvora.app.sjkh.sdk.listener.OpenExtraModuleListener;

/**
 * 保存宿主设置的各个监听
 */
public class CRHInterfaceManager {

    private OnCRHWebViewProgressChangeListener mOnCRHWebViewProgressChangeListener;
    private FindClientIdListener mFindClientIdListener;
    private OpenExtraModuleListener mOpenExtraModuleListener;
    private OnOpenSDUrlListener mOnOpenSDUrlListener;
    /**
     * Stored as the raw Pay type, so the generic argument types are not checked here and are up to
     * the caller that invokes apply.
     */
    private Pay mPay;
    private UAListener mUAImp;

    public OnCRHWebViewProgressChangeListener getOnCRHWebViewProgressChangeListener() {
        return mOnCRHWebViewProgressChangeListener;
    }

    public void setOnCRHWebViewProgressChangeListener(OnCRHWebViewProgressChangeListener listener) {
        mOnCRHWebViewProgressChangeListener = listener;
    }

    public FindClientIdListener getFindClientIdListener() {
        return mFindClientIdListener;
    }

    public void setFindClientIdListener(FindClientIdListener findClientIdListener) {
        mFindClientIdListener = findClientIdListener;
    }

    public OpenExtraModuleListener getOpenExtraModuleListener() {
        return mOpenExtraModuleListener;
    }

    public void setOpenExtraModuleListener(OpenExtraModuleListener openExtraModuleListener) {
        mOpenExtraModuleListener = openExtraModuleListener;
    }

    public OnOpenSDUrlListener getOnOpenSDUrlListener() {
        return mOnOpenSDUrlListener;
    }

    public void setOnOpenSDUrlListener(OnOpenSDUrlListener onOpenSDUrlListener) {
        mOnOpenSDUrlListener = onOpenSDUrlListener;
    }

    public Pay getPay() {
        return mPay;
    }

    public void setPay(Pay pay) {
        mPay = pay;
    }

    public UAListener getUAImp() {
        return mUAImp;
    }

    public void setUAImp(UAListener uaImp) {
        mUAImp = uaImp;
    }
}
