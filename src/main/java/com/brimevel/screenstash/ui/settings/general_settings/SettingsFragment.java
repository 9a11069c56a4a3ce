/*
 * Shows the general settings list of seven entries and handles clicks by setting id. Row clicks
 * and adapter callbacks both reach handleItemClick. Only the notifications toggle is acted on
 * here; every other id goes to the host activity's onSettingSelected. setupList replaces the items
 * and the adapter together, while refreshNotificationsItem updates the notifications entry in
 * place.
 */
package com.brimevel.screenstash.ui.settings.general_settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.settings.SettingToggleListener;
import com.brimevel.screenstash.ui.settings.SettingItem;
import com.brimevel.screenstash.ui.settings.SettingsActions;
import com.brimevel.screenstash.ui.settings.SettingsAdapter;
import com.brimevel.screenstash.ui.settings.TitleView;
import com.onesignal.OneSignal;

import java.util.ArrayList;

public class SettingsFragment extends Fragment implements SettingToggleListener {

    @BindView(R.id.settingsList) ListView settingsListView;

    private SettingsAdapter adapter;
    private ArrayList<SettingItem> items;

    public SettingsFragment() {
    }

    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Only the list view is bound; this fragment does no injection.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {
        items = buildItems();
        // Passing this lets the adapter report clicks back through onSettingsItemClicked.
        adapter = new SettingsAdapter(getContext(), items, this);
        settingsListView.setAdapter(adapter);

        AdapterView.OnItemClickListener itemClickListener = createItemClickListener();
        settingsListView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Only defers to the base implementation.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        // Translates the row position into its setting id before dispatch.
        return (adapterView, view, position, id) -> handleItemClick(adapter.getItem(position).getSettingId());
    }

    private void handleItemClick(int settingId) {
        switch (settingId) {
            case 5:
                // The notifications toggle is handled here; every other item is delegated to the activity.
                if (items.get(5).isChecked()) {
                    OneSignal.c(false);
                } else {
                    OneSignal.c(true);
                }
                // The item is re-read from areNotificationsEnabled rather than flipped, so it
                // shows whatever state results from the call above.
                refreshNotificationsItem();
                break;
            default:
                // With no SettingsActions host, clicks on any id other than 5 are dropped.
                if (!(getActivity() instanceof SettingsActions)) return;
                ((SettingsActions) getActivity()).onSettingSelected(settingId);
        }
    }

    private ArrayList<SettingItem> buildItems() {
        // Positions match setting ids 0 to 6 here, so items.get(5) is always the notifications
        // entry.
        ArrayList<SettingItem> list = new ArrayList<>(7);
        list.add(new SettingItem(getString(R.string.about_app, getString(R.string.app_name)), R.drawable.about_icon, 0));
        list.add(new SettingItem(getString(R.string.rate_app, getString(R.string.app_name)), R.drawable.rate_icon, 1));
        list.add(new SettingItem(getString(R.string.refer_option), R.drawable.refer_icon, 2));
        list.add(new SettingItem(getString(R.string.other_apps_that_pay), R.drawable.apps_icon, 3));
        list.add(new SettingItem(getString(R.string.social_contests), R.drawable.social_contests_icon_24px, 4));
        // This is the only toggle, and its checked state is read from areNotificationsEnabled when
        // the list is built.
        list.add(new SettingItem(getString(R.string.notification_settings), R.drawable.notification_icon, true, areNotificationsEnabled(), 5));
        list.add(new SettingItem(getString(R.string.advanced_settings), R.drawable.settings_advanced_icon, 6));
        return list;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The title is set on every start, so returning from another screen restores it.
        if (getActivity() instanceof TitleView) {
            ((TitleView) getActivity()).setScreenTitle(getString(R.string.settings));
        }
    }

    public void refreshNotificationsItem() {
        items.get(5).setChecked(areNotificationsEnabled());
        // Redraws the list after the in-place change.
        adapter.notifyDataSetChanged();
    }

    private boolean areNotificationsEnabled() {
        return OneSignal.j().a().a();
    }

    @Override
    public void onSettingsItemClicked(int settingId) {
        // Same handler as a row click.
        handleItemClick(settingId);
    }

}
