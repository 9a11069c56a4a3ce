/*
 * Maps between provider rows and Entity subclasses by reflection. mappedFields picks the public
 * instance fields that carry FieldMapping, and getColumns turns them into a query projection.
 * create fills a new instance from the cursor's current row, and getId and getContentValues read
 * an instance back out for an update. Every call scans the fields again and nothing is cached.
 * Columns are matched by name, so the projection order does not have to match the field order.
 */
package com.brimevel.screenstash.providers.core;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a content provider. Its public fields annotated with FieldMapping are its columns;
 * static fields and those marked IgnoreMapping are not.
 */
public abstract class Entity {

    /**
     * getFields returns only public fields, inherited ones included, so a non-public field is
     * never mapped even when it is annotated.
     */
    static List<Field> mappedFields(Class<? extends Entity> cls) {
        List<Field> fields = new ArrayList<>();
        for (Field field : cls.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) && !field.isAnnotationPresent(IgnoreMapping.class)
                    && field.isAnnotationPresent(FieldMapping.class)) {
                fields.add(field);
            }
        }
        return fields;
    }

    static String[] getColumns(Class<? extends Entity> cls) {
        List<Field> fields = mappedFields(cls);
        String[] columns = new String[fields.size()];
        for (int i = 0; i < columns.length; i++) {
            // Position i of the projection matches field i, although create looks columns up by
            // name and does not rely on this order.
            columns[i] = fields.get(i).getAnnotation(FieldMapping.class).columnName();
        }
        return columns;
    }

    /**
     * Reads the cursor's current row. Columns the cursor lacks or holds null for keep the field's
     * default.
     */
    static <T extends Entity> T create(Cursor cursor, Class<T> cls) {
        try {
            T entity = cls.newInstance();
            for (Field field : mappedFields(cls)) {
                FieldMapping mapping = field.getAnnotation(FieldMapping.class);
                int index = cursor.getColumnIndex(mapping.columnName());
                // A missing column gives index -1; skipping it, or a null value, leaves the field
                // at 0, false or null.
                if (index < 0 || cursor.isNull(index)) {
                    continue;
                }
                switch (mapping.physicalType()) {
                    case String:
                        field.set(entity, cursor.getString(index));
                        break;
                    case Long:
                        field.setLong(entity, cursor.getLong(index));
                        break;
                    case Int:
                        // An Int column read into a boolean field turns non-zero into true: for
                        // Calendar.visible, 1 gives true and 0 gives false.
                        if (field.getType() == boolean.class) {
                            field.setBoolean(entity, cursor.getInt(index) != 0);
                        } else {
                            field.setInt(entity, cursor.getInt(index));
                        }
                        break;
                }
            }
            return entity;
        } catch (ReflectiveOperationException e) {
            // Reflection failures, such as a no-argument constructor that cannot be reached,
            // become an unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The row id, from the field mapped to BaseColumns._ID.
     */
    long getId() {
        try {
            for (Field field : mappedFields(getClass())) {
                if (BaseColumns._ID.equals(field.getAnnotation(FieldMapping.class).columnName())) {
                    return field.getLong(this);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        // Reached only when no mapped field names _ID.
        throw new IllegalStateException(getClass().getSimpleName() + " has no " + BaseColumns._ID);
    }

    /**
     * Every mapped column but the row id, as an update writes them.
     */
    ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : mappedFields(getClass())) {
                String column = field.getAnnotation(FieldMapping.class).columnName();
                Object value = field.get(this);
                // _ID is left out because updateTableRow already puts the id in the Uri.
                if (BaseColumns._ID.equals(column)) {
                    continue;
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Long) {
                    values.put(column, (Long) value);
                } else if (value instanceof Integer) {
                    values.put(column, (Integer) value);
                } else {
                    // Any other value is cast to String; a null String field puts null for its
                    // column.
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return values;
    }
}
