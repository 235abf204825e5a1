/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat;

import android.content.Context;

/**
 * Does nothing: the SDK follows the device's orientation to rotate its video, and no video is rotated here.
 */
public class AnyChatSensorHelper {

    public void InitSensor(Context context) {
    }

    public void DestroySensor() {
    }
}
