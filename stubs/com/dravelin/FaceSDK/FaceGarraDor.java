/*
 * Stand-in for the vendor's native liveness engine (libFaceGarraDor), which can't be had here. Only
 * the members the project calls, written from its callers. Faces come from the FaceDetect stand-in
 * (bright regions of the luma plane); an action is judged from how the one face moves, grows or
 * dims between the frames given since the action began.
 */
package com.dravelin.FaceSDK;

import android.graphics.Rect;

import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.facedetectv1small.GarraDor;

public class FaceGarraDor {

    /** Faces reported in the 34-int data array: 6 ints each from index 3. */
    private static final int MAX_FACES = 5;
    private static final int ONGOING = 1, PASSED = 2;

    private static int width = 480, height = 640;
    /** Frames a still face must hold; movement an action needs and drift a still face may have, in % of face width. */
    private static int stillFrames = 10, activeScale = 20, stillScale = 5;

    private static int action = -1, frames;
    private static float startX, startY, startH, startLuma, minX, maxX, minY, maxY, minW, maxW, minH, maxH, minLuma;

    /** Init: {width, height, eye distance, max frames}. */
    public static synchronized int ivs(int channel, int eyeDistance, int[] config) {
        width = config[0];
        height = config[1];
        action = -1;
        return 0;
    }

    public static int THIDInitGarraDorChannel(int channel, int[] config) {
        return 0;
    }

    /** {method, frames a still face holds, frame scale, active %, still %, ...}; a new method starts a new action. */
    public static synchronized int THIDSetMethod(int channel, int[] method, int n) {
        if (n >= 5) {
            stillFrames = method[1];
            activeScale = method[3];
            stillScale = method[4];
        }
        action = -1;
        return 0;
    }

    /** Uninit. */
    public static synchronized int ivs() {
        action = -1;
        return 0;
    }

    public static int THIDUninitGarraDorChannel(int channel) {
        return 0;
    }

    /**
     * data in: {frame no, mode 3 (track) or 6 (3D check), action}. Frame no 1 gives the face count in
     * data[2] and each face's left, top, right, bottom at 3 + 6i; frame no 2 gives {status, wait,
     * result code} and, in mode 6, the 3D answer in data[3].
     */
    public static synchronized int ivs(byte[] frame, int[] data) {
        if (data[1] == 6) {
            boolean turned = action == GarraDor.kj.ShakeHead.ordinal() ? maxW - minW >= maxW * stillScale / 100
                    : maxH - minH >= maxH * stillScale / 100;
            data[3] = (frames > 0 && turned ? GarraDor.hs.IsLive : GarraDor.hs.Bad3DStructure).ordinal();
            return 0;
        }
        FaceDetect.hs[] faces = detect(frame, width, height);
        if (data[0] == 1) {
            data[2] = faces.length;
            for (int i = 0; i < faces.length; i++) {
                data[3 + 6 * i] = faces[i].ivs;
                data[4 + 6 * i] = faces[i].hs;
                data[5 + 6 * i] = faces[i].kj;
                data[6 + 6 * i] = faces[i].iv;
            }
            return 0;
        }
        GarraDor.hs code = faces.length == 0 ? GarraDor.hs.NoFace : faces.length > 1 ? GarraDor.hs.NotSingleFace
                : track(data[2], faces[0], frame) ? GarraDor.hs.IsLive : GarraDor.hs.NoError;
        data[0] = code == GarraDor.hs.IsLive ? PASSED : ONGOING;
        data[1] = 0;
        data[2] = code.ordinal();
        return 0;
    }

    /** A still luma image of the width given at init: data[0] 1 gives the face count in data[2]. */
    public static synchronized void jniGarraDorProcess(byte[] luma, int[] data) {
        data[2] = detect(luma, width, luma.length / width).length;
    }

    private static FaceDetect.hs[] detect(byte[] frame, int w, int h) {
        FaceDetect.hs[] faces = new FaceDetect.hs[MAX_FACES];
        for (int i = 0; i < MAX_FACES; i++) {
            faces[i] = new FaceDetect.hs();
        }
        int[] count = {MAX_FACES};
        new FaceDetect().ivs(1, frame, w, h, new Rect(0, 0, w, h), 40, w, faces, count);
        FaceDetect.hs[] found = new FaceDetect.hs[Math.min(count[0], MAX_FACES)];
        System.arraycopy(faces, 0, found, 0, found.length);
        return found;
    }

    /** Adds the face to the action's track; true once the action is done. */
    private static boolean track(int act, FaceDetect.hs face, byte[] frame) {
        float x = (face.ivs + face.kj) / 2f, y = (face.hs + face.iv) / 2f, w = face.kj - face.ivs, h = face.iv - face.hs;
        FaceDetect.ivs quality = new FaceDetect.ivs();
        new FaceDetect().ivs(frame, new int[]{face.ivs, face.hs, face.kj, face.iv}, quality, width, height);
        if (act != action) {
            action = act;
            frames = 0;
            startX = minX = maxX = x;
            startY = minY = maxY = y;
            startH = minH = maxH = h;
            minW = maxW = w;
            startLuma = minLuma = quality.kj;
        }
        frames++;
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
        minW = Math.min(minW, w);
        maxW = Math.max(maxW, w);
        minH = Math.min(minH, h);
        maxH = Math.max(maxH, h);
        minLuma = Math.min(minLuma, quality.kj);
        float move = w * activeScale / 100, still = w * stillScale / 100;
        switch (GarraDor.kj.values()[act]) {
            case KeepStill:
                if (Math.abs(x - startX) > still || Math.abs(y - startY) > still) {
                    startX = x;
                    startY = y;
                    frames = 1;
                }
                return frames >= stillFrames;
            case ShakeHead:
                return maxX - minX >= move;
            case NodHead:
                return maxY - minY >= move;
            case TurnLeft:
                return startX - x >= move;
            case TurnRight:
                return x - startX >= move;
            case OpenMouth:
                return maxH - startH >= move;
            case Blink:
                return minLuma < startLuma * (100 - activeScale) / 100 && quality.kj >= startLuma * (100 - stillScale) / 100;
            default:
                return false;
        }
    }
}
