/*
 * Gathers device facts for reports. getDeviceInfo fills a ContentValues with strings and numbers
 * under fixed key names, and getAvailableInternalMemorySize reads the free space on the data
 * partition.
 */
package io.seltenia.utils;

import android.app.ActivityManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.FeatureInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class DeviceUtils {

    /**
     * Device facts under the keys that MainService sends.
     */
    public static ContentValues getDeviceInfo(Context context) {
        ContentValues values = new ContentValues();

        // The mask keeps only the screen size bits; LARGE and XLARGE count as tablet, and NORMAL
        // and SMALL count as phone.
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        values.put("key.device.type",
                screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone");
        values.put("key.os.version", Build.VERSION.RELEASE);
        values.put("key.device.model", Build.MODEL);
        values.put("key.device.product", Build.PRODUCT);

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        // Total RAM in bytes, stored as a long.
        values.put("key.total.memory", memoryInfo.totalMem);

        values.put("key.device.brand", Build.BRAND);
        values.put("key.device.build", Build.DISPLAY);

        // The system gives null when it has no features.
        FeatureInfo[] availableFeatures = context.getPackageManager().getSystemAvailableFeatures();
        StringBuilder features = new StringBuilder();
        for (int i = 0; availableFeatures != null && i < availableFeatures.length; i++) {
            if (availableFeatures[i].name != null) {
                // Names are joined with commas and no leading comma, so two features a and b give
                // "a,b"; entries without a name are skipped.
                features.append(features.length() == 0 ? "" : ",").append(availableFeatures[i].name);
            }
        }
        values.put("key.device.features", features.toString());

        // The debuggable flag of the installed app chooses between debug and release.
        boolean debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        values.put("key.device.environment", debuggable ? "debug" : "release");
        return values;
    }

    /**
     * Free bytes of the data directory.
     */
    public static long getAvailableInternalMemorySize() {
        // The result is the number of bytes on the data partition that are free for apps to use.
        return new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes();
    }
}
