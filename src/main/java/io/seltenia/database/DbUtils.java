/*
 * Maps one row of a languages-table cursor to a Language.
 */
package io.seltenia.database;

import android.database.Cursor;

import io.seltenia.services.mls.models.Language;

class DbUtils {

    /**
     * Returns the language of the cursor's current row; is_default is stored as 1 or 0.
     */
    static Language getLanguageFromCursor(Cursor cursor) {
        // Columns are found by name, so their order in the query does not matter; a missing column
        // throws IllegalArgumentException, and any is_default other than 1 reads as false.
        return new Language(
                cursor.getInt(cursor.getColumnIndexOrThrow(LanguagesTable.ID)),
                cursor.getString(cursor.getColumnIndexOrThrow(LanguagesTable.NAME)),
                cursor.getString(cursor.getColumnIndexOrThrow(LanguagesTable.ISO_CODE)),
                cursor.getInt(cursor.getColumnIndexOrThrow(LanguagesTable.IS_DEFAULT)) == 1
        );
    }
}
