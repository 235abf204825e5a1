package com.obrito.lib.core.uti;

import java.util.Timer;
import java.util.TimerTask;

public class TimerHelper {

    private Timer mTimer;

    public boolean isTimerStart(){
        return mTimer != null;
    }
    /**
     * 开始计时
     *
     * @param timerTask
     * @param delay
     * @param period
     */
    public void startTimer(TimerTask timerTask, long delay, long period) {
        // A call while a timer is running is ignored, so stop first. A TimerTask can be scheduled
        // only once, so pass a new one each time.
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(timerTask, delay, period);
        }
    }


    /** One-shot form: runs the task once after delay. */
    public void startTimer(TimerTask timerTask, long delay) {
        if (mTimer == null) {
            mTimer = new Timer();
            mTimer.schedule(timerTask, delay);
        }
    }

    /**
     * 结束计时
     */
    public void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
