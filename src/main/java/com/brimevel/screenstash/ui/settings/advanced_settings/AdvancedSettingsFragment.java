/*
 * Builds the advanced settings list of toggles and actions, and routes each click by its setting
 * id. Clicks come either from the ListView row listener or from the adapter's callback, and both
 * reach handleItemClick. That method changes the lock screen or swipe-up state, or hands the
 * action to the host activity when it implements SettingsActions. The items list and the adapter
 * are shared state: setupList replaces both, while the refresh methods update one item in place.
 * Injection of preferences must finish before setupList runs.
 */
package com.brimevel.screenstash.ui.settings.advanced_settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.settings.SettingToggleListener;
import com.brimevel.screenstash.ui.settings.SettingItem;
import com.brimevel.screenstash.ui.settings.SettingsActions;
import com.brimevel.screenstash.ui.settings.SettingsAdapter;
import com.brimevel.screenstash.ui.settings.TitleView;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;

import java.util.ArrayList;

import javax.inject.Inject;

public class AdvancedSettingsFragment extends Fragment implements SettingToggleListener {

    /**
     * Injected in onCreateView; buildItems reads it through isSwipeUpEnabled, and the swipe-up
     * toggle writes it.
     */
    @Inject
    LockScreenManager preferences;
    @BindView(R.id.settingsList) ListView settingsListView;

    private SettingsAdapter adapter;
    /**
     * Positions can differ from setting ids because the revoke item is optional, but ids 0 and 1
     * always sit at positions 0 and 1, which items.get(0) and items.get(1) rely on.
     */
    private ArrayList<SettingItem> items;

    public AdvancedSettingsFragment() {
    }

    public static AdvancedSettingsFragment newInstance() {
        Bundle args = new Bundle();
        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        ButterKnife.bind(this, view);
        // Injection must finish here because onViewCreated builds the list right after, and
        // building it reads preferences.
        LockScreenApp.getAppComponent().inject(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private ArrayList<SettingItem> buildItems() {
        // The toggles read as "disable ...", so they are checked while the feature is off.
        boolean lockScreenDisabled = !isLockScreenEnabled();
        boolean swipeUpDisabled = !isSwipeUpEnabled();

        ArrayList<SettingItem> list = new ArrayList<>(4);
        list.add(
                new SettingItem(getString(R.string.disable_lock_screen),
                        R.drawable.lock_icon,
                        true,
                        lockScreenDisabled, 0));
        list.add(
                new SettingItem(getString(R.string.disable_swipe_up),
                        R.drawable.swipeup_icon,
                        true,
                        swipeUpDisabled, 1));
        list.add(new SettingItem(getString(R.string.contact_us), R.drawable.contact_icon, false, false, 2));
        // The revoke item exists only while consent is granted, so the list holds four or five
        // items; when it is absent, log out sits at position 3 but keeps id 4.
        if(BuzzScreen.getInstance().isConsentGranted()) {
            list.add(new SettingItem(getString(R.string.revoke_consent), R.drawable.logout_icon, false, false, 3));
        }
        list.add(new SettingItem(getString(R.string.log_out), R.drawable.logout_icon, false, false, 4));

        return list;
    }

    private boolean isSwipeUpEnabled() {
        return preferences.isCampaignsChangeEnabled();
    }

    private void setupList() {
        items = buildItems();
        adapter = new SettingsAdapter(getContext(), items, this);
        settingsListView.setAdapter(adapter);

        AdapterView.OnItemClickListener itemClickListener = createItemClickListener();
        settingsListView.setOnItemClickListener(itemClickListener);
    }

    private AdapterView.OnItemClickListener createItemClickListener() {
        // Maps the clicked row to its setting id, so with no revoke item a tap at position 3 still
        // runs case 4 (log out).
        return (adapterView, view, position, id) -> handleItemClick(adapter.getItem(position).getSettingId());
    }

    private void handleItemClick(int settingId) {
        // Without a SettingsActions host, every click is ignored, including the two toggles.
        if (getActivity() instanceof SettingsActions) {
            SettingsActions settingsActions = (SettingsActions) getActivity();
            switch (settingId) {
                case 0:
                    // A checked item means the lock screen is off, so clicking it asks to
                    // activate; an unchecked item asks the activity to disable it.
                    if (!items.get(0).isChecked()) {
                        settingsActions.disableLockScreen();
                    } else {
                        // Every activation outcome rebuilds the whole list, so the toggle matches
                        // the state after the attempt whether or not it succeeded.
                        preferences.activate(getActivity(), new BuzzScreen.OnActivateListener() {
                            @Override
                            public void onActivated() {
                                setupList();
                            }

                            @Override
                            public void onCancelledByUser() {
                                setupList();
                            }

                            @Override
                            public void onNetworkError() {
                                setupList();
                            }
                        });
                    }
                    break;
                case 1:
                    // Read the checked state before refreshSwipeUpItem overwrites it from
                    // preferences.
                    preferences.setCampaignsChangeEnabled(items.get(1).isChecked());
                    refreshSwipeUpItem();
                    break;
                case 2:
                    settingsActions.openContactUs();
                    break;
                case 3:
                    // Consent is checked again at click time; if it is no longer granted, the
                    // click does nothing.
                    if(BuzzScreen.getInstance().isConsentGranted()) {
                        BuzzScreen.getInstance().showRevokeConsentDialog(getActivity(), new BuzzScreen.OnConsentRevokeListener() {
                            @Override
                            public void onConsentRevoked() {
                                // Rebuilding drops the revoke item, since buildItems adds it only
                                // while consent is granted.
                                setupList();
                                Toast.makeText(getActivity(), R.string.consent_revoked, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onCancelledByUser() {
                                Toast.makeText(getActivity(), R.string.revoke_cancelled, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                    break;
                case 4:
                    settingsActions.logOut();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getActivity() instanceof TitleView) {
            ((TitleView) getActivity()).setScreenTitle(getString(R.string.advanced_settings));
        }
    }

    /**
     * Updates only the lock screen item in place and redraws, without rebuilding the list as
     * setupList does.
     */
    public void refreshLockScreenItem() {
        items.get(0).setChecked(!isLockScreenEnabled());
        adapter.notifyDataSetChanged();
    }

    private void refreshSwipeUpItem() {
        // Checked tracks the disabled state, so after swipe-up is enabled the item becomes
        // unchecked.
        items.get(1).setChecked(!isSwipeUpEnabled());
        adapter.notifyDataSetChanged();
    }

    private boolean isLockScreenEnabled() {
        // Counts as enabled only when activated and not snoozed, so an activated but snoozed lock
        // screen reads as disabled and leaves its toggle checked.
        return !BuzzScreen.getInstance().isSnoozed() && BuzzScreen.getInstance().isActivated();
    }

    @Override
    public void onSettingsItemClicked(int settingId) {
        // Adapter callbacks for a toggle take the same path as row clicks.
        handleItemClick(settingId);
    }
}
