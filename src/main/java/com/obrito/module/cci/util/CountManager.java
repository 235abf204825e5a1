/*
 * Schedules one delayed timeout callback at a time and can cancel it before it fires.
 */
package com.obrito.module.cci.util;

import com.obrito.lib.core.CRHAppCore;

/**
 * Scan timeout: onTimeOut runs once on the UI thread, maxTimeout seconds after startCount, unless
 * endCount comes first.
 */
public class CountManager {

    private final int mMaxTimeout;
    private Runnable mTimeOut;

    public CountManager(int maxTimeout) {
        mMaxTimeout = maxTimeout;
    }

    public void startCount(final TimeOutListener listener) {
        // Cancelling first means a second startCount replaces the pending timeout instead of
        // adding another one.
        endCount();
        mTimeOut = new Runnable() {
            @Override
            public void run() {
                // Cleared before the listener runs, so a later endCount finds nothing to remove
                // and the listener may safely call startCount again.
                mTimeOut = null;
                listener.onTimeOut();
            }
        };
        // The delay is in milliseconds: a maxTimeout of 30 gives 30 * 1000 = 30000.
        CRHAppCore.runUIThread(mTimeOut, mMaxTimeout * 1000);
    }

    public void endCount() {
        if (mTimeOut != null) {
            CRHAppCore.removeUIThread(mTimeOut);
            mTimeOut = null;
        }
    }

    public interface TimeOutListener {
        void onTimeOut();
    }
}
