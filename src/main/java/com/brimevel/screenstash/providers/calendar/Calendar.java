/*
 * Maps one row of the platform calendar list into fields: AbstractProvider queries uri with the
 * annotated column names as its projection, and Entity.create copies each column that is present
 * and not null into its field.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Calendars;

import com.brimevel.screenstash.providers.core.Entity;
import com.brimevel.screenstash.providers.core.FieldMapping;
import com.brimevel.screenstash.providers.core.FieldMapping.PhysicalType;
import com.brimevel.screenstash.providers.core.IgnoreMapping;

@TargetApi(14)
public class Calendar extends Entity {

    @IgnoreMapping
    public static Uri uri = Calendars.CONTENT_URI;

    @FieldMapping(columnName = BaseColumns._ID, physicalType = PhysicalType.Long)
    public long id;

    @FieldMapping(columnName = Calendars.CALENDAR_DISPLAY_NAME, physicalType = PhysicalType.String)
    public String displayName;

    @FieldMapping(columnName = Calendars.ACCOUNT_NAME, physicalType = PhysicalType.String)
    public String accountName;

    @FieldMapping(columnName = Calendars.CALENDAR_COLOR, physicalType = PhysicalType.Int)
    public int calendarColor;

    /**
     * Read from an Int column and set to true when the value is non-zero; getContentValues writes
     * it back as 1 or 0.
     */
    @FieldMapping(columnName = Calendars.VISIBLE, physicalType = PhysicalType.Int)
    public boolean visible;

}
