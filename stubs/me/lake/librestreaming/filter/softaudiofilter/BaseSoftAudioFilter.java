/*
 * Stand-in for librestreaming's base software audio filter (see StreamLiveCameraView): onFrame
 * leaves the frame as it is and says so by returning false.
 */
package me.lake.librestreaming.filter.softaudiofilter;

public class BaseSoftAudioFilter {

    public boolean onFrame(byte[] orignBuff, byte[] targetBuff, long presentationTimeMs, int sequenceNum) {
        return false;
    }
}
