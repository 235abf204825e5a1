/*
 * Replaces only the recognition step of DetectThread; frame queuing and result delivery stay in
 * the base class.
 */
package com.obrito.module.cci.util;

import com.obrito.module.cci.model.RecognizeResult;
import com.pelrofen.ccrengine.CCREngine;

/**
 * DetectThread for bank cards: each frame goes to the bank engine it was given.
 */
public class BankDetectThread extends DetectThread {

    private final CCREngine mEngine;

    public BankDetectThread(CCREngine engine, ResultListener listener) {
        super(listener);
        mEngine = engine;
    }

    @Override
    protected RecognizeResult recognize(byte[] nv21, int width, int height) {
        // A null engine counts as "no card", so the thread keeps consuming frames without failing.
        CCREngine.ResultData data = mEngine == null ? null : mEngine.recognize(nv21, width, height);
        if (data == null) {
            return null;
        }
        // A frame is written to disk only on a hit, and each hit overwrites the same file name.
        return new RecognizeResult(data, saveFrame(nv21, width, height, "CCIBank.jpg"));
    }
}
