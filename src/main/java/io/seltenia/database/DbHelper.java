/*
 * SQLiteOpenHelper for the local database file tmt.db, handing schema creation and upgrade to
 * LanguagesTable.
 */
package io.seltenia.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class which provides openHelper for SQLite local database.
 */
class DbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "tmt.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for databases created with an older
     * version.
     */
    private static final int DATABASE_VERSION = 1;

    public DbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LanguagesTable.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LanguagesTable.onUpgrade(db);
    }

}
