/*
 * Stand-in for the vendor SDK's frame counter (the SDK can't be had here); the screen builds some
 * and keeps none.
 */
package com.dravelin.FaceSDK;

public class FrameCounter {

    public FrameCounter(int frames) {
    }
}
