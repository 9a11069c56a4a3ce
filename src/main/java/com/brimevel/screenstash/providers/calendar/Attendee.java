/*
 * Maps one row of the platform calendar attendees table onto public fields: each annotated field
 * names its column and storage type, and the static uri gives the provider code the table to
 * query.
 */
package com.brimevel.screenstash.providers.calendar;

import android.annotation.TargetApi;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.CalendarContract.Attendees;

import com.brimevel.screenstash.providers.core.Entity;
import com.brimevel.screenstash.providers.core.FieldMapping;
import com.brimevel.screenstash.providers.core.FieldMapping.PhysicalType;
import com.brimevel.screenstash.providers.core.IgnoreMapping;

@TargetApi(14)
public class Attendee extends Entity {

    /**
     * Excluded from column mapping because it is the table location, not a value in a row.
     */
    @IgnoreMapping
    public static Uri uri = Attendees.CONTENT_URI;

    @FieldMapping(columnName = BaseColumns._ID, physicalType = PhysicalType.Long)
    public long id;

    /**
     * Links the attendee to its event; getAttendees in the provider filters on this column.
     */
    @FieldMapping(columnName = Attendees.EVENT_ID, physicalType = PhysicalType.Long)
    public long eventId;

    @FieldMapping(columnName = Attendees.ATTENDEE_NAME, physicalType = PhysicalType.String)
    public String name;

    @FieldMapping(columnName = Attendees.ATTENDEE_EMAIL, physicalType = PhysicalType.String)
    public String email;

    @FieldMapping(columnName = Attendees.ATTENDEE_RELATIONSHIP, physicalType = PhysicalType.Int)
    public int relationship;

    @FieldMapping(columnName = Attendees.ATTENDEE_TYPE, physicalType = PhysicalType.Int)
    public int type;

    @FieldMapping(columnName = Attendees.ATTENDEE_STATUS, physicalType = PhysicalType.String)
    public String status;

}
