/*
 * Creates and upgrades a SQLite database at schema version 2 that holds an impression table keyed
 * by campaign id with an index on acc_at, plus a daily impression table.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class ImpressionDbHelper extends SQLiteOpenHelper {

    static String createImpressionTableSql = "CREATE TABLE impression_log (c_id INTEGER PRIMARY KEY, imp INTEGER, acc_at INTEGER);";
    static String createIndexSql = "CREATE INDEX ix01 ON impression_log(acc_at);";
    static String createDailyTableSql = "CREATE TABLE daily_impression_log (c_id INTEGER, day INTEGER);";

    public ImpressionDbHelper(Context context) {
        super(context, "buzzlocker.db", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createImpressionTableSql);
        db.execSQL(createIndexSql);
        db.execSQL(createDailyTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from version 1 to 2 is handled, adding the daily table; any other pair of
        // versions leaves the schema unchanged.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(createDailyTableSql);
        }
    }
}
