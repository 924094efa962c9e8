/*
 * Gives the current resource configuration as its toString text.
 */
package io.seltenia.utils;

import android.content.Context;

public class ConfigurationUtils {

    public static String collectConfiguration(Context context) {
        return context.getResources().getConfiguration().toString();
    }
}
