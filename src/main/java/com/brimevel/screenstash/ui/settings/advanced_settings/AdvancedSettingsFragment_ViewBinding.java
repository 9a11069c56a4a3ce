/*
 * Connects the fragment's settingsListView field to the ListView with id settingsList in the
 * inflated layout, and clears it again on unbind. The lookup is required, so a layout without that
 * id fails at bind time instead of leaving the field null.
 */
package com.brimevel.screenstash.ui.settings.advanced_settings;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class AdvancedSettingsFragment_ViewBinding implements Unbinder {
    private AdvancedSettingsFragment target;

    public AdvancedSettingsFragment_ViewBinding(AdvancedSettingsFragment target,
            View source) {
        this.target = target;

        target.settingsListView = Utils.findRequiredViewAsType(source, R.id.settingsList, "field 'settingsListView'", ListView.class);
    }

    @Override public void unbind() {
        AdvancedSettingsFragment target = this.target;
        // A second unbind throws, since target is cleared after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingsListView = null;
    }
}
