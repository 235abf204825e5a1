/*
 * Stand-in for the vendor SDK's frame cache (the SDK can't be had here): keeps the best frames,
 * ranked by their face's quality.
 */
package com.dravelin.FaceSDK;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FaceFrameCache {

    private final int max;
    private final List<Map.Entry<FaceRecord, byte[]>> frames = new ArrayList<>();

    public FaceFrameCache(int max) {
        this.max = max;
    }

    /** Keeps a copy of the frame; past max, the frame of the poorest face goes. */
    public synchronized void addFrame(FaceRecord record, byte[] frame) {
        frames.add(new AbstractMap.SimpleEntry<>(record, frame.clone()));
        Collections.sort(frames, new Comparator<Map.Entry<FaceRecord, byte[]>>() {
            @Override
            public int compare(Map.Entry<FaceRecord, byte[]> a, Map.Entry<FaceRecord, byte[]> b) {
                return Float.compare(b.getKey().quality, a.getKey().quality);
            }
        });
        while (frames.size() > max) {
            frames.remove(frames.size() - 1);
        }
    }

    /** The frames kept, best face first. */
    public synchronized Map<FaceRecord, byte[]> getFrames() {
        Map<FaceRecord, byte[]> map = new LinkedHashMap<>();
        for (Map.Entry<FaceRecord, byte[]> entry : frames) {
            map.put(entry.getKey(), entry.getValue());
        }
        return map;
    }

    public synchronized void clear() {
        frames.clear();
    }
}
