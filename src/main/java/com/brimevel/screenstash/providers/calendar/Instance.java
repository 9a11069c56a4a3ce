/*
 * Maps one row of the platform instances table, one occurrence per row, so several rows can share
 * an eventId; Entity.create fills each field from the column named in its annotation.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Instances;

import com.brimevel.screenstash.providers.core.Entity;
import com.brimevel.screenstash.providers.core.FieldMapping;
import com.brimevel.screenstash.providers.core.FieldMapping.PhysicalType;
import com.brimevel.screenstash.providers.core.IgnoreMapping;

/**
 * One occurrence of an event; startDay and endDay are Julian day numbers.
 */
@TargetApi(14)
public class Instance extends Entity {

    @IgnoreMapping
    public static Uri uri = Instances.CONTENT_URI;

    @FieldMapping(columnName = BaseColumns._ID, physicalType = PhysicalType.Long)
    public long id;

    /**
     * Refers to the id field of an Event row.
     */
    @FieldMapping(columnName = Instances.EVENT_ID, physicalType = PhysicalType.Long)
    public long eventId;

    /**
     * begin and end are read with getLong, while the two day columns below are read with getInt,
     * as each annotation's physical type selects.
     */
    @FieldMapping(columnName = Instances.BEGIN, physicalType = PhysicalType.Long)
    public long begin;

    @FieldMapping(columnName = Instances.END, physicalType = PhysicalType.Long)
    public long end;

    @FieldMapping(columnName = Instances.START_DAY, physicalType = PhysicalType.Int)
    public int startDay;

    @FieldMapping(columnName = Instances.END_DAY, physicalType = PhysicalType.Int)
    public int endDay;

}
