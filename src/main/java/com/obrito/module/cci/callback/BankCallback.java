/*
 * Contract through which a bank-card scan stores its result and later asks for it to be delivered.
 */
package com.obrito.module.cci.callback;

import com.obrito.module.cci.model.RecognizeResult;

public interface BankCallback {

    void onResult(RecognizeResult result);

    void upload();
}
