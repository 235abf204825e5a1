/*
 * Stand-in for the AnyChat video-chat SDK, which ships native code and needs its own server; neither can be
 * had here. Only the members the project calls, written from its callers. Events are answered from what the
 * code asked for and reach the handlers it registered on the main thread.
 */
package com.bairuitech.anychat;

import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/** Video renderers bound to surfaces, and the user each one shows. */
public class AnyChatVideoHelper {
    private final List<SurfaceHolder> holders = new ArrayList<>();
    private final List<Integer> users = new ArrayList<>();

    public int bindVideo(SurfaceHolder holder) {
        holders.add(holder);
        users.add(-1);
        return holders.size() - 1;
    }

    public void SetVideoUser(int index, int userId) {
        if (index >= 0 && index < users.size()) {
            users.set(index, userId);
        }
    }
}
