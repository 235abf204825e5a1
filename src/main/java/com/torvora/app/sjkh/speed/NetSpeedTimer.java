/*
 * Runs NetSpeed on a daemon Timer thread at a fixed rate and posts each rate string to the given
 * Handler, so the text arrives on that Handler's thread. Set the delay and period before
 * startSpeedTimer. Starting cancels any running timer first, and stopping is safe to call
 * repeatedly.
 */
package com.torvora.app.sjkh.speed;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时测网速，每次把网速文本以 what=NET_SPEED_TIMER_DEFAULT 的消息发给 Handler
 */
public class NetSpeedTimer {

    public static final int NET_SPEED_TIMER_DEFAULT = 101010;
    // 未给出间隔时的默认值，毫秒
    private static final int DEFAULT_TIME = 1000;

    private final NetSpeed mNetSpeed;
    private final Handler mHandler;
    private long mDelayTime = DEFAULT_TIME;
    private long mPeriodTime = DEFAULT_TIME;
    private Timer mTimer;

    public NetSpeedTimer(Context context, NetSpeed netSpeed, Handler handler) {
        mNetSpeed = netSpeed;
        mHandler = handler;
    }

    /**
     * @param delayTime 首次测速前的等待，毫秒
     */
    public NetSpeedTimer setDelayTime(int delayTime) {
        // Negative delays become 0, because Timer rejects a negative delay.
        mDelayTime = Math.max(0, delayTime);
        return this;
    }

    /**
     * @param periodTime 测速间隔，毫秒
     */
    public NetSpeedTimer setPeriodTime(int periodTime) {
        // A zero or negative period falls back to 1000 ms, because Timer rejects a period that is
        // not positive.
        mPeriodTime = periodTime > 0 ? periodTime : DEFAULT_TIME;
        return this;
    }

    public synchronized void startSpeedTimer() {
        stopSpeedTimer();
        // Primes the byte-counter baseline so the first scheduled reading reports a real rate
        // rather than the first-call zero.
        mNetSpeed.getNetSpeed();
        mTimer = new Timer("NetSpeedTimer", true);
        mTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The rate string travels as the message obj, tagged with what
                // NET_SPEED_TIMER_DEFAULT.
                Message message = mHandler.obtainMessage(NET_SPEED_TIMER_DEFAULT, mNetSpeed.getNetSpeed());
                mHandler.sendMessage(message);
            }
        }, mDelayTime, mPeriodTime);
    }

    public synchronized void stopSpeedTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
