/*
 * Writes info-level logcat lines under one fixed tag, UdeskModule.
 */
package com.dorrobex.udesk.Utils;

import android.util.Log;

public class LogUtil {

	private static final String TAG = "UdeskModule";

	public static void logi(String message) {
		Log.i(TAG, message);
	}
}
