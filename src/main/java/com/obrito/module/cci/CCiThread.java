/*
 * Holds process-wide statics, including a single-thread scheduled executor that CciBankCardManager
 * uses to initialize its engine in the background.
 */
package com.obrito.module.cci;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class CCiThread {

    public static final Object PHOTO_ENGINE_LOCKER = new Object();

    public static final Object BANK_ENGINE_LOCKER = new Object();

    public static Executor mExecutor = Executors.newScheduledThreadPool(1);
}
