/*
 * Reports the installed app's version code as a string.
 */
package io.seltenia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtils {

    /**
     * The application's versionCode, or null when its package cannot be found.
     */
    public static String getAppVersionCode(Context context) {
        try {
            // versionCode is an int, so a version code of 7 comes back as "7".
            return String.valueOf(context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
