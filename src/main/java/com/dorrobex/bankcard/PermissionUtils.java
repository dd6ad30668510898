/*
 * Gathers the denied permissions and asks for just those in one request. From M on, the answer
 * arrives asynchronously through the activity's onRequestPermissionsResult.
 */
package com.dorrobex.bankcard;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    /**
     * True when every permission is granted. Otherwise asks for the missing ones with requestCode
     * and answers false. Before M the permissions are granted at install.
     */
    public static boolean checkPermissionFirst(Activity activity, int requestCode, String[] permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            // An empty permissions array leaves nothing missing, so the method answers true.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // The request code comes back in the activity's permission callback; a false return means
        // the caller must wait for it.
        activity.requestPermissions(missing.toArray(new String[0]), requestCode);
        return false;
    }
}
