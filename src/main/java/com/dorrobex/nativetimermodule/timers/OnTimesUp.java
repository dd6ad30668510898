/*
 * compareTo answers whether this callback belongs to a tag; it gives no ordering.
 */
package com.dorrobex.nativetimermodule.timers;

/**
 * What a timer calls when it is up, and how TimerCenter tells which page the timer belongs to.
 */
public interface OnTimesUp {

    boolean compareTo(String tag);

    void onTimesUp(int timerId);
}
