/*
 * Stand-in for the vendor SDK's face record (the SDK can't be had here): a face result kept with a
 * cached frame.
 */
package com.dravelin.FaceSDK;

import com.dravelin.facedetectv1small.FaceDetect;

public class FaceRecord {

    final float quality;

    public FaceRecord(FaceDetect.FaceResult face) {
        quality = face.kj;
    }
}
