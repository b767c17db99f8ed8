package com.ralbenix.util;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs a TimerTask every period milliseconds on a background timer thread, from start() until
 * stop(). The first run comes one period after start(). A stopped MyTimeTask cannot be started
 * again: callers make a new one.
 */
public class MyTimeTask {
    private Timer timer;
    private TimerTask task;
    private long period;

    public MyTimeTask(long period, TimerTask task) {
        this.period = period;
        this.task = task;
    }

    public void start() {
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(task, period, period);
        }
    }

    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        task.cancel();
    }
}
