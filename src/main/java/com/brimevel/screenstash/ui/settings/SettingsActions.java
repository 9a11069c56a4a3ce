package com.brimevel.screenstash.ui.settings;

/**
 * What the settings rows ask of their host screen.
 */
public interface SettingsActions {
    /**
     * The host ignores ids it has no case for.
     */
    void onSettingSelected(int settingId);

    void disableLockScreen();

    void openContactUs();

    void logOut();
}
