/*
 * Stand-in for librestreaming's audio and video settings (see StreamLiveCameraView): the app builds
 * it with its defaults and hands it on.
 */
package me.lake.librestreaming.ws;

public class StreamAVOption {
}
