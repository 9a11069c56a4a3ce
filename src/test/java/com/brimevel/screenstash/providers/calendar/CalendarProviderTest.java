/*
 * Reads calendar data through CalendarProvider from a SystemCalendar installed in the test. Checks
 * that a month's range returns only the instances that overlap it, with their day numbers, and
 * that events are found by id whether or not they have an instance in range.
 */
package com.brimevel.screenstash.providers.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarProviderTest {

    private static final long JUNE = 1717200000000L;  // 2024-06-01 UTC
    /**
     * 720 hours (30 days) after JUNE; this is the end of the queried range.
     */
    private static final long JULY = 1719792000000L;
    private static final long HOUR = 3600000L;

    @Test
    public void readsAMonthsInstancesAndTheirEvent() {
        SystemCalendar.install();
        SystemCalendar.add(7, "Dentist", true, JUNE + 250 * HOUR, JUNE + 251 * HOUR);
        // Lunch ends 47 hours before JUNE, so it falls outside the range, yet getEvent(8) below
        // still finds it by id.
        SystemCalendar.add(8, "Lunch", false, JUNE - 48 * HOUR, JUNE - 47 * HOUR);
        CalendarProvider provider = new CalendarProvider(RuntimeEnvironment.getApplication());

        List<Instance> june = provider.getInstances(JUNE, JULY).getList();
        assertEquals(1, june.size());
        Instance instance = june.get(0);
        assertEquals(7, instance.eventId);
        assertEquals(JUNE + 250 * HOUR, instance.begin);
        assertEquals(JUNE + 251 * HOUR, instance.end);
        assertEquals(SystemCalendar.julianDay(JUNE + 250 * HOUR), instance.startDay);
        assertEquals(SystemCalendar.julianDay(JUNE + 251 * HOUR), instance.endDay);

        Event event = provider.getEvent(instance.eventId);
        assertEquals("Dentist", event.title);
        assertTrue(event.allDay);
        assertEquals(JUNE + 250 * HOUR, event.dtStart);
        assertEquals("Lunch", provider.getEvent(8).title);
        assertNull(provider.getEvent(9));
    }

    @Test
    public void noCalendarReadsAsNoInstances() {
        // Without install, nothing serves the calendar authority, and the provider must still give
        // an empty list.
        assertEquals(0, new CalendarProvider(RuntimeEnvironment.getApplication()).getInstances(JUNE, JULY).getList().size());
    }
}
