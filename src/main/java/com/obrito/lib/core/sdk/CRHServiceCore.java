/*
 * Keeps one process-wide registry holding a single reference per service type. Registering again
 * replaces the earlier reference. Each getter returns whatever was last registered for its type,
 * or null if nothing was registered.
 */
package com.obrito.lib.core.sdk;

import com.torvora.app.sjkh.sdk.service.LoginService;

/**
 * SDK 服务注册中心：各模块在初始化时注册自己的服务，使用方按需取出，未注册时为 null
 */
public class CRHServiceCore {

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * sees the same registry.
     */
    private static final CRHServiceCore instance = new CRHServiceCore();

    private LoginService mLoginService;
    private CRHLauncher mCRHLauncher;
    private CRHDVideoService mCRHDVideoService;
    private CRHOCRService mCRHOCRService;
    private CRHPatcherService mCRHPatcherService;

    public static CRHServiceCore getInstance() {
        return instance;
    }

    public void registerLoginService(LoginService loginService) {
        mLoginService = loginService;
    }

    /**
     * Plain assignment, with no check for null or for an existing launcher; a later call
     * overwrites the earlier one.
     */
    public void registerCRHLauncher(CRHLauncher launcher) {
        mCRHLauncher = launcher;
    }

    public CRHLauncher getCRHLauncher() {
        return mCRHLauncher;
    }

    public void registerCRHDVideoService(CRHDVideoService videoService) {
        mCRHDVideoService = videoService;
    }

    public CRHDVideoService getCRHDVideoService() {
        return mCRHDVideoService;
    }

    public void registerCRHOCRService(CRHOCRService ocrService) {
        mCRHOCRService = ocrService;
    }

    public CRHOCRService getCRHOCRService() {
        return mCRHOCRService;
    }

    public CRHPatcherService getCRHPatcherService() {
        return mCRHPatcherService;
    }
}
