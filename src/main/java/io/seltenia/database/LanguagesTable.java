/*
 * Holds the column names and DDL for the languages table, which DbHelper runs when the database is
 * first created.
 */
package io.seltenia.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * Database table responsible for storing Languages.
 */
class LanguagesTable {

    /* Table name */
    public static final String TABLE_LANGUAGES = "languages";

    /* Column names */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String ISO_CODE = "iso_code";
    public static final String IS_DEFAULT = "is_default";

    /* SQL statements */
    private static final String CREATE_TABLE = String.format(
        "CREATE TABLE %s (%s INTEGER, %s TEXT, %s TEXT, %s BOOLEAN )",
        TABLE_LANGUAGES, ID, NAME, ISO_CODE, IS_DEFAULT
    );

    public static void onCreate(SQLiteDatabase db) {
        // Creates columns id INTEGER, name TEXT, iso_code TEXT and is_default BOOLEAN, with no
        // primary key or uniqueness constraint.
        db.execSQL(CREATE_TABLE);
    }

    public static void onUpgrade(SQLiteDatabase db) {
        // not implemented
    }
}
