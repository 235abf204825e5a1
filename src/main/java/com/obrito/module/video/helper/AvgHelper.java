/*
 * Keeps a running integer mean; getAvg truncates, and returns 0 before any add.
 */
package com.obrito.module.video.helper;

public class AvgHelper {
    private int count;
    private int sum;

    public void add(int value) {
        sum += value;
        count++;
    }

    public int getAvg() {
        if (count == 0) {
            return 0;
        }
        return sum / count;
    }
}
