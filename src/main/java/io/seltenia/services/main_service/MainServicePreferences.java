/*
 * Stores the single first-run flag that gates MainService's device report in the preferences from
 * the base class's getAuthPreferences; it reads true until written and is written asynchronously
 * with apply.
 */
package io.seltenia.services.main_service;

import android.content.Context;

import io.seltenia.utils.Preferences;

class MainServicePreferences extends Preferences {

    private static final String PREFERENCES_IS_FIRST_RUN = "prefs.is.first.run";

    public static boolean isFirstRun(Context context) {
        return getAuthPreferences(context).getBoolean(PREFERENCES_IS_FIRST_RUN, true);
    }

    public static void setFirstRun(Context context, boolean firstRun) {
        getAuthPreferences(context)
                .edit()
                .putBoolean(PREFERENCES_IS_FIRST_RUN, firstRun)
                .apply();
    }
}
