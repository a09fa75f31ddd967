/*
 * Stores RecentCodef records in one SQLite table keyed by id. saveRecentCodef writes a whole
 * record, replacing any row with that id, and getRecentCodef rebuilds a record from its row. The
 * helper opens or creates the database on the first getWritableDatabase or getReadableDatabase
 * call.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sellenex.codefellow.models.RecentCodef;

/**
 * Keeps each user's latest code on the device: one row per id (the user's id).
 */
public class RecentCodefDbHandler extends SQLiteOpenHelper {
    private static final String DB_NAME = "recent_codef.db";
    private static final String TABLE = "recent_codef";
    /**
     * This order matches the column indexes 0 to 7 read in getRecentCodef, so any change here
     * needs the same change there.
     */
    private static final String[] COLUMNS = {"id", "code", "judgeid", "languagename", "dropdownposition",
            "filename", "filepath", "timestamp"};

    public RecentCodefDbHandler(Context context) {
        // Schema version 1; raising this number runs onUpgrade on existing databases.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, code TEXT, judgeid INTEGER,"
                + " languagename TEXT, dropdownposition INTEGER, filename TEXT, filepath TEXT, timestamp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, so every saved record is discarded.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /** Inserts the record, or replaces the one saved under the same id. */
    public void saveRecentCodef(RecentCodef codef) {
        ContentValues values = new ContentValues();
        values.put("id", codef.getId());
        values.put("code", codef.getCode());
        values.put("judgeid", codef.getJudgeid());
        values.put("languagename", codef.getLanguagename());
        values.put("dropdownposition", codef.getDropdownposition());
        values.put("filename", codef.getFilename());
        values.put("filepath", codef.getFilepath());
        values.put("timestamp", codef.getTimestamp());
        // Because id is the primary key, CONFLICT_REPLACE deletes the old row and inserts the new
        // one, so each id keeps only the record saved last.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The record saved under this id, or null. */
    public RecentCodef getRecentCodef(String id) {
        // The id is passed as a bound argument for "id = ?". Try-with-resources closes the cursor
        // on every path, including the early null return.
        try (Cursor cursor = getReadableDatabase().query(TABLE, COLUMNS, "id = ?", new String[]{id},
                null, null, null)) {
            // moveToFirst is false when no row has this id.
            if (!cursor.moveToFirst()) {
                return null;
            }
            RecentCodef codef = new RecentCodef();
            codef.setId(cursor.getString(0));
            codef.setCode(cursor.getString(1));
            codef.setJudgeid(cursor.getInt(2));
            codef.setLanguagename(cursor.getString(3));
            codef.setDropdownposition(cursor.getInt(4));
            codef.setFilename(cursor.getString(5));
            codef.setFilepath(cursor.getString(6));
            codef.setTimestamp(cursor.getString(7));
            return codef;
        }
    }
}
