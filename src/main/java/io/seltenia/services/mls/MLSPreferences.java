/*
 * Holds the persisted state of the multi-language service: the chosen and server-default language
 * ids, three policy values, and a flag saying whether strings must be fetched again. Every int
 * reads as -1 until written, which matches none of MLSService's policy constants. The update flag
 * reads true until written, so the first start goes to the server. Values are stored as given; the
 * load and current-language setters in MLSService map unknown values to a fallback before calling
 * here. Writes use apply, so they reach storage asynchronously but later reads in the same process
 * see them.
 */
package io.seltenia.services.mls;

import android.content.Context;

import io.seltenia.utils.Preferences;

class MLSPreferences extends Preferences {

    /**
     * Despite the key text, this holds the current language id that updateCurrentLanguage and
     * setCurrentLanguage write.
     */
    private static final String PREFERENCES_CURRENT_LANGUAGE_ID = "prefs.default.lang.id";
    /**
     * Written as a side effect of parsing the server language list, from the entry flagged
     * is_default.
     */
    private static final String PREFERENCES_SERVER_DEFAULT_LANGUAGES_ID = "prefs.server.default.lang.id";
    private static final String PREFERENCES_LOAD_LANGUAGES_POLICY = "prefs.load.languages.policy";
    private static final String PREFERENCES_UPDATE_LANGUAGES_POLICY = "prefs.update.languages.policy";
    private static final String PREFERENCES_CURRENT_LANGUAGE_POLICY = "prefs.default.language.policy";
    private static final String PREFERENCES_NEED_UPDATE = "prefs.need.update";

    public static int getCurrentLanguageId(Context context) {
        return getAuthPreferences(context).getInt(PREFERENCES_CURRENT_LANGUAGE_ID, -1);
    }

    public static void setCurrentLanguageId(Context context, int currentLanguageId) {
        getAuthPreferences(context)
                .edit()
                .putInt(PREFERENCES_CURRENT_LANGUAGE_ID, currentLanguageId)
                .apply();
    }

    public static int getServerLanguageId(Context context) {
        return getAuthPreferences(context).getInt(PREFERENCES_SERVER_DEFAULT_LANGUAGES_ID, -1);
    }

    public static void setServerLanguageId(Context context, int defaultLanguageId) {
        getAuthPreferences(context)
                .edit()
                .putInt(PREFERENCES_SERVER_DEFAULT_LANGUAGES_ID, defaultLanguageId)
                .apply();
    }

    public static int getLanguagesLoadingPolicy(Context context) {
        return getAuthPreferences(context).getInt(PREFERENCES_LOAD_LANGUAGES_POLICY, -1);
    }

    public static void setLanguagesLoadingPolicy(Context context, int languagesLoadingPolicy) {
        getAuthPreferences(context)
                .edit()
                .putInt(PREFERENCES_LOAD_LANGUAGES_POLICY, languagesLoadingPolicy)
                .apply();
    }

    public static int getUpdatePolicy(Context context) {
        return getAuthPreferences(context).getInt(PREFERENCES_UPDATE_LANGUAGES_POLICY, -1);
    }

    public static void setUpdatePolicy(Context context, int updateLanguagesPolicy) {
        getAuthPreferences(context)
                .edit()
                .putInt(PREFERENCES_UPDATE_LANGUAGES_POLICY, updateLanguagesPolicy)
                .apply();
    }

    public static int getCurrentLanguagePolicy(Context context) {
        return getAuthPreferences(context).getInt(PREFERENCES_CURRENT_LANGUAGE_POLICY, -1);
    }

    public static void setCurrentLanguagePolicy(Context context, int currentLanguagePolicy) {
        getAuthPreferences(context)
                .edit()
                .putInt(PREFERENCES_CURRENT_LANGUAGE_POLICY, currentLanguagePolicy)
                .apply();
    }

    public static boolean needUpdate(Context context) {
        // Reads true until written; an UPDATE push for the current version sets it, and it is
        // cleared only after server strings are applied.
        return getAuthPreferences(context).getBoolean(PREFERENCES_NEED_UPDATE, true);
    }

    public static void setNeedUpdate(Context context, boolean needUpdate) {
        getAuthPreferences(context)
                .edit()
                .putBoolean(PREFERENCES_NEED_UPDATE, needUpdate)
                .apply();
    }
}
