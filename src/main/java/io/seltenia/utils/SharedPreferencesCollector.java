/*
 * Dumps the default shared preferences as text.
 */
package io.seltenia.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPreferencesCollector {

    /**
     * The default shared preferences, one key=value a line.
     */
    public static String collect(Context context) {
        StringBuilder preferences = new StringBuilder();
        for (Map.Entry<String, ?> entry : PreferenceManager.getDefaultSharedPreferences(context).getAll().entrySet()) {
            // Each value is printed with toString, so a string set prints as [a, b] and a null
            // value prints as null; the line order follows the map that getAll returns.
            preferences.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
        }
        return preferences.toString();
    }
}
