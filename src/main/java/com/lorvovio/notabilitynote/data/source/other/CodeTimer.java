/*
 * Counts down once a second on the main thread by reposting one Runnable, and hands each value to
 * an optional callback. startTimer resets the count and runs the first tick at once.
 */
package com.lorvovio.notabilitynote.data.source.other;

import android.os.Handler;
import android.os.Looper;

/**
 * The countdown until another code may be asked for.
 */
public class CodeTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private int time;

    /**
     * Reports before decrementing, so the values are 60, 59, …, 0. After 0 is reported, the
     * post-decrement leaves time at -1 and no repost follows.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (null != callback) {
                callback.onTime(time);
            }
            if (time-- > 0) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * With a null callback the countdown still runs, only unreported.
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** Reports 60 at once, then one less each second down to 0, on the main thread. */
    public void startTimer() {
        time = 60;
        tick.run();
    }

    public interface Callback {
        void onTime(int time);
    }
}
