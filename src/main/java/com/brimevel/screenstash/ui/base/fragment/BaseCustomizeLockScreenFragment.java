/*
 * Shared logic for the lock-screen options screens. Every option view gets the same click handler,
 * which writes one LockScreenManager setting and then redraws all options from the stored
 * settings. The refreshing flag keeps that redraw, and the one in onResume, from feeding back into
 * the handler. The four options that need a permission go through enable, and the option constant
 * doubles as the request code so that onRequestPermissionsResult knows which setting to save.
 */
package com.brimevel.screenstash.ui.base.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.navigation.ScreenNavigator;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.view.RadioView;
import com.brimevel.screenstash.view.SwitchView;

import javax.inject.Inject;

/**
 * The lock-screen options (layout view_lock_screen_options, included by each subclass's layout):
 * each switch writes the LockScreenManager setting that CustomLockerActivity reads. Weather,
 * forecast, calendar and camera are switched on only once their runtime permission is granted,
 * since the lock screen turns them off without it.
 */
public abstract class BaseCustomizeLockScreenFragment extends Fragment {

    /**
     * Either of the two location permissions is enough, because isAnyGranted returns on the first
     * grant it finds.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * These values are passed to requestPermissions as request codes, so
     * onRequestPermissionsResult can hand requestCode straight to save.
     */
    private static final int WEATHER = 1;
    private static final int FORECAST = 2;
    private static final int CALENDAR = 3;
    private static final int CAMERA = 4;

    @Inject
    protected LockScreenManager lockScreenSettings;

    @Inject
    protected ScreenNavigator screenNavigator;

    /**
     * onViewCreated expects all ten views to be bound already, because it calls setOnClickListener
     * on each of them.
     */
    SwitchView analogClockSwitch;
    SwitchView twentyFourHourSwitch;
    SwitchView dateSwitch;
    SwitchView weatherSwitch;
    SwitchView forecastSwitch;
    RadioView temperatureUnitsRadio;
    SwitchView calendarSwitch;
    SwitchView cameraSwitch;
    SwitchView flashlightSwitch;
    SwitchView offersSwitch;

    // set while the views are filled from the settings, so that filling them saves nothing
    private boolean refreshing;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View[] options = {analogClockSwitch, twentyFourHourSwitch, dateSwitch, weatherSwitch, forecastSwitch,
                temperatureUnitsRadio, calendarSwitch, cameraSwitch, flashlightSwitch, offersSwitch};
        for (View option : options) {
            // All ten options share one handler, which tells them apart by view id.
            option.setOnClickListener(this::onOptionChanged);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The views are redrawn on every resume, so they show the stored settings even if those
        // changed while the fragment was paused.
        showOptions();
    }

    private void showOptions() {
        refreshing = true;
        analogClockSwitch.setChecked(lockScreenSettings.isTimeAnalog());
        twentyFourHourSwitch.setChecked(lockScreenSettings.isTwentyFourHourClock());
        dateSwitch.setChecked(lockScreenSettings.isDateEnabled());
        weatherSwitch.setChecked(lockScreenSettings.isWeatherEnabled());
        forecastSwitch.setChecked(lockScreenSettings.isForecastEnabled());
        // Option 1 of the radio means Fahrenheit and option 0 the other unit; onOptionChanged maps
        // the selection back the same way.
        temperatureUnitsRadio.setSelectedOption(lockScreenSettings.isFahrenheitDegrees() ? 1 : 0);
        calendarSwitch.setChecked(lockScreenSettings.isCalendarEnabled());
        cameraSwitch.setChecked(lockScreenSettings.isCameraEnabled());
        flashlightSwitch.setChecked(lockScreenSettings.isFlashlightEnabled(getContext()));
        offersSwitch.setChecked(lockScreenSettings.isAdditionalOffersEnabled());
        refreshing = false;
    }

    private void onOptionChanged(View option) {
        if (refreshing) {
            return;
        }
        switch (option.getId()) {
            case R.id.analogClockSwitch:
                lockScreenSettings.setTimeAnalog(analogClockSwitch.isChecked());
                break;
            case R.id.twentyFourHourSwitch:
                lockScreenSettings.setTwentyFourHourClock(twentyFourHourSwitch.isChecked());
                break;
            case R.id.dateSwitch:
                lockScreenSettings.setDateEnabled(dateSwitch.isChecked());
                break;
            case R.id.temperatureUnitsRadio:
                lockScreenSettings.setFahrenheitDegrees(temperatureUnitsRadio.getSelectedOption() == 1);
                break;
            case R.id.flashlightSwitch:
                lockScreenSettings.setFlashlightEnabled(flashlightSwitch.isChecked());
                break;
            case R.id.offersSwitch:
                lockScreenSettings.setAdditionalOffersEnabled(offersSwitch.isChecked());
                break;
            // The four options that need a permission go through enable rather than writing the
            // setting directly, so turning one on may end in a permission request instead of a
            // save.
            case R.id.weatherSwitch:
                enable(WEATHER, weatherSwitch.isChecked(), LOCATION);
                break;
            case R.id.forecastSwitch:
                enable(FORECAST, forecastSwitch.isChecked(), LOCATION);
                break;
            case R.id.calendarSwitch:
                enable(CALENDAR, calendarSwitch.isChecked(), Manifest.permission.READ_CALENDAR);
                break;
            case R.id.cameraSwitch:
                enable(CAMERA, cameraSwitch.isChecked(), Manifest.permission.CAMERA);
                break;
        }
        // Redrawing after each click snaps a view back to the stored value: weather turned on
        // while its request is pending shows its old value, off, until onRequestPermissionsResult
        // saves true.
        showOptions();
    }

    /**
     * Turning an option on that needs a permission not yet granted asks for it first; the answer
     * arrives in onRequestPermissionsResult.
     */
    private void enable(int option, boolean enabled, String... permissions) {
        // Turning an option off, or turning it on while a permission is already held, saves at
        // once; only turning it on with no permission granted asks for one.
        if (enabled && !isAnyGranted(permissions)) {
            // This is the Fragment's requestPermissions, so the answer comes back to this
            // fragment's onRequestPermissionsResult with option as requestCode.
            requestPermissions(permissions, option);
        } else {
            save(option, enabled);
        }
    }

    private boolean isAnyGranted(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // either location permission is enough, as the lock screen checks
        boolean granted = false;
        // Results are ORed, so for weather, fine location denied with coarse granted still gives
        // true. An empty grantResults, which a cancelled request gives, saves false.
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        save(requestCode, granted);
        // The view may be gone by the time the answer arrives; the setting is saved anyway, and
        // showOptions runs only while the views exist.
        if (getView() != null) {
            showOptions();
        }
    }

    private void save(int option, boolean enabled) {
        // Only the four permission options are handled; any other code does nothing.
        switch (option) {
            case WEATHER:
                lockScreenSettings.setWeatherEnabled(enabled);
                break;
            case FORECAST:
                lockScreenSettings.setForecastEnabled(enabled);
                break;
            case CALENDAR:
                lockScreenSettings.setCalendarEnabled(enabled);
                break;
            case CAMERA:
                lockScreenSettings.setCameraEnabled(enabled);
                break;
        }
    }
}
