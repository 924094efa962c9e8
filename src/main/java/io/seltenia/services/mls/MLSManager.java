/*
 * Bridges the multi-language string service to the native "mls" library and to the local language
 * database. The library is loaded when the class is first used. Most text work is done by native
 * methods that need the application path and package name set first, and both update methods set
 * them before generating resources. updateStringResources hands the server payload and the names
 * of the app's string resources to native code, while updateStringResourcesLocally asks native
 * code to generate them without a payload. storeLanguages replaces the DbManager language list
 * from server JSON and records the server's default language id, and getLanguages reads the list
 * back.
 */
package io.seltenia.services.mls;

import android.content.Context;
import android.util.Log;

import io.seltenia.database.DbManager;
import io.seltenia.services.mls.models.Language;
import io.seltenia.shared.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MLSManager {
    private static final String TAG = MLSManager.class.getName();

    static {
        // Runs once at class initialization; if the library cannot be found, loading fails with
        // UnsatisfiedLinkError and no member of this class can be used.
        System.loadLibrary("mls");
    }

    private native static String stringFromJNI();

    protected native static void setApplicationPathAndPackageName(String path, String packageName);

    protected native static boolean checkFileExistence();

    protected native static boolean checkFileExistenceByLanguageId(int id);

    protected native static void setKeyAndValueFromWeb(byte[] bytes);

    protected native static void generateStringResources(String[] stringResourceNames, byte[] bytes);

    protected native static void generateLocalStringResources();

    protected native static String getMLSTextById(int key, int defaultLanguageId);

    public native static String getMLSText(int key);

    public native static void setCurrentLanguage(int languageId);

    protected static void updateStringResources(Context context, byte[] bytes) {
        // The payload is logged after decoding with the platform default charset.
        Log.d(TAG, "update string: " + new String(bytes));
        try {
            // Reflection on the app's generated R.string class gives every public field name,
            // which are the string resource names; the array keeps the field order.
            Class<?> clazz = Class.forName(context.getPackageName() + ".R$string");
            Field[] fields = clazz.getFields();
            String[] stringResourceNames = new String[fields.length];
            for (int i = 0; i < fields.length; i++) {
                stringResourceNames[i] = fields[i].getName();
            }
            // The path and package are set on the native side before generation, the same order
            // updateStringResourcesLocally uses.
            setApplicationPathAndPackageName(Utils.getPackagePath(context), context.getPackageName());
            generateStringResources(stringResourceNames, bytes);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected static void updateStringResourcesLocally(Context context) {
        String apkPath = Utils.getPackagePath(context);
        setApplicationPathAndPackageName(apkPath, context.getPackageName());
        generateLocalStringResources();
    }

    public static ArrayList<Language> getLanguages(Context context) {
        // Opens a new database connection for each call and closes it after reading.
        DbManager dbManager = new DbManager(context);
        dbManager.open();
        ArrayList<Language> languages = dbManager.getLanguages();
        dbManager.close();
        return languages;
    }

    protected static void storeLanguages(Context context, String data) {
        try {
            // A payload that is not a JSON array is caught before anything is deleted, so the
            // stored list stays as it was.
            JSONArray languagesJSON = new JSONArray(data);
            parseAndStoreLanguages(context, languagesJSON);
        } catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * The stored list is cleared, then each entry is inserted as soon as it is parsed. A malformed
     * entry throws partway through, and the entries before it stay inserted.
     */
    private static ArrayList<Language> parseAndStoreLanguages(Context context, JSONArray languagesJSON) throws JSONException {
        DbManager dbManager = new DbManager(context);
        dbManager.open();
        try {
            dbManager.deleteLanguages();
            ArrayList<Language> languages = new ArrayList<Language>();
            for (int i=0; i<languagesJSON.length(); i++) {
                Language language = parseLanguage(context, languagesJSON.getJSONObject(i));
                languages.add(language);
                dbManager.insertLanguage(language);
            }
            return languages;
        } finally {
            dbManager.close();
        }
    }

    private static Language parseLanguage(Context context, JSONObject data) throws JSONException {
        // id and name are required and throw JSONException when absent; iso_code and is_default
        // fall back to an empty string and false.
        int id = data.getInt("id");
        String name = data.getString("name");
        String isoCode = "";
        if (data.has("iso_code")) {
            isoCode = data.getString("iso_code");
        }
        boolean isDefault = false;
        if (data.has("is_default")) {
            isDefault = data.getBoolean("is_default");
        }

        // As a side effect, a default entry overwrites the stored server language id, so with
        // several defaults the last one in the array wins; e.g.
        // [{"id":4,"name":"English","is_default":true}] stores 4.
        if (isDefault) {
            MLSPreferences.setServerLanguageId(context, id);
        }

        return new Language(id, name, isoCode, isDefault);
    }
}
