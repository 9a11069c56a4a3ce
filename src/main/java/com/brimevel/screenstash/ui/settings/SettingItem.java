/*
 * Holds the data for one settings row. All values except checked are fixed when the row is made;
 * checked changes through setChecked once the setting itself has changed, and settingId is the id
 * the row reports to its listener and host.
 */
package com.brimevel.screenstash.ui.settings;

import android.support.annotation.DrawableRes;

/**
 * One settings row: a title and icon, and for a toggle row its checked state.
 */
public class SettingItem {

    private final String title;
    private final int icon;
    private final boolean toggle;
    /**
     * The only mutable field, read by the adapter on each redraw.
     */
    private boolean checked;
    private final int settingId;

    public SettingItem(String title, @DrawableRes int icon, int settingId) {
        // A plain row: no switch and unchecked.
        this(title, icon, false, false, settingId);
    }

    public SettingItem(String title, @DrawableRes int icon, boolean toggle, boolean checked, int settingId) {
        this.title = title;
        this.icon = icon;
        this.toggle = toggle;
        this.checked = checked;
        this.settingId = settingId;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public boolean isToggle() {
        return toggle;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getSettingId() {
        return settingId;
    }
}
