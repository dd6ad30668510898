package com.dorrobex.nativetimermodule;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Static logging helpers for the timer module. Every console-style method has an empty body, so
 * writeToFile is the only one that produces output. It appends timestamped lines to an info.log
 * file in a .timer folder under external storage, but only after setDebug(true) has been called.
 */
public class LogUtil {

    /**
     * Builds the timestamp prefix for each file line. The pattern uses hyphens between hours,
     * minutes and seconds.
     */
    private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",
            Locale.getDefault());

    /**
     * Gate for writeToFile. It starts false and changes only through setDebug, which
     * NativeTimerMoudle calls when the widget runs in debug mode.
     */
    private static boolean IN_DEBUG = false;

    private static final boolean DEBUG = false;

    private static final String TAG = "ldx";

    private static String nowTimeFormatStr() {
        Date now = new Date();
        String timestr = formatter.format(now);
        return timestr;
    }

    public static void setDebug(boolean debug) {
        IN_DEBUG = debug;
    }

    public static void log(String tag, String message) {
    }

    public static void logd(String message) {
    }

    public static void logv(String message) {
    }

    public static void loge(String message) {
    }

    public static void logi(String message) {
    }

    public static void logw(String message) {
    }

    static long sLastTimeCamp = System.currentTimeMillis();

    public static void logTimeCamp(String msg) {
    }

    /**
     * Creates the .timer folder when it is missing, then appends one line in the form
     * "timestamp:message" followed by a newline. Any exception is printed and swallowed, so
     * logging never reaches the caller.
     */
    public static final void writeToFile(String str) {
        if (!IN_DEBUG) {
            return;
        }
        logv(str);
        try {
            String path = UZUtility.getExternaStoragePath() + ".timer/";
            File f = new File(path, "info.log");
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            // The true flag opens the file in append mode, so earlier lines are kept.
            // try-with-resources closes the stream even when the write fails.
            try (FileOutputStream fos = new FileOutputStream(f, true)) {
                String timestr = nowTimeFormatStr();
                str = timestr + ":" + str + "\n";
                fos.write(str.getBytes());
                fos.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
