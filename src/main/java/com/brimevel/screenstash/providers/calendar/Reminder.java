/*
 * Maps one row of the platform reminders table: Entity.create fills each annotated field from the
 * cursor, and getContentValues writes every field except id back on an update.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Reminders;

import com.brimevel.screenstash.providers.core.Entity;
import com.brimevel.screenstash.providers.core.FieldMapping;
import com.brimevel.screenstash.providers.core.FieldMapping.PhysicalType;
import com.brimevel.screenstash.providers.core.IgnoreMapping;

@TargetApi(14)
public class Reminder extends Entity {

    @IgnoreMapping
    public static Uri uri = Reminders.CONTENT_URI;

    @FieldMapping(columnName = BaseColumns._ID, physicalType = PhysicalType.Long)
    public long id;

    /**
     * Refers to the id field of an Event row.
     */
    @FieldMapping(columnName = Reminders.EVENT_ID, physicalType = PhysicalType.Long)
    public long eventId;

    @FieldMapping(columnName = Reminders.MINUTES, physicalType = PhysicalType.Int)
    public int minutes;

    /**
     * Kept as the raw int from the column; nothing here maps it to a named method.
     */
    @FieldMapping(columnName = Reminders.METHOD, physicalType = PhysicalType.Int)
    public int method;

}
