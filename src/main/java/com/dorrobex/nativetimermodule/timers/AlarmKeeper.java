/*
 * Schedules a timer's expiry through the system alarm service instead of an in-process thread.
 * start cancels any alarm this keeper already holds, then sets a wakeup alarm on the
 * elapsed-realtime clock. That alarm broadcasts ACTION_TIMES_UP to TimerReceiver with the timer id
 * as an extra. cancel rebuilds a matching PendingIntent (same component, action and request code)
 * so the alarm service can find the alarm and drop it. The fire time is now plus interval(). A
 * context must be set first, or start and cancel return without doing anything.
 */
package com.dorrobex.nativetimermodule.timers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.dorrobex.nativetimermodule.TimerReceiver;

public class AlarmKeeper extends TimerProxy {

	public static final String ACTION_TIMES_UP = "action_times_up";
	public static final String TIMER_INTENT_EXTRA = "intent_extra_id";

	/**
	 * Starts true so the cancel() inside the first start() skips the alarm-service call; start
	 * sets it false only after an alarm is scheduled.
	 */
	private boolean _canceled = true;

	public AlarmKeeper(int id, int interval, boolean loop, int delay) {
		super(id, interval, loop, delay);
	}

	private void setCanceled(boolean b) {
		_canceled = b;
	}

	private boolean canceled() {
		return _canceled;
	}

	@Override
	public void start() {
		Context context = getContext();
		if ( null == context ) return;
		cancel();

		final int id = id();

		Intent i = new Intent(context, TimerReceiver.class);
		i.setAction(ACTION_TIMES_UP);
		i.putExtra(TIMER_INTENT_EXTRA, id);

		// The timer id doubles as the request code, so each timer owns a distinct PendingIntent;
		// FLAG_UPDATE_CURRENT keeps an existing one and refreshes its extras.
		PendingIntent pi = PendingIntent.getBroadcast( context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		int alarmType = AlarmManager.ELAPSED_REALTIME_WAKEUP;

		long timeRefence = SystemClock.elapsedRealtime();
		// interval() is already in milliseconds, e.g. an interval of 90 seconds fires at
		// elapsedRealtime + 90000.
		long when = timeRefence + interval();

		// Uses the most exact call the running API level offers: idle-exempt exact on 23+, exact
		// on 19+, plain set below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			am.setExactAndAllowWhileIdle(alarmType, when, pi);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(alarmType, when, pi);
		} else {
			am.set(alarmType, when, pi);
		}
		setCanceled(false);
	}

	@Override
	public void reset() {
		start();
	}

	@Override
	public void cancel() {
		if ( canceled() ) return;
		Context context = getContext();
		if ( null == context ) return;

		final int id = id();
		Intent i = new Intent(context, TimerReceiver.class);
		i.setAction(ACTION_TIMES_UP);
		i.putExtra(TIMER_INTENT_EXTRA, id);
		PendingIntent pi = PendingIntent.getBroadcast(context, id, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
		setCanceled(true);
	}
}
