/*
 * Serves two in-memory row lists under the calendar authority. add appends an event row and a
 * matching instance row. query picks a list by the URI's first path segment, filters it, and
 * copies the projected columns into a MatrixCursor. Insert, update and delete change nothing.
 */
package com.brimevel.screenstash.providers.calendar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The device's calendar, a host program absent here, as CalendarContract describes it: instances
 * by time range, events by id, serving the events that a run adds.
 */
public class SystemCalendar extends ContentProvider {

    /**
     * Static, so rows added before or after the provider instance exists are seen by it. install
     * clears both lists, so each test starts empty.
     */
    private static final List<Map<String, Object>> instances = new ArrayList<>();
    private static final List<Map<String, Object>> events = new ArrayList<>();

    /** Installs the calendar with no events. */
    public static void install() {
        instances.clear();
        events.clear();
        // Registers this class under CalendarContract.AUTHORITY, so the code under test reaches it
        // through the content resolver.
        Robolectric.setupContentProvider(SystemCalendar.class, CalendarContract.AUTHORITY);
    }

    /** Adds an event and its one instance, from begin to end (epoch ms). */
    public static void add(long id, String title, boolean allDay, long begin, long end) {
        events.add(row(Events._ID, id, Events.TITLE, title, Events.ALL_DAY, allDay ? 1 : 0, Events.DTSTART, begin));
        instances.add(row(Instances._ID, id, Instances.EVENT_ID, id, Instances.BEGIN, begin, Instances.END, end,
                Instances.START_DAY, julianDay(begin), Instances.END_DAY, julianDay(end)));
    }

    /** The Julian day of a time in this device's time zone, as the calendar counts days. */
    public static int julianDay(long millis) {
        // Shifts the time by the zone offset at that instant, floors it to whole days since the
        // epoch, and adds 2440588, the number it gives the epoch day. In UTC, JUNE + 250 h is
        // 19885 days plus 10 h, giving 2460473. Because floorDiv rounds down, -1 ms gives 2440587,
        // not 2440588.
        return (int) Math.floorDiv(millis + TimeZone.getDefault().getOffset(millis), 86400000L) + 2440588;
    }

    /**
     * Takes alternating column names and values. An odd count throws
     * ArrayIndexOutOfBoundsException, and a name that is not a String throws ClassCastException.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        List<String> path = uri.getPathSegments();
        for (Map<String, Object> row : path.get(0).equals("instances") ? instances : events) {
            // Instance URIs end in instances/when/begin/end, and a row matches when it overlaps
            // that range, so an instance ending exactly at the range start is left out. Any other
            // URI is read as events and matched by id against args[0], so the selection text is
            // ignored.
            boolean match = path.get(0).equals("instances")
                    ? (long) row.get(Instances.BEGIN) < Long.parseLong(path.get(3))
                            && (long) row.get(Instances.END) > Long.parseLong(path.get(2))
                    : row.get(Events._ID).toString().equals(args[0]);
            if (match) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projected column that the row lacks comes back as null.
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override public boolean onCreate() { return true; }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
