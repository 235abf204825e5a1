/*
 * Stand-in for the camera view of librestreaming, in the vendor's fork that the app calls
 * (startRecord(path), setRecordAudioFilter): a camera and encoder library with native code, not to
 * be had here. A plain FrameLayout with the members the app calls: startRecord(path) opens the take
 * at that path and stopRecord() closes it; each audio frame a run hands to pushAudioFrame goes to
 * the audio filter that is set and, while recording, into the take.
 */
package me.lake.librestreaming.ws;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import me.lake.librestreaming.filter.softaudiofilter.RecordAudioFilter;

public class StreamLiveCameraView extends FrameLayout {

    private RecordAudioFilter recordAudioFilter;
    private OutputStream take;

    public StreamLiveCameraView(Context context) {
        super(context);
    }

    public StreamLiveCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(Context context, StreamAVOption avOption) {
    }

    public synchronized void startRecord(String path) {
        stopRecord();
        try {
            take = new FileOutputStream(path);
        } catch (IOException e) {
            take = null;
        }
    }

    public synchronized void stopRecord() {
        if (take != null) {
            try {
                take.close();
            } catch (IOException ignored) {
            }
            take = null;
        }
    }

    public void destroy() {
        stopRecord();
    }

    public void setRecordAudioFilter(RecordAudioFilter recordAudioFilter) {
        this.recordAudioFilter = recordAudioFilter;
    }

    /** One frame of 16-bit little-endian PCM from the microphone, as the library's audio thread hands it on. */
    public synchronized void pushAudioFrame(byte[] pcm) {
        RecordAudioFilter filter = recordAudioFilter;
        if (filter != null) {
            filter.onFrame(ByteBuffer.wrap(pcm), pcm.length);
        }
        if (take != null) {
            try {
                take.write(pcm);
            } catch (IOException e) {
                stopRecord();
            }
        }
    }
}
