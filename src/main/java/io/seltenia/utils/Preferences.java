/*
 * Static getters and setters for the application id and secret, both kept as strings in one
 * private SharedPreferences file reached through getAuthPreferences.
 */
package io.seltenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences {

	private static final String PREFERENCES_AUTH = "prefs.authentication";
	
	private static final String APPLICATION_ID = "tmt.application.id";
	
	private static final String APPLICATION_SECRET = "tmt.application.secret";


	public static String getApplicationId(Context context) {
		// Returns null when no id has been stored yet.
		return getAuthPreferences(context).getString(APPLICATION_ID, null);
	}

	public static void setApplicationId(Context context, String token) {
		// apply writes to disk in the background, but later reads in this process see the new
		// value at once.
		getAuthPreferences(context).edit().putString(APPLICATION_ID, token).apply();
	}
	
	public static String getApplicationSecret(Context context) {
		return getAuthPreferences(context).getString(APPLICATION_SECRET, null);
	}

	public static void setApplicationSecret(Context context, String token) {
		getAuthPreferences(context).edit().putString(APPLICATION_SECRET, token).apply();
	}	
	
	protected static SharedPreferences getAuthPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_AUTH, Context.MODE_PRIVATE);
	}

}
