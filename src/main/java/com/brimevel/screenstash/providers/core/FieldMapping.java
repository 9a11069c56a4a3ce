package com.brimevel.screenstash.providers.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds an entity field to a provider column, read as the given physical type. A boolean field
 * reads an Int column as non-zero.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface FieldMapping {

    String columnName();

    PhysicalType physicalType();

    /**
     * The constants are named after the cursor getter used for each: getString, getLong and
     * getInt.
     */
    enum PhysicalType {
        String, Long, Int
    }
}
