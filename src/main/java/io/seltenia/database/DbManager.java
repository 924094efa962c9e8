/*
 * Wraps a writable SQLite database that stores Language records. open must be called before any
 * other method, since every query and write uses the handle it sets, and close releases it through
 * the helper. Rows are written from Language getters and read back through
 * DbUtils.getLanguageFromCursor.
 */
package io.seltenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import io.seltenia.services.mls.models.Language;

import java.util.ArrayList;

/**
 * Class which provides access to the local database.
 */
public class DbManager {

    private DbHelper mDbHelper;
    private SQLiteDatabase mDb;

    public DbManager(Context context) {
        mDbHelper = new DbHelper(context);
    }

    public void open() throws SQLException {
        // Until this runs mDb is null, so inserts, deletes and queries fail with a
        // NullPointerException.
        mDb = mDbHelper.getWritableDatabase();
    }

    public void close() {
        mDbHelper.close();
    }

    /* ************************  LANGUAGES MANAGER SECTION  ************************ */

    /**
     * Inserts language to local database.
     */
    public void insertLanguage(Language language) {

        ContentValues values = new ContentValues();
        values.put(LanguagesTable.ID, language.getId());
        values.put(LanguagesTable.IS_DEFAULT, language.isDefault());
        values.put(LanguagesTable.ISO_CODE, language.getIsoCode());
        values.put(LanguagesTable.NAME, language.getName());

        // The table has no key on id, so inserting the same language twice stores two rows.
        mDb.insert(LanguagesTable.TABLE_LANGUAGES, null, values);
    }

    /**
     * Deletes all languages from local database.
     */
    public void deleteLanguages() {
        // A null where clause removes every row.
        mDb.delete(LanguagesTable.TABLE_LANGUAGES, null, null);
    }

    /**
     * Returns all languages which are saved in local database.
     */
    public ArrayList<Language> getLanguages() {
        ArrayList<Language> rv = new ArrayList<Language>();

        Cursor cursor = mDb.query(LanguagesTable.TABLE_LANGUAGES, null, null, null, null, null, null);
        // The cursor starts before the first row, so moveToNext visits every row; an empty table
        // yields an empty list.
        while (cursor.moveToNext()) {
            rv.add(DbUtils.getLanguageFromCursor(cursor));
        }
        cursor.close();
        return rv;
    }

    /**
     * Returns language from local database with given id.
     */
    public Language getLanguageById(int id) {
        Language rv = null;

        Cursor cursor = mDb.query(LanguagesTable.TABLE_LANGUAGES, null, LanguagesTable.ID + "=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // Only the first matching row is read; with no match the result stays null.
        if (cursor.moveToNext()) {
            rv = DbUtils.getLanguageFromCursor(cursor);
        }
        cursor.close();
        return rv;
    }

}
