/*
 * Runs once per start intent and does no work beyond handing the id to TimerReceiver.
 */
package com.dorrobex.nativetimermodule;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by TimerReceiver for a looping alarm timer: arms that timer's next alarm, then stops.
 */
public class TimerService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // A missing extra gives -1, which is passed on unchanged.
            int id = intent.getIntExtra(TimerReceiver.TIMER_INTENT_EXTRA, -1);
            TimerReceiver.updateNextTimesup(this, id);
        }
        // stopSelf(startId) leaves the service running if a newer start arrived, and
        // START_NOT_STICKY keeps the system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
