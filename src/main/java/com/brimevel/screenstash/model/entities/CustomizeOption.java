/*
 * Immutable option record except for checked, which callers can flip after construction.
 */
package com.brimevel.screenstash.model.entities;

public class CustomizeOption {

    public final boolean available;

    /**
     * The only non-final field, so toggling an option changes it in place.
     */
    public boolean checked;

    public final int settingId;

    public final String name;

    public final int iconId;

    public CustomizeOption(String name, int iconId, boolean checked, int settingId, boolean available) {
        this.name = name;
        this.checked = checked;
        this.settingId = settingId;
        this.iconId = iconId;
        this.available = available;
    }
}
