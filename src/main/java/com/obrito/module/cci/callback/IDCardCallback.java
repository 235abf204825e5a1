/*
 * The same two-step contract for ID-card scans: store a result first, then upload it.
 */
package com.obrito.module.cci.callback;

import com.obrito.module.cci.model.RecognizeResult;

public interface IDCardCallback {

    void onResult(RecognizeResult result);

    void upload();
}
