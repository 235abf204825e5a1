package com.pelrofen.intsigsdklib.vpumorecardpic.key;

/**
 * Outcome of one still-image recognition by ICCardUtil.recognizeCard.
 */
public interface IRecogStatusListener {

    void onRecognizeError(int errorCode);

    void onRecognizeSuccess(String resultJson, String path);
}
