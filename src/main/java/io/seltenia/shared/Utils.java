/*
 * Gives the path of the directory that holds the application's private data.
 */
package io.seltenia.shared;

import android.content.Context;

public class Utils {

    /**
     * The application's data directory, where the native library keeps its files.
     */
    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
