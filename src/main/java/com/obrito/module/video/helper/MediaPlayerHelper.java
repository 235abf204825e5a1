/*
 * Keeps one shared MediaPlayer behind a single eagerly created instance. Each prepare call first
 * stops and releases any current player, then builds, configures and synchronously prepares a new
 * one from an asset descriptor or a path. start plays the prepared player, and stop stops,
 * releases and clears it. Two static checks read the AudioManager, one for a wired headset and one
 * for a music volume of at least half its maximum.
 */
package com.obrito.module.video.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

/**
 * description: MediaPlayer辅助类
 */

public class MediaPlayerHelper {
    /**
     * Created when the class loads; getInstance always returns this object, so every caller shares
     * the same player.
     */
    private static MediaPlayerHelper instance = new MediaPlayerHelper();
    /**
     * Null until a prepare succeeds, and again after stop, a null or empty source, or a failed
     * prepare, so getMediaPlayer may return null.
     */
    private MediaPlayer mMediaPlayer;

    private MediaPlayerHelper() {
    }

    /**
     * 检查是否插入耳机
     */
    public static boolean isWiredHeadsetOn(Context context) {

        // If getSystemService returns null, the method reports that no headset is connected.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            if (audioManager.isWiredHeadsetOn()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 检查音量是否足够
     */
    public static boolean checkVolume(Context context) {
        boolean isEnough = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Multiplying by 1.0 forces floating-point division, so the result is a fraction. For
        // example, a level of 7 out of 15 gives 0.466, which is below 0.5 and not enough, while 8
        // out of 15 gives 0.533, which is enough.
        double calcVolume = currVolume * 1.0 / maxVolume;

        if (calcVolume < 0.5) {
            isEnough = false;
        } else {
            isEnough = true;
        }

        return isEnough;
    }

    public static MediaPlayerHelper getInstance() {
        return instance;
    }

    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }

    public void prepare(AssetFileDescriptor afd) {

        // The old player is discarded before the null check, so passing null still leaves no
        // player.
        if (mMediaPlayer != null) {
            stop();
        }

        if (afd == null) {
            return;
        }

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());

            // Prepares synchronously and blocks the calling thread until the data is ready, so
            // start can follow directly.
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Data that cannot be prepared leaves no player, as a null descriptor does.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Follows the same flow as the descriptor overload but takes the source as a string; null or
     * "" only releases the current player.
     */
    public void prepare(String path) {

        if (mMediaPlayer != null) {
            stop();
        }

        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setDataSource(path);
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be read or decoded leaves no player, as an empty path does.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void start() {
        if (mMediaPlayer == null) {
            return;
        }

        // Does nothing when no player is prepared.
        mMediaPlayer.start();
    }

    public void stop() {

        if (mMediaPlayer == null) {
            return;
        }

        mMediaPlayer.stop();
        mMediaPlayer.release();
        // Clearing the field makes later start and stop calls do nothing and lets prepare skip its
        // own stop.
        mMediaPlayer = null;
    }

}
