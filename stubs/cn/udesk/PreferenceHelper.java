package cn.udesk;

import android.content.Context;

/**
 * Stand-in for the Udesk SDK's preference helper: one SharedPreferences file a name.
 */
public class PreferenceHelper {

    public static String readString(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void write(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
