/*
 * Maps one row of the platform events table: AbstractProvider queries uri with these column names,
 * and Entity.create fills each field, leaving a field at its default when the cursor lacks its
 * column or holds null there.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Events;

import com.brimevel.screenstash.providers.core.Entity;
import com.brimevel.screenstash.providers.core.FieldMapping;
import com.brimevel.screenstash.providers.core.FieldMapping.PhysicalType;
import com.brimevel.screenstash.providers.core.IgnoreMapping;

@TargetApi(14)
public class Event extends Entity {

    @IgnoreMapping
    public static Uri uri = Events.CONTENT_URI;

    @FieldMapping(columnName = BaseColumns._ID, physicalType = PhysicalType.Long)
    public long id;

    /**
     * Refers to the id field of a Calendar row.
     */
    @FieldMapping(columnName = Events.CALENDAR_ID, physicalType = PhysicalType.Long)
    public long calendarId;

    @FieldMapping(columnName = Events.TITLE, physicalType = PhysicalType.String)
    public String title;

    @FieldMapping(columnName = Events.DTSTART, physicalType = PhysicalType.Long)
    public long dtStart;

    /**
     * A null end column leaves this at 0.
     */
    @FieldMapping(columnName = Events.DTEND, physicalType = PhysicalType.Long)
    public long dtEnd;

    /**
     * A non-zero value in the column reads as true.
     */
    @FieldMapping(columnName = Events.ALL_DAY, physicalType = PhysicalType.Int)
    public boolean allDay;

}
