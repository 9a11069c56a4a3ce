package com.brimevel.screenstash.providers.core;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one query. A null cursor, as a provider that is missing or refuses gives, reads as
 * no rows.
 */
public class Data<T extends Entity> {

    private final Cursor cursor;
    private final Class<T> cls;

    public Data(Cursor cursor, Class<T> cls) {
        this.cursor = cursor;
        this.cls = cls;
    }

    /**
     * Reads every row and closes the cursor, so it can be called once.
     */
    public List<T> getList() {
        List<T> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            // A fresh cursor sits before the first row, so every row is read.
            while (cursor.moveToNext()) {
                list.add(Entity.create(cursor, cls));
            }
        } finally {
            // Closing in finally releases the cursor even when an entity fails to read.
            cursor.close();
        }
        return list;
    }
}
