package com.obrito.module.cci.util;

import com.obrito.module.cci.model.RecognizeResult;

/**
 * What a detect thread reports to its manager: a recognised card, or a card seen before it is read.
 */
public interface ResultListener {

    void onResult(RecognizeResult recognizeResult);

    void onPreSuccess();
}
