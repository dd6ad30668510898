/*
 * Tests the timer module. Intervals are given in seconds, and ids count up from 100 in start order
 * within one TimerCenter. Timers under 60 s run on real time, so those tests sleep. Timers of 60 s
 * or more are scheduled as alarms, fired by hand, and handed through TimerReceiver and
 * TimerService. The tests also check the CPU wake lock and that onClean cancels only the calling
 * module's timers.
 */
package com.dorrobex.nativetimermodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.dorrobex.nativetimermodule.timers.TimerCenter;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class NativeTimerMoudleTest {

    private Activity activity;
    private UZWebView webView;
    private NativeTimerMoudle module;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        // TimerCenter is process-wide: each test starts with a fresh one on its own application.
        Field center = TimerCenter.class.getDeclaredField("sInstance");
        center.setAccessible(true);
        // Clearing the static field makes the next TimerCenter.get build a new center, so ids
        // start again at 100.
        center.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
        webView = new UZWebView(activity);
        module = new NativeTimerMoudle(webView);
        // The shadow lets the tests read, peek at and fire scheduled alarms.
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void tearDown() {
        // onClean cancels this module's timers, so no thread or alarm carries over into the next
        // test.
        module.onClean();
    }

    private UZModuleContext call(String params, List<JSONObject> answers) throws Exception {
        return new UZModuleContext(activity, new JSONObject(params), answers::add);
    }

    /**
     * The list is synchronized because timers answer from their own threads while the test thread
     * reads it.
     */
    private List<JSONObject> answers() {
        return Collections.synchronizedList(new ArrayList<JSONObject>());
    }

    @Test
    public void repeatingAndOneShotTimersAnswerUntilStoppedAndLogInDebug() throws Exception {
        // Debug mode makes every timer run add a line to .timer/info.log, which the test checks at
        // the end.
        webView.widgetInfo.debug = true;
        List<JSONObject> loop = answers();
        List<JSONObject> once = answers();
        // cycle is left out, and this timer repeats every second, as the counts below show.
        module.jsmethod_start(call("{\"interval\":1}", loop));
        // With delay 1 the one-shot timer first answers between 1.5 s and 2.5 s, according to the
        // checks below.
        module.jsmethod_start(call("{\"interval\":1,\"cycle\":false,\"delay\":1}", once));
        // The checks fall on half seconds, so each tick has about 0.5 s of margin.
        Thread.sleep(1500);
        assertEquals(1, loop.size());
        assertEquals(0, once.size());
        Thread.sleep(1000);
        assertEquals(2, loop.size());
        // Ids follow start order: the loop got 100 and the one-shot got 101.
        assertEquals(100, loop.get(1).getInt("id"));
        assertEquals(1, once.size());
        assertEquals(101, once.get(0).getInt("id"));

        List<JSONObject> stopped = answers();
        // status comes back as the number 1, not a boolean.
        module.jsmethod_stop(call("{\"ids\":[100]}", stopped));
        assertEquals(1, stopped.get(0).getInt("status"));
        // After the stop the loop stays at 2 answers, and the one-shot timer, already spent, stays
        // at 1.
        Thread.sleep(1200);
        assertEquals(2, loop.size());
        assertEquals(1, once.size());

        List<String> log = Files.readAllLines(new File(UZUtility.getExternaStoragePath() + ".timer/info.log").toPath());
        // Three lines: two loop runs plus one one-shot run.
        assertEquals(3, log.size());
        // Each line starts with a date and a time in the form yyyy-MM-dd HH-mm-ss and a colon,
        // then text that contains "timer run".
        assertTrue(log.get(0), log.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d-\\d\\d-\\d\\d:.*timer run.*"));
    }

    @Test
    public void stopWithoutIdsAndSetIntervalAnswerStatus() throws Exception {
        List<JSONObject> loop = answers();
        module.jsmethod_start(call("{\"interval\":1}", loop));
        List<JSONObject> set = answers();
        // The interval is set in seconds and stored in milliseconds: 2 becomes 2000.
        module.jsmethod_setInterval(call("{\"id\":100,\"interval\":2}", set));
        assertEquals(1, set.get(0).getInt("status"));
        assertEquals(2000L, TimerCenter.get(activity).findTimer(100).interval());
        List<JSONObject> stopped = answers();
        // A stop without an ids list still answers status 1.
        module.jsmethod_stop(call("{}", stopped));
        assertEquals(1, stopped.get(0).getInt("status"));
    }

    @Test
    public void timersOfSixtySecondsGoThroughAlarmsAndLoopsAreArmedAgain() throws Exception {
        // At 59 s the timer stays below the alarm threshold, so no alarm is scheduled.
        module.jsmethod_start(call("{\"interval\":59}", answers()));
        assertEquals(0, alarms.getScheduledAlarms().size());

        List<JSONObject> loop = answers();
        module.jsmethod_start(call("{\"interval\":60}", loop));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The trigger is elapsedRealtime plus 60000 ms.
        assertEquals(SystemClock.elapsedRealtime() + 60000, alarm.triggerAtTime);
        // Firing the alarm sends the broadcast; idling the looper runs TimerReceiver, which
        // answers the page with id 101.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, loop.get(0).getInt("id"));
        // For a looping timer the receiver starts TimerService with the id; it is run by hand
        // because nothing here starts services.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(101, service.getIntExtra(TimerReceiver.TIMER_INTENT_EXTRA, -1));
        Robolectric.buildService(TimerService.class, service).create().startCommand(0, 1);
        // The service arms the next alarm, so exactly one is scheduled again.
        assertEquals(1, alarms.getScheduledAlarms().size());
        module.jsmethod_stop(call("{\"ids\":[101]}", answers()));
        // Stopping the timer cancels its pending alarm.
        assertEquals(0, alarms.getScheduledAlarms().size());

        List<JSONObject> once = answers();
        // A one-shot 60 s timer answers once, starts no service and is removed from the center.
        module.jsmethod_start(call("{\"interval\":60,\"cycle\":false}", once));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(102, once.get(0).getInt("id"));
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
        assertNull(TimerCenter.get(activity).findTimer(102));
    }

    @Test
    public void receiverDropsIntentsWithoutAKnownId() throws Exception {
        List<JSONObject> loop = answers();
        module.jsmethod_start(call("{\"interval\":60}", loop));
        // The receiver is built directly. The first intent has no id, which reads as -1, and 7
        // matches no timer, so neither one answers or starts the service.
        TimerReceiver receiver = new TimerReceiver();
        receiver.onReceive(activity, new Intent(TimerReceiver.ACTION_TIMES_UP));
        receiver.onReceive(activity, new Intent(TimerReceiver.ACTION_TIMES_UP)
                .putExtra(TimerReceiver.TIMER_INTENT_EXTRA, 7));
        assertTrue(loop.isEmpty());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void cpuLockIsHeldBetweenAcquireAndRelease() throws Exception {
        List<JSONObject> acquired = answers();
        module.jsmethod_acquireCpu(call("{}", acquired));
        assertEquals(1, acquired.get(0).getInt("status"));
        // acquireCpu takes the process-wide lock, which is the most recently created wake lock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        List<JSONObject> released = answers();
        module.jsmethod_releaseCpu(call("{}", released));
        assertEquals(1, released.get(0).getInt("status"));
        // After releaseCpu, TimerCenter.inLock reports false.
        assertFalse(TimerCenter.inLock());
    }

    @Test
    public void cleaningAPageCancelsOnlyItsOwnTimers() throws Exception {
        // A second module instance on the same web view plays another page with its own timers.
        NativeTimerMoudle other = new NativeTimerMoudle(webView);
        module.jsmethod_start(call("{\"interval\":60}", answers()));
        other.jsmethod_start(call("{\"interval\":60}", answers()));
        module.onClean();
        assertNull(TimerCenter.get(activity).findTimer(100));
        assertNotNull(TimerCenter.get(activity).findTimer(101));
        // The one alarm left belongs to the other module's 60 s timer.
        assertEquals(1, alarms.getScheduledAlarms().size());
        // tearDown cleans only module, so the other module is cleaned here.
        other.onClean();
    }
}
