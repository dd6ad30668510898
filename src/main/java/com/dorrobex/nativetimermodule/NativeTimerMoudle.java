package com.dorrobex.nativetimermodule;

import com.dorrobex.nativetimermodule.timers.OnTimesUp;
import com.dorrobex.nativetimermodule.timers.TimerCenter;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Script-facing timer module. start, stop and setInterval pass through to tmp_ methods that hand
 * the work to a TimerCenter, which is created on first use and cached in mTimerCenter. Each timer
 * reports a tick by sending {"id": timerId} to the context of the start call. onClean hands this
 * module's tag to cleanTimer and drops the cached center. The acquire and release calls pass
 * straight to TimerCenter's static CPU wake-lock methods. A second path built on java.util.Timer
 * stores its timers in timerVessel.
 */
public class NativeTimerMoudle extends UZModule {

    private final String TAG = getClass().getSimpleName();

    /**
     * Set by timerCenterInstance on first use and reset to null by onClean, so a later call
     * fetches the center again.
     */
    private TimerCenter mTimerCenter;

    public NativeTimerMoudle(UZWebView webView) {
        super(webView);
    }

    /**
     * Maps a timer id to its java.util.Timer and reporting context. Only the repeating branch of
     * timeKepping adds entries, and cancleTimer removes them.
     */
    private HashMap<Integer, KeppingTimer> timerVessel = new HashMap<Integer, KeppingTimer>();

    class KeppingTimer {
        private Timer timer;
        private UZModuleContext moduleContext;

        public KeppingTimer(Timer timer, UZModuleContext moduleContext) {
            super();
            this.timer = timer;
            this.moduleContext = moduleContext;
        }

    }

    public void jsmethod_start(UZModuleContext moduleContext) {
        tmp_jsmethod_alarm(moduleContext);
    }

    public void jsmethod_stop(UZModuleContext moduleContext){
        tmp_jsmethod_killalarm(moduleContext);
    }

    public void jsmethod_setInterval(UZModuleContext moduleContext){
        tmp_jsmethod_setalarm(moduleContext);
    }
    
    /**
     * Replies with status 1 whatever the lock call does.
     */
    public void jsmethod_acquireCpu(UZModuleContext moduleContext){
        TimerCenter.acquireCpuWakeLock(context());
        this.normalCallback(moduleContext, true);
    }
    
    public void jsmethod_releaseCpu(UZModuleContext moduleContext){
        TimerCenter.releaseCpuLock();
        this.normalCallback(moduleContext, true);
    }
    
    /**
     * Reads interval (default 1), cycle (default true) and delay, then registers an OnTimesUp
     * callback with TimerCenter.
     */
    public void tmp_jsmethod_alarm(final UZModuleContext moduleContext) {
        if (getWidgetInfo().debug) {
            // Once switched on here, file logging stays on; nothing in this class turns it off.
            LogUtil.setDebug(true);
        }

        int interval = moduleContext.optInt("interval", 1);
        boolean cycle = moduleContext.optBoolean("cycle", true);
        int delay = moduleContext.optInt("delay");
        OnTimesUp task = new OnTimesUp() {
            
            @Override
            public boolean compareTo(String tag) {
                // Matches the same tag that onClean passes to cleanTimer.
                return myselfTag().equals(tag);
            }
            
            @Override
            public void onTimesUp(int timerId) {
                if (moduleContext != null) {
                    try {
                        JSONObject ret = new JSONObject();
                        ret.put("id", timerId);
                        // Sends with false, unlike the true in normalCallback, so each tick
                        // replies on the same script context.
                        moduleContext.success(ret, false);
                    } catch (JSONException e) {
                    }
                }
            }
        };

        TimerCenter tc = timerCenterInstance();
        // The value returned by pushTimer is not used and start sends no immediate reply. The
        // script learns the timer id from the "id" of the first tick.
        tc.pushTimer(interval, cycle, delay, task);
    }

    public void tmp_jsmethod_setalarm(final UZModuleContext moduleContext) {
        // id and interval are read without explicit defaults. setTimer's outcome is not checked,
        // and the reply is always status 1.
        int timerId = moduleContext.optInt("id");
        int interval = moduleContext.optInt("interval");
        TimerCenter tc = timerCenterInstance();
        tc.setTimer(timerId, interval);
        this.normalCallback(moduleContext, true);
    }

    public void tmp_jsmethod_killalarm(final UZModuleContext moduleContext) {
        JSONArray ids = moduleContext.optJSONArray("ids");
        // If "ids" is missing, the length is 0 and killTimer gets an empty array. optInt turns
        // entries that are not numbers into 0, so [3, "x"] becomes {3, 0}.
        int len = (ids != null ? ids.length() : 0);
        int[] timerIds = new int[len];
        for (int i = 0; i < timerIds.length; ++i) {
            timerIds[i] = ids.optInt(i);
        }
        TimerCenter tc = timerCenterInstance();
        tc.killTimer(timerIds);
        this.normalCallback(moduleContext, true);
    }

    @Override
    protected void onClean() {
        if(mTimerCenter != null){
            mTimerCenter.cleanTimer(myselfTag());
            mTimerCenter = null;
        }
    }

    private String myselfTag() {
        // The tag is this instance's hashCode written as a decimal string.
        return String.valueOf(hashCode());
    }

    private TimerCenter timerCenterInstance() {
        if (mTimerCenter == null) {
            mTimerCenter = TimerCenter.get(context());
        }
        return mTimerCenter;
    }

    private void normalCallback(UZModuleContext moduleContext, boolean status) {
        if (moduleContext != null) {
            try {
                JSONObject ret = new JSONObject();
                // true maps to 1 and false to 0. Every shown caller passes true.
                ret.put("status", (status ? 1 : 0));
                moduleContext.success(ret, true);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Cancels the java.util.Timer stored under timerId and removes its entry. An unknown id leaves
     * the map as it was.
     */
    private void cancleTimer(int timerId) {
        Set<Integer> ids = timerVessel.keySet();
        for (Integer id : ids) {
            if (timerId == id) {
                KeppingTimer vessel = timerVessel.get(id);
                vessel.timer.cancel();
                timerVessel.remove(id);
            }
        }
    }

    /**
     * Repeating timers treat delay and interval as seconds. For example, delay 2 and interval 5
     * give a first run after 2000 ms and then one every 5000 ms, and the timer is stored in
     * timerVessel. A one-shot timer is scheduled after interval passed directly in milliseconds
     * and is not stored.
     */
    private void timeKepping(final UZModuleContext moduleContext, final int id,
                             final int interval, boolean cycle, int delay) {
        Timer timer = new Timer();
        if (cycle) {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (moduleContext != null) {
                        moduleContext.success(json, false);
                    }
                    LogUtil.writeToFile("cycle timer run..");
                }
            };
            timer.schedule(task, delay * 1000, interval * 1000);
            KeppingTimer vessel = new KeppingTimer(timer, moduleContext);
            timerVessel.put(id, vessel);
        } else {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (moduleContext != null) {
                        moduleContext.success(json, false);
                    }
                    LogUtil.writeToFile("delay timer run..");
                }
            };
            timer.schedule(task, interval);
        }
    }

    /**
     * Draws a random id from 0 to 99 and draws again, by recursion, whenever the id is already a
     * key in timerVessel.
     */
    private int creatId() {
        int id = 0;
        Random r = new Random();
        id = r.nextInt(100);
        Set<Integer> ids = timerVessel.keySet();
        for (Integer timerId : ids) {
            if (id == timerId) {
                id = creatId();
            }
        }
        return id;
    }

}
