/*
 * Read-only provider answering two fixed config paths from the shared preferences, with one row
 * per known path holding either the enabled flag or whether the snooze end lies in the future.
 */
package com.zenvitec.buzzscreen.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenvitec.locker.DeviceUtils;

public class BuzzScreenContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {


        Logger.debug("BuzzScreenContentProvider", "uri :" + uri.toString());
        // onCreate does no setup, so preferences are initialised on every query.
        Preferences.init(getContext(), "BuzzScreen");

        // An unknown path leaves this cursor with its three columns but no rows.
        MatrixCursor cursor = new MatrixCursor(new String[]{"_ID", "KEY", "VAL"}, 3);
        switch (uri.getPath()) {
            case "/config/enabled":
                cursor.addRow(new String[]{"1", "enabled", Boolean.toString(Preferences.getBoolean("enabled", false))});
                break;
            case "/config/snoozed":
                // With snooze_to 1000 and a current time of 900 seconds, snoozed is true; the
                // default of 0 gives false for any positive current time.
                int snoozeTo = Preferences.getInt("snooze_to", 0);

                cursor.addRow(new String[]{"2", "snoozed", Boolean.toString(DeviceUtils.currentTimeSeconds() < snoozeTo)});
                break;
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
