/*
 * Reads and updates the platform calendar tables through the generic AbstractProvider helpers.
 * Each getter takes an entity's uri, builds a parameterized selection and gets either a whole Data
 * set or one row mapped into the entity class. Instance queries differ by putting the time range
 * into the uri path instead of the selection. Update methods pass the entity with its table uri
 * and return the helper's int result.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri.Builder;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Attendees;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;
import android.provider.CalendarContract.Instances;
import android.provider.CalendarContract.Reminders;

import com.brimevel.screenstash.providers.core.AbstractProvider;
import com.brimevel.screenstash.providers.core.Data;

@TargetApi(14)
public class CalendarProvider extends AbstractProvider {

    public CalendarProvider(Context context) {
        super(context);
    }

    public Data<Calendar> getCalendars() {
        return getContentTableData(Calendar.uri, Calendar.class);
    }

    public Calendar getCalendar(long calendarId) {
        // The id is bound to the ? placeholder as a selection argument, not concatenated into the
        // selection text.
        String[] selectionArgs = {String.valueOf(calendarId)};
        return getContentRowData(Calendar.uri, "(" + Calendars._ID + " = ?)", selectionArgs, null, Calendar.class);
    }

    public Data<Event> getEvents(long calendarId) {
        String[] selectionArgs = {String.valueOf(calendarId)};
        return getContentTableData(Event.uri, "(" + Events.CALENDAR_ID + " = ?)", selectionArgs, null, Event.class);
    }

    public Event getEvent(long eventId) {
        String[] selectionArgs = {String.valueOf(eventId)};
        return getContentRowData(Event.uri, "(" + BaseColumns._ID + " = ?)", selectionArgs, null, Event.class);
    }

    /**
     * Start and end are appended as two path segments in that order, in milliseconds since the
     * epoch as the instances uri expects; start 1000 and end 2000 give a uri ending in /1000/2000.
     */
    public Data<Instance> getInstances(long start, long end) {
        Builder builder = Instance.uri.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        return getContentTableData(builder.build(), Instance.class);
    }

    /**
     * Same time-range uri as above, narrowed to one event by a selection on its event id.
     */
    public Data<Instance> getInstances(long eventId, long start, long end) {
        String[] selectionArgs = {String.valueOf(eventId)};
        Builder builder = Instance.uri.buildUpon();
        ContentUris.appendId(builder, start);
        ContentUris.appendId(builder, end);
        return getContentTableData(builder.build(), "(" + Instances.EVENT_ID + " = ?)", selectionArgs, null, Instance.class);
    }

    public Data<Attendee> getAttendees(long eventId) {
        String[] selectionArgs = {Long.toString(eventId)};
        // Long.toString gives the same text as the String.valueOf used by the other getters.
        return getContentTableData(Attendee.uri, "(" + Attendees.EVENT_ID + "=?)", selectionArgs, null, Attendee.class);
    }

    public Data<Reminder> getReminders(long eventId) {
        String[] selectionArgs = {Long.toString(eventId)};
        return getContentTableData(Reminder.uri, "(" + Reminders.EVENT_ID + "=?)", selectionArgs, null, Reminder.class);
    }

    /**
     * Each update reuses the entity's own table uri, and the int returned is whatever
     * updateTableRow reports.
     */
    public int update(Calendar calendar) {
        return updateTableRow(Calendar.uri, calendar);
    }

    public int update(Event event) {
        return updateTableRow(Event.uri, event);
    }

    public int update(Instance instance) {
        return updateTableRow(Instance.uri, instance);
    }

    public int update(Reminder reminder) {
        return updateTableRow(Reminder.uri, reminder);
    }

    public int update(Attendee attendee) {
        return updateTableRow(Attendee.uri, attendee);
    }
}
