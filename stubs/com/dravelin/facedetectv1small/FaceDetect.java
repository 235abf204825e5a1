/*
 * Stand-in for the vendor's native face detector (libFaceDetect), which can't be had here. Only the
 * members the project calls, written from its callers. A face is a bright region of the luma plane:
 * pixels brighter than the area's mean by a margin, joined into regions; the quality of a face is
 * its mean luma.
 */
package com.dravelin.facedetectv1small;

import android.graphics.Rect;

public class FaceDetect {

    /** Luma above the area's mean by this much counts as face. */
    private static final int MARGIN = 40;
    /** Pixels are sampled on a grid of this step. */
    private static final int STEP = 4;

    /** A face rectangle: left, top, right, bottom. */
    public static class hs {
        public int ivs;
        public int hs;
        public int kj;
        public int iv;
    }

    /** What the detector says of a face. */
    public static class FaceResult {
        /** The face's quality: its mean luma (0-255). */
        public float kj;
    }

    /** The quality result that the detector fills. */
    public static class ivs extends FaceResult {
    }

    /** Starts the detector. */
    public int ivs() {
        return 0;
    }

    /** Releases the detector. */
    public int hs() {
        return 0;
    }

    /** RGBA (4 bytes a pixel) to luma. */
    public int ivs(byte[] rgba, byte[] y, int width, int height) {
        for (int i = 0; i < width * height; i++) {
            int r = rgba[4 * i] & 0xff, g = rgba[4 * i + 1] & 0xff, b = rgba[4 * i + 2] & 0xff;
            y[i] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
        }
        return 0;
    }

    /**
     * Finds faces in area of the luma plane: regions whose width lies in [minFace, maxFace].
     * count[0] gives the most to report and gets the number found.
     */
    public int ivs(int mode, byte[] img, int width, int height, Rect area, int minFace, int maxFace, hs[] out, int[] count) {
        int left = Math.max(0, area.left), top = Math.max(0, area.top);
        int cols = (Math.min(width, area.right) - left) / STEP, rows = (Math.min(height, area.bottom) - top) / STEP;
        long sum = 0;
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < cols; c++) {
                sum += img[(top + r * STEP) * width + left + c * STEP] & 0xff;
            }
        }
        int threshold = rows * cols == 0 ? 256 : (int) (sum / (rows * cols)) + MARGIN;
        boolean[] seen = new boolean[rows * cols];
        int[] stack = new int[rows * cols];
        int found = 0;
        for (int start = 0; start < rows * cols; start++) {
            if (seen[start] || (img[(top + start / cols * STEP) * width + left + start % cols * STEP] & 0xff) < threshold) {
                continue;
            }
            int minC = cols, minR = rows, maxC = -1, maxR = -1, n = 0;
            stack[n++] = start;
            seen[start] = true;
            while (n > 0) {
                int cell = stack[--n], r = cell / cols, c = cell % cols;
                minC = Math.min(minC, c);
                maxC = Math.max(maxC, c);
                minR = Math.min(minR, r);
                maxR = Math.max(maxR, r);
                int[] next = {c > 0 ? cell - 1 : -1, c < cols - 1 ? cell + 1 : -1, r > 0 ? cell - cols : -1, r < rows - 1 ? cell + cols : -1};
                for (int k : next) {
                    if (k >= 0 && !seen[k] && (img[(top + k / cols * STEP) * width + left + k % cols * STEP] & 0xff) >= threshold) {
                        seen[k] = true;
                        stack[n++] = k;
                    }
                }
            }
            int faceWidth = (maxC - minC + 1) * STEP;
            if (faceWidth < minFace || faceWidth > maxFace) {
                continue;
            }
            if (found < count[0] && found < out.length) {
                out[found].ivs = left + minC * STEP;
                out[found].hs = top + minR * STEP;
                out[found].kj = left + (maxC + 1) * STEP;
                out[found].iv = top + (maxR + 1) * STEP;
            }
            found++;
        }
        count[0] = found;
        return 0;
    }

    /** The quality of the face at location (left, top, right, bottom): its mean luma. */
    public int ivs(byte[] img, int[] location, ivs out, int width, int height) {
        long sum = 0;
        int n = 0;
        for (int y = Math.max(0, location[1]); y < Math.min(height, location[3]); y++) {
            for (int x = Math.max(0, location[0]); x < Math.min(width, location[2]); x++) {
                sum += img[y * width + x] & 0xff;
                n++;
            }
        }
        out.kj = n == 0 ? 0 : (float) sum / n;
        return 0;
    }
}
