/*
 * Keeps a process-wide registry of active timers keyed by id and builds each timer from an
 * interval in seconds. pushTimer takes a fresh id from a counter persisted in default shared
 * preferences. It picks AlarmKeeper when USE_ALARM is on and the interval is at least 60 seconds,
 * and TimerKeeper otherwise, then registers the timer and starts it. setTimer, killTimer and the
 * clean methods find timers by id or by the tag their callback matches, cancel them and drop them
 * from the registry. The wake-lock methods only forward to CpuWakeLock and log.
 */
package com.dorrobex.nativetimermodule.timers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.dorrobex.nativetimermodule.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class TimerCenter {

    /**
     * The first caller creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static TimerCenter get(Context context) {
        if (null == sInstance) {
            sInstance = new TimerCenter(context);
        }
        return sInstance;
    }

    private Context mContext;
    private static TimerCenter sInstance;
    private Hashtable<Integer, TimerProxy> mTimerList;

    // 如果设置为 false 全部为 TimerKeeper
    // 如果设置为 true 将根据 interval 智能使用 TimerKeeper or AlarmKeeper
    // interval < 60s TimerKeeper ,interval >= 60s AlarmKeeper
    public static final boolean USE_ALARM = true;

    private TimerCenter(Context context) {
        super();
        // The application context lives as long as the process, so holding it in a static
        // singleton does not pin a shorter-lived activity context.
        mContext = context.getApplicationContext();
        mTimerList = new Hashtable<Integer, TimerProxy>();
    }

    public void pushTimer(int interval, boolean loop, int delay, final OnTimesUp cb) {
        int id = getNextTimerId(mContext);
        // 添加计时器
        TimerProxy timer = null;
        // Example: interval 30 gives a TimerKeeper, interval 60 an AlarmKeeper; only AlarmKeeper
        // gets the context, since it needs it to reach the alarm service.
        if ( USE_ALARM && 60 <= interval ) {
            timer = new AlarmKeeper( id, interval, loop, delay );
            timer.setContext(mContext);
        } else {
            timer = new TimerKeeper( id, interval, loop, delay );
        }
        timer.setOnTimesUp(cb);
        // Registering before start matters because a TimerKeeper with a non-positive interval runs
        // its callback on this thread inside start().
        saveTimer(timer);
        timer.start();
    }

    public void setTimer(int timerId, int interval) {
        TimerProxy t = findTimer(timerId);
        if (null != t) {
            // resetInterval restarts the timer only when the new value differs from the stored
            // one.
            t.resetInterval(interval);
        }
    }

    public void killTimer(int... timerIds) {
        for (int timerId : timerIds) {
            TimerProxy t = findTimer(timerId);
            if (null != t) {
                t.cancel();
                // The timer is cancelled before it leaves the registry, so no pending alarm or
                // task is left without an entry to kill it by.
                destroyTimer(timerId);
            }
        }
    }

    public void cleanAllTimer() {
        clean(null);
    }

    public void cleanTimer(String tag) {
        clean(tag);
    }

    public TimerProxy findTimer(int timerId) {
        synchronized (mTimerList) {
            return mTimerList.get(timerId);
        }
    }

    private void saveTimer(TimerProxy t) {
        mTimerList.put(t.id(), t);
    }

    private void destroyTimer(int timerId) {
        mTimerList.remove(timerId);
    }

    public static void acquireCpuWakeLock(Context context) {
        CpuWakeLock.acquireCpuWakeLock(context);
        LogUtil.logd("TimerCenter acquireCpuWakeLock");
    }

    public static void releaseCpuLock() {
        CpuWakeLock.releaseCpuLock();
        LogUtil.logd("TimerCenter releaseCpuLock");
    }

    public static boolean inLock() {
        return CpuWakeLock.inLock();
    }

    // 清理计时器
    private void clean(String tag) {
        synchronized (mTimerList) {
            if (mTimerList.isEmpty()) return;
            if (null != tag) {
                List<Integer> timerIds = new ArrayList<Integer>();
                for (TimerProxy t : mTimerList.values()) {
                    // Matching is delegated to the timer's callback; a timer without a callback
                    // never matches a tag.
                    if (t.compareTo(tag)) {
                        t.cancel();
                        timerIds.add(t.id());
                    }
                }
                LogUtil.logd("TimerCenter clean tag=" + tag
                        + ", size=" + timerIds.size());
                // Removal waits until iteration ends because changing the Hashtable while walking
                // its values view would make the iterator throw ConcurrentModificationException.
                for (Integer id : timerIds) {
                    mTimerList.remove(id);
                }
            } else {
                for (TimerProxy t : mTimerList.values()) {
                    t.cancel();
                }
                mTimerList.clear();
            }
        }
    }

    // 自生成 TIMER ID
    static final String KEY_NEXT_TIMER_ID = "native_timer_id";

    public static int getNextTimerId(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        synchronized (TimerCenter.class) {
            // Ids start at 100 when nothing is stored. The class lock makes read-then-increment
            // atomic across callers, and apply() updates the in-memory value at once, so the next
            // call reads id + 1 even before the disk write ends.
            int id = settings.getInt(KEY_NEXT_TIMER_ID, 100);
            settings.edit().putInt(KEY_NEXT_TIMER_ID, id + 1).apply();
            return id;
        }
    }
}
