/*
 * Draws each settings row with its icon, title and, for toggle rows, a switch, reusing recycled
 * rows. A tap on a switch is undone at once and reported to the listener by setting id, so the
 * switch flips only after the listener changes the item and the list is drawn again.
 */
package com.brimevel.screenstash.ui.settings;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevel.screenstash.R;

import java.util.ArrayList;

/**
 * Rows of a settings list. A row's switch shows the item's state only: a tap on it goes to the
 * listener, which changes the setting and then the item.
 */
public class SettingsAdapter extends ArrayAdapter<SettingItem> {

    private final SettingToggleListener listener;

    public SettingsAdapter(Context context, ArrayList<SettingItem> items, SettingToggleListener listener) {
        // Resource 0 is passed because getView inflates item_setting itself.
        super(context, 0, items);
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.item_setting, parent, false);
        final SettingItem item = getItem(position);
        ((ImageView) row.findViewById(R.id.settingIconImage)).setImageResource(item.getIcon());
        ((TextView) row.findViewById(R.id.settingTitleText)).setText(item.getTitle());
        final SwitchCompat toggle = row.findViewById(R.id.settingSwitch);
        toggle.setVisibility(item.isToggle() ? View.VISIBLE : View.GONE);
        // Set on every bind, since a recycled row still carries the switch state of the item it
        // last showed.
        toggle.setChecked(item.isChecked());
        // Replaced on every bind so the listener points at this position's item, not at the one
        // the recycled row had before.
        toggle.setOnClickListener(v -> {
            // The tap has already flipped the switch; this puts it back to the item's state, so an
            // unchecked item stays off until the listener updates it.
            toggle.setChecked(item.isChecked());
            listener.onSettingsItemClicked(item.getSettingId());
        });
        return row;
    }
}
