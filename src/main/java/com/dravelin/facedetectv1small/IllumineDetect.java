/*
 * Loads two native libraries when the class is first initialized, ignoring any failure so
 * initialization never throws.
 */
package com.dravelin.facedetectv1small;

@Deprecated
public class IllumineDetect {

    static{
        try{
            System.loadLibrary("FaceDetect");
        }catch(Throwable e){

        }
        try{
            System.loadLibrary("FaceGarraDor");

        }catch(Throwable e){

        }
    }

    public int ivs() {
        throw null;
    }
}
