/*
 * Binds the fragment's settingsListView to the required ListView with id settingsList, failing at
 * bind time if the layout lacks it, and nulls the field on unbind.
 */
package com.brimevel.screenstash.ui.settings.general_settings;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class SettingsFragment_ViewBinding implements Unbinder {
    private SettingsFragment target;

    public SettingsFragment_ViewBinding(SettingsFragment target, View source) {
        this.target = target;

        target.settingsListView = Utils.findRequiredViewAsType(source, R.id.settingsList, "field 'settingsListView'", ListView.class);
    }

    @Override public void unbind() {
        SettingsFragment target = this.target;
        // Unbinding twice throws because the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingsListView = null;
    }
}
