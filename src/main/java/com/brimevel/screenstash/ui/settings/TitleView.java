package com.brimevel.screenstash.ui.settings;

/**
 * A host that shows the title of the settings page on screen.
 */
public interface TitleView {
    /**
     * Shows the given text as the title of the settings page.
     */
    void setScreenTitle(String title);
}
