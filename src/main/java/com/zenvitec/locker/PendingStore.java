/*
 * Counts each campaign's impressions for the current day in memory and mirrors every impression as
 * a row of daily_impression_log in SQLite. The constructor loads today's rows into the counts.
 * recordImpression and getImpressionCount first check for a day change, which empties both the
 * table and the counts. Each database step opens and closes its own ImpressionDbHelper and prints
 * failures instead of throwing.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.util.Locale;

class PendingStore {
	static final String TAG = "com.zenvitec.locker.an";

    private Context context;
    private SparseIntArray impressionCounts = new SparseIntArray();
    private int today;

    PendingStore(Context context) {
        this.context = context;
        today = DeviceUtils.getDayNumber();
        loadTodayImpressions();
    }

    private void loadTodayImpressions() {
        ImpressionDbHelper dbHelper = null;
        Cursor result = null;
        try {
            dbHelper = new ImpressionDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            result = db.rawQuery(String.format(Locale.US, "select c_id, day from %s", "daily_impression_log"), null);
            while (result.moveToNext()) {
                // Rows from other days are only logged, not counted, and they stay in the table
                // until a day change clears it.
                if (result.getInt(1) == today) {
                    incrementCount(result.getInt(0));
                } else {
                    Logger.logDebug(TAG, String.format("[initImpressionArray] id:%d, day:%d", result.getInt(0), result.getInt(1)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (result != null) {
                result.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    private void incrementCount(int id) {
        // SparseIntArray.get returns 0 for an absent id, so the first impression stores 1.
        impressionCounts.put(id, impressionCounts.get(id) + 1);
    }

    /**
     * Save impression of campaign ID to the daily impression log
     *
     * @param id ID of Campaign
     */
    void recordImpression(int id) {
        // Checking the day first keeps a new day's first impression out of yesterday's counts and
        // gives the inserted row the updated today value.
        checkDayChanged();
        incrementCount(id);
        saveImpression(id);
    }

    int getImpressionCount(int id) {
    	checkDayChanged();
    	return impressionCounts.get(id, 0);
    }

    void saveImpression(int id) {
        ImpressionDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();
            try {
                String sql = String.format(Locale.US, "INSERT INTO %s (c_id, day) VALUES (%d, %d);",
                        "daily_impression_log",
                        id,
                        today);

                Logger.logVerbose(TAG, "sql :" + sql);
                db.execSQL(sql);
                // If execSQL throws, the transaction is never marked successful and endTransaction
                // rolls the insert back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    private void clearLog() {
        ImpressionDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("daily_impression_log", null, null);
            Logger.logDebug(TAG, "removeLogFromDatabase");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    private boolean checkDayChanged() {
    	int date = DeviceUtils.getDayNumber();
    	if (today != date) {
    		Logger.logDebug(TAG, "day changed");
    		// The table is cleared only when counts are held, so rows left while the counts were
    		// empty stay until a later day change that has impressions.
    		if (impressionCounts.size() > 0) { 
    			clearLog();
    			impressionCounts.clear();
    		}
    		today = date;
    		return false;
    	}
    	return true;
    }

}
