package com.brimevel.screenstash.providers.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import java.util.List;

/**
 * Queries a content provider into entities; the projection is the entity's mapped columns.
 */
public abstract class AbstractProvider {

    private final ContentResolver contentResolver;

    /**
     * Only the resolver is kept, so the context passed in is not held.
     */
    protected AbstractProvider(Context context) {
        contentResolver = context.getContentResolver();
    }

    protected <T extends Entity> Data<T> getContentTableData(Uri uri, Class<T> cls) {
        // A null selection and null order mean every row, in the provider's own order.
        return getContentTableData(uri, null, null, null, cls);
    }

    protected <T extends Entity> Data<T> getContentTableData(Uri uri, String selection, String[] selectionArgs,
            String sortOrder, Class<T> cls) {
        // The projection lists only the mapped columns, so the query asks for nothing the entity
        // can't hold. A null cursor goes on to Data, which reads it as no rows.
        return new Data<>(contentResolver.query(uri, Entity.getColumns(cls), selection, selectionArgs, sortOrder), cls);
    }

    /**
     * The first matching row, or null when none matches.
     */
    protected <T extends Entity> T getContentRowData(Uri uri, String selection, String[] selectionArgs,
            String sortOrder, Class<T> cls) {
        // Every matching row is read before the first is taken. Pass a sortOrder to decide which
        // row comes first.
        List<T> list = getContentTableData(uri, selection, selectionArgs, sortOrder, cls).getList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Writes the entity's columns to its row, found by its id under uri; returns the rows changed.
     */
    protected int updateTableRow(Uri uri, Entity entity) {
        // getId throws when the entity maps no _ID. The values leave _ID out, so the row's id is
        // never rewritten.
        return contentResolver.update(ContentUris.withAppendedId(uri, entity.getId()), entity.getContentValues(), null, null);
    }
}
