package com.dorrobex.nativetimermodule.timers;

import com.dorrobex.nativetimermodule.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Each start creates a java.util.Timer running on its own non-daemon thread, named with the timer
 * id.
 */
public class TimerKeeper extends TimerProxy {

    public TimerKeeper(int id, int interval, boolean loop, int delay) {
        super(id, interval, loop, delay);
    }

    @Override
    public void start() {
        // Timer( false 非守护线程 true 守护线程 )
        // 守护线程是一种低优先级的线程，守护着系统里的其它普通线程的运行。
        // 当系统里只剩下守护线程的时候，JVM会自动关闭
        _timer = new Timer("native_timer_id_"+id());
        // 处理一次性定时器
        if (!loop()) {
            // A one-shot timer waits for delay plus interval, both in ms. For example, delay 2 s
            // and interval 5 s fire after 7000 ms. A non-positive total fires at once on the
            // caller's thread. The returns skip the loop branch, even when the callback throws.
            try {
                long delay = delay() + interval();
                if ( delay <= 0 ) {
                    onTimesUp(id());
                } else {
                    _timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            LogUtil.writeToFile( "normal timer run.. " + "cpuLock: " + TimerCenter.inLock() );
                            onTimesUp(id());
                        }
                    }, delay);
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        // 处理循环计时器
        try {
            long period = interval();
            // A non-positive period fires once synchronously and schedules nothing, since
            // Timer.schedule rejects a period that is not positive.
            if ( period <= 0 ) {
                onTimesUp(id());
            } else {
                // The first run comes after delay if it is positive, otherwise after one period.
                // With delay 0 and interval 10 s, runs come at 10000 ms, 20000 ms, and so on.
                long delay = 0 < delay() ? delay() : period;
                _timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogUtil.writeToFile( "loop timer run.. " + "cpuLock: " + TimerCenter.inLock() );
                        onTimesUp(id());
                    }
                }, delay, period);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void reset() {
        try {
            // After cancel() _timer is null, so the exception is swallowed and start builds a
            // fresh Timer anyway.
            _timer.cancel();
        } catch (Exception e) {
        }
        start();
    }

    @Override
    public void cancel() {
        try {
            _timer.cancel();
        } catch (Exception e) {
        }
        // A cancelled Timer cannot be scheduled again, so start always creates a new one.
        _timer = null;
    }

    private Timer _timer;
}
