/*
 * Stand-in for the vendor's native frame converter, which can't be had here: turns an NV21 frame
 * in place by 90 or 270 degrees, mirrored on request.
 */
package com.dravelin.matching;

public class UvcInputAPI {

    /** width x height NV21 becomes height x width, turned clockwise by degrees, then mirrored left to right if mirror is 1. */
    public static void UVCYuvSPMirror(int width, int height, byte[] nv21, int degrees, int mirror) {
        byte[] src = new byte[width * height * 3 / 2];
        System.arraycopy(nv21, 0, src, 0, src.length);
        turn(src, nv21, 0, width, height, 1, degrees, mirror == 1);
        turn(src, nv21, width * height, width / 2, height / 2, 2, degrees, mirror == 1);
    }

    /** One plane of w x h cells of size bytes each, from offset. */
    private static void turn(byte[] src, byte[] dst, int offset, int w, int h, int size, int degrees, boolean mirror) {
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int toX = degrees == 90 ? h - 1 - y : y;
                int toY = degrees == 90 ? x : w - 1 - x;
                if (mirror) {
                    toX = h - 1 - toX;
                }
                for (int b = 0; b < size; b++) {
                    dst[offset + (toY * h + toX) * size + b] = src[offset + (y * w + x) * size + b];
                }
            }
        }
    }
}
