/*
 * Process-wide registry of live KernelHelper instances. The copy-on-write list lets LoginManager
 * iterate it while helpers register or unregister.
 */
package com.torvora.app.sjkh.core;

import com.torvora.app.sjkh.KernelHelper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 记录当前存活的 H5 内核，登录状态变化时由 LoginManager 通知它们的页面
 */
public class KernelManager {

    private static final KernelManager instance = new KernelManager();

    private final List<KernelHelper> mKernels = new CopyOnWriteArrayList<>();

    public static KernelManager getInstance() {
        return instance;
    }

    public void registerKernel(KernelHelper kernel) {
        // The contains check stops a repeated register from adding the same helper a second time.
        if (!mKernels.contains(kernel)) {
            mKernels.add(kernel);
        }
    }

    public void unRegisterKernel(KernelHelper kernel) {
        mKernels.remove(kernel);
    }

    public List<KernelHelper> getKernels() {
        return mKernels;
    }
}
