package com.dorrobex.nativetimermodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorrobex.nativetimermodule.timers.TimerCenter;
import com.dorrobex.nativetimermodule.timers.TimerProxy;

/**
 * Handles the broadcast sent when a timer is due. It reads the timer id from the intent, looks the
 * timer up in TimerCenter and runs its onTimesUp. A looping timer is then handed to TimerService
 * to be scheduled again, and any other timer is removed from TimerCenter.
 */
public class TimerReceiver extends BroadcastReceiver {

    public static final String TIMER_INTENT_EXTRA = "intent_extra_id";

    public static final String ACTION_TIMES_UP = "action_times_up";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        // -1 stands for a missing extra. Any negative id is dropped before the action is checked.
        final int id = intent.getIntExtra(TIMER_INTENT_EXTRA, -1);
        if (id < 0) {
            LogUtil.loge("got intent without Timer Id");
            return;
        }

        LogUtil.logTimeCamp("TimerReceiver onReceive id=" + id);
        String action = intent.getAction();
        // Any other action is ignored. An id that TimerCenter no longer knows is also ignored.
        if (ACTION_TIMES_UP.equals(action)) {
            LogUtil.writeToFile("TimerReceiver H5 timer run: id=" + id + ", cpuLock="
                    + TimerCenter.inLock());
            TimerCenter tc = TimerCenter.get(context);
            TimerProxy timer = tc.findTimer(id);
            if (timer != null) {
                timer.onTimesUp(id);
                // The next run is scheduled only after onTimesUp has returned, by passing the id
                // to TimerService. A timer that does not loop is killed in TimerCenter.
                if (timer.loop()) {
                    startService(context, id);
                } else {
                    tc.killTimer(id);
                }
            }
        }
    }

    /**
     * Finds the timer by id and restarts it through start(). An id that is not found does nothing.
     */
    static void updateNextTimesup(Context context, int timerId) {
        TimerCenter tc = TimerCenter.get(context);
        TimerProxy timer = tc.findTimer(timerId);
        if (timer != null) {
            updateNextTimesup(timer);
        }
    }

    static void updateNextTimesup(TimerProxy timer) {
        timer.start();
    }

    static void startService(Context context, int timerId) {
        // TimerService receives the timer id in the same extra key that onReceive reads.
        Intent ii = new Intent(context, TimerService.class);
        ii.putExtra(TIMER_INTENT_EXTRA, timerId);
        context.startService(ii);
    }

}
