package com.brimevel.screenstash.ui.settings;

/**
 * Told when the switch of a settings row is tapped; the row itself reports through the list.
 */
public interface SettingToggleListener {
    /**
     * The row is identified by its settingId, not by its list position.
     */
    void onSettingsItemClicked(int settingId);
}
