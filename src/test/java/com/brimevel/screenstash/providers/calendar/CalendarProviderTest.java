package com.brimevel.screenstash.providers.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {

    private static final long JUNE = 1717200000000L;  // 2024-06-01 UTC
    private static final long JULY = 1719792000000L;
    private static final long HOUR = 3600000L;

    /** The system calendar as CalendarContract describes it: instances by time range, events by id. */
    public static class SystemCalendar extends ContentProvider {

        private static Map<String, Object> row(Object... pairs) {
            Map<String, Object> row = new HashMap<>();
            for (int i = 0; i < pairs.length; i += 2) {
                row.put((String) pairs[i], pairs[i + 1]);
            }
            return row;
        }

        private final List<Map<String, Object>> instances = Arrays.asList(
                row(Instances._ID, 1L, Instances.EVENT_ID, 7L, Instances.BEGIN, JUNE + 250 * HOUR,
                        Instances.END, JUNE + 251 * HOUR, Instances.START_DAY, 2460473, Instances.END_DAY, 2460473),
                row(Instances._ID, 2L, Instances.EVENT_ID, 8L, Instances.BEGIN, JUNE - 48 * HOUR,
                        Instances.END, JUNE - 47 * HOUR, Instances.START_DAY, 2460461, Instances.END_DAY, 2460461));
        private final List<Map<String, Object>> events = Arrays.asList(
                row(Events._ID, 7L, Events.TITLE, "Dentist", Events.ALL_DAY, 1, Events.DTSTART, JUNE + 250 * HOUR),
                row(Events._ID, 8L, Events.TITLE, "Lunch", Events.ALL_DAY, 0, Events.DTSTART, JUNE - 48 * HOUR));

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<String> path = uri.getPathSegments();
            for (Map<String, Object> row : path.get(0).equals("instances") ? instances : events) {
                boolean match = path.get(0).equals("instances")
                        ? (long) row.get(Instances.BEGIN) < Long.parseLong(path.get(3))
                                && (long) row.get(Instances.END) > Long.parseLong(path.get(2))
                        : row.get(Events._ID).toString().equals(args[0]);
                if (match) {
                    Object[] values = new Object[projection.length];
                    for (int i = 0; i < projection.length; i++) {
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

    @Test
    public void readsAMonthsInstancesAndTheirEvent() {
        Robolectric.setupContentProvider(SystemCalendar.class, CalendarContract.AUTHORITY);
        CalendarProvider provider = new CalendarProvider(RuntimeEnvironment.getApplication());

        List<Instance> june = provider.getInstances(JUNE, JULY).getList();
        assertEquals(1, june.size());
        Instance instance = june.get(0);
        assertEquals(7, instance.eventId);
        assertEquals(JUNE + 250 * HOUR, instance.begin);
        assertEquals(JUNE + 251 * HOUR, instance.end);
        assertEquals(2460473, instance.startDay);
        assertEquals(2460473, instance.endDay);

        Event event = provider.getEvent(instance.eventId);
        assertEquals("Dentist", event.title);
        assertTrue(event.allDay);
        assertEquals(JUNE + 250 * HOUR, event.dtStart);
        assertEquals("Lunch", provider.getEvent(8).title);
        assertNull(provider.getEvent(9));
    }

    @Test
    public void noCalendarReadsAsNoInstances() {
        assertEquals(0, new CalendarProvider(RuntimeEnvironment.getApplication()).getInstances(JUNE, JULY).getList().size());
    }
}
