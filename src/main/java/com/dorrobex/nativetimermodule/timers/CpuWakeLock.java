/*
 * Keeps at most one lock in a static field; all three methods synchronize on the class.
 */
package com.dorrobex.nativetimermodule.timers;

import android.content.Context;
import android.os.PowerManager;

/**
 * One process-wide partial wake lock, so the CPU keeps running the timers while the screen is off.
 */
public class CpuWakeLock {

    private static PowerManager.WakeLock sCpuWakeLock;

    public static synchronized void acquireCpuWakeLock(Context context) {
        // A second acquire does nothing, so one release undoes any number of acquires.
        if (sCpuWakeLock != null) {
            return;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        sCpuWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "nativetimer:cpu");
        sCpuWakeLock.acquire();
    }

    public static synchronized void releaseCpuLock() {
        if (sCpuWakeLock != null) {
            // Releasing a lock that is not held throws, hence the check.
            if (sCpuWakeLock.isHeld()) {
                sCpuWakeLock.release();
            }
            // Clearing the field lets the next acquire create a fresh lock.
            sCpuWakeLock = null;
        }
    }

    public static synchronized boolean inLock() {
        return sCpuWakeLock != null && sCpuWakeLock.isHeld();
    }
}
