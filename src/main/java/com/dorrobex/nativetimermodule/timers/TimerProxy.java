/*
 * Holds the state both timer kinds share: id, interval and delay in seconds, the loop flag, an
 * optional context and a callback. Subclasses supply start, reset and cancel. interval() and
 * delay() turn seconds into milliseconds as longs, so 90 becomes 90000 without int overflow.
 * Firing and tag matching go through the OnTimesUp callback, and they do nothing or return false
 * when no callback is set.
 */
package com.dorrobex.nativetimermodule.timers;

import android.content.Context;

public abstract class TimerProxy {

	private final int _id;
	private boolean _loop;
	private int _interval;
	private int _delay;
	private Context _context;
	private OnTimesUp _onTimesUp;

	/**
	 * Setting the same value again leaves the running countdown untouched; only a real change
	 * triggers the subclass's reset().
	 */
	public final void resetInterval(int interval) {
		if (_interval != interval) {
			_interval = interval;
			reset();
		}
	}

	public final void setContext(Context context) {
		_context = context;
	}

	public final Context getContext() {
		return _context;
	}

	public final void setOnTimesUp(OnTimesUp cb) {
		_onTimesUp = cb;
	}

	public abstract void start();

	public abstract void reset();

	public abstract void cancel();

	public TimerProxy(int id, int interval, boolean loop, int delay) {
		_id = id;
		_interval = interval;
		_loop = loop;
		_delay = delay;
	}

	public final int id() {
		return _id;
	}

	public final boolean loop() {
		return _loop;
	}

	public long interval() {
		return _interval * 1000L;
	}

	public long delay() {
		return _delay * 1000L;
	}

	public final boolean compareTo(String tag) {
		if ( null != _onTimesUp ) {
			return _onTimesUp.compareTo(tag);
		} else {
			return false;
		}
	}

	public final void onTimesUp(int timerId) {
		if ( null != _onTimesUp ) {
			_onTimesUp.onTimesUp(timerId);
		}
	}

}
