/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

/** Binds video renderers to surfaces; no video is drawn here, so a binding is only its index. */
public class AnyChatVideoHelper {
    private int bound;

    public int bindVideo(SurfaceHolder holder) {
        return bound++;
    }

    public void SetVideoUser(int index, int userId) {
    }
}
