/*
 * Tracks per-campaign impression counts in the impression_log SQLite table (c_id, imp, acc_at) and
 * mirrors them in memory. The constructor loads every row into a SparseIntArray. getImpressions
 * reads from memory and queues ids with a positive count, and flushPending later stamps their
 * acc_at with the current time. incrementImpression bumps both memory and the row. deleteExpired
 * drops rows whose acc_at is over a week old without touching the in-memory counts. Each database
 * method opens and closes its own helper.
 */
package com.zenvitec.locker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Locale;

class ImpressionLog {
    static final String TAG = "com.zenvitec.locker.ba";
    private static final String TABLE_NAME = "impression_log";

    Context context;
    /**
     * Keyed by campaign id; an id with no row reads as 0.
     */
    SparseIntArray impressionCounts;
    /**
     * Ids read since the last successful flush; an id read twice is queued twice and updated
     * twice.
     */
    ArrayList<Integer> pendingIds = new ArrayList<>();

    ImpressionLog(Context context) {
        this.context = context;
        loadCounts();
    }

    private void loadCounts() {
        impressionCounts = new SparseIntArray();

        ImpressionDbHelper dbHelper = null;
        Cursor cursor = null;
        try {
            dbHelper = new ImpressionDbHelper(context);

            SQLiteDatabase db = dbHelper.getWritableDatabase();

            String sql = String.format(Locale.US, "select c_id, imp from %s", TABLE_NAME);
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                impressionCounts.put(cursor.getInt(0), cursor.getInt(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }

    int getImpressions(int campaignId) {
        int count = impressionCounts.get(campaignId, 0);
        // Only ids with a positive count are queued, so zero-count campaigns get no acc_at update.
        if (count > 0) {
            pendingIds.add(campaignId);
        }
        return count;
    }

    void flushPending() {
        if (pendingIds.isEmpty()) {
            return;
        }

        ImpressionDbHelper dbHelper = null;

        try {
            dbHelper = new ImpressionDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            int timestamp = DeviceUtils.currentTimeSeconds();
            try {
                for (Integer id : pendingIds) {
                    String sql = String.format(Locale.US, "UPDATE %s SET acc_at = %d WHERE c_id = %d", TABLE_NAME, timestamp, id);
                    db.execSQL(sql);
                }
                db.setTransactionSuccessful();
                // Cleared only after every UPDATE succeeds; if one throws, the transaction rolls
                // back and all ids stay queued for the next flush.
                pendingIds.clear();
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

    void incrementImpression(int campaignId) {
        // get() defaults to 0, so a campaign's first impression stores 1.
        impressionCounts.put(campaignId, impressionCounts.get(campaignId) + 1);
        saveImpression(campaignId);
    }

    /*
        impression count를 DB상으로 +1 하기 위함
     */
    void saveImpression(int campaignId) {
        SQLiteDatabase db = null;
        ImpressionDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionDbHelper(context);
            db = dbHelper.getWritableDatabase();
            db.beginTransaction();

            try {
                int timestamp = DeviceUtils.currentTimeSeconds();
                // The subquery yields the current imp plus one, or NULL when no row exists, so
                // COALESCE starts a new row at 1. Example: an existing row with imp 3 is written
                // back as 4, and acc_at is set to now.
                String sql = String.format(Locale.US, "INSERT OR REPLACE INTO %s (c_id, imp, acc_at) VALUES (%d, COALESCE((SELECT imp + 1 FROM %s WHERE c_id = %d), 1), %d);", TABLE_NAME, campaignId, TABLE_NAME, campaignId, timestamp);

                Logger.debug(TAG, "sql :" + sql);
                db.execSQL(sql);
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

    /*
        일주일이 지난 데이터 삭제
     */
    void deleteExpired() {
        ImpressionDbHelper dbHelper = null;
        try {
            dbHelper = new ImpressionDbHelper(context);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // 604800 seconds is 7 days. With now = 1000000 the cutoff is 395200, and every row
            // last accessed before that is deleted.
            int cacheExpiration = DeviceUtils.currentTimeSeconds() - 604800;

            db.execSQL(String.format(Locale.US, "DELETE FROM %s where acc_at < %d",
                    TABLE_NAME, cacheExpiration));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
    }
}
