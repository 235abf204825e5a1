/*
 * Stand-in for the audio filter of the vendor's librestreaming fork (see StreamLiveCameraView): it
 * gets each microphone frame of the camera view it is set on.
 */
package me.lake.librestreaming.filter.softaudiofilter;

import java.nio.ByteBuffer;

public abstract class RecordAudioFilter {

    public abstract void onFrame(ByteBuffer buffer, int size);
}
