package com.brimevel.screenstash.session;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.auth.UserPreferences;
import com.zenvitec.buzzscreen.sdk.BuzzScreen;
import com.onesignal.OneSignal;

/**
 * Maps lock-screen settings onto the UserPreferences fields of the same names;
 * the getter and setter of one setting must use the same field.
 */
public class LockScreenManager {

    private final UserPreferences repository;

    /**
     * @param repository Used for storing configs
     */
    public LockScreenManager(UserPreferences repository) {
        this.repository = repository;
    }

    /**
     * Clears the dismissed flag but sets the should-activate flag, so after a later login it stays
     * off until activate runs.
     */
    public void logout() {
        setDismissed(false);
        setShouldActivateBuzzscreen(true);
        BuzzScreen.getInstance().logout();
        OneSignal.c(false);
    }

    /**
     * The stored value is the snooze option read back by getSnoozeOption, with 1, 2 and 3 matching
     * the one, two and three day cases in snooze.
     */
    public void remindInOneDay() {
        repository.setActivityProgressPosition(1);
    }

    public void remindInTwoDays() {
        repository.setActivityProgressPosition(2);
    }

    public void remindInThreeDays() {
        repository.setActivityProgressPosition(3);
    }

    public int getSnoozeOption() {
        return repository.getActivityProgressPosition();
    }

    /**
     * Duration is in seconds, for example option 1 gives 86400 = 24 * 60 * 60. Any option outside
     * 0 to 4 deactivates the lock screen and marks it dismissed instead of snoozing it.
     */
    public void snooze(int option) {
        int duration = -1;
        switch (option) {
            case 0: duration = 28800; break; // 8 hours
            case 1: duration = 86400; break; // 1 day
            case 2: duration = 172800; break; // 2 days
            case 3: duration = 259200; break; // 3 days
            case 4: duration = 604800; break; // 7 days
        }
        BuzzScreen bzInstance = BuzzScreen.getInstance();
        if (duration == -1) {
            bzInstance.deactivate();
            setDismissed(true);
        } else {
            bzInstance.snooze(duration);
        }
    }

    public boolean isAdditionalOffersEnabled() {
        return repository.isAdditionalOffersEnabled();
    }

    public void setAdditionalOffersEnabled(boolean enabled) {
        repository.setAdditionalOffersEnabled(enabled);
    }

    /**
     * Both branches read the same field, so the SDK level does not change the result, and context
     * is not used.
     */
    public boolean isFlashlightEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return repository.isFlashlightEnabled();
        }
        return repository.isFlashlightEnabled();
    }

    public boolean isTwentyFourHourClock() {
        return repository.isTwentyFourHourClock();
    }

    public boolean isCampaignsChangeEnabled() {
        return repository.isCampaignsChangeEnabled();
    }

    public void setFlashlightEnabled(boolean isEnabled) {
        repository.setFlashlightEnabled(isEnabled);
    }

    public boolean isCameraEnabled() {
        return repository.isCameraEnabled();
    }

    public void setCameraEnabled(boolean isEnabled) {
        repository.setCameraEnabled(isEnabled);
    }

    public boolean isDateEnabled() {
        return repository.isDateEnabled();
    }

    public boolean isDismissed() {
        return repository.isBuzzscreenSuspended();
    }

    public boolean isWeatherEnabled() {
        return repository.isWeatherEnabled();
    }

    public void setDateEnabled(boolean isEnabled) {
        repository.setDateEnabled(isEnabled);
    }

    public void setCampaignsChangeEnabled(boolean isEnabled) {
        repository.setCampaignsChangeEnabled(isEnabled);
    }

    public void setDismissed(boolean isDismissed) {
        repository.setBuzzscreenSuspended(isDismissed);
    }

    public void setWeatherEnabled(boolean isEnabled) {
        repository.setWeatherEnabled(isEnabled);
    }

    /**
     * This flag and the 24-hour clock flag exclude each other: turning one on clears the other. The
     * recursion ends because the nested call passes false.
     */
    public void setTimeAnalog(boolean isEnabled) {
        repository.setTimeAnalog(isEnabled);
        if (isEnabled && isTwentyFourHourClock()) {
            setTwentyFourHourClock(false);
        }
    }

    public void setCalendarEnabled(boolean isEnabled) {
        repository.setCalendarEnabled(isEnabled);
    }

    public void setFahrenheitDegrees(boolean isEnabled) {
        repository.setFahrenheitDegrees(isEnabled);
    }

    public boolean isFahrenheitDegrees() {
        return repository.isFahrenheitDegrees();
    }

    public boolean isTimeAnalog() {
        return repository.isTimeAnalog();
    }

    public boolean isCalendarEnabled() {
        return repository.isCalendarEnabled();
    }

    public void setForecastEnabled(boolean isEnabled) {
        repository.setForecastEnabled(isEnabled);
    }

    public boolean isShouldActivateBuzzscreen() {
        return repository.isShouldActivateBuzzscreen();
    }

    public boolean isForecastEnabled() {
        return repository.isForecastEnabled();
    }

    /**
     * Counterpart of setTimeAnalog; enabling the 24-hour clock clears the flag that isTimeAnalog
     * reads.
     */
    public void setTwentyFourHourClock(boolean isEnabled) {
        repository.setTwentyFourHourClock(isEnabled);
        if (isEnabled && isTimeAnalog()) {
            setTimeAnalog(false);
        }
    }

    public String getTheme() {
        return repository.getTheme();
    }

    /**
     * Wraps the caller's listener. Success and user cancel clear the should-activate and dismissed
     * flags before forwarding, and success ends a snooze. A network error leaves them unchanged
     * and shows a toast.
     */
    public void activate(
            final Activity activity,
            final BuzzScreen.OnActivateListener listener)
    {
        BuzzScreen.getInstance().activateIfConsent(activity, new BuzzScreen.OnActivateListener() {
            @Override
            public void onActivated() {
                setShouldActivateBuzzscreen(false);
                setDismissed(false);
                BuzzScreen.getInstance().snooze(0);
                Toast.makeText(activity, R.string.lock_screen_activated, Toast.LENGTH_SHORT).show();
                listener.onActivated();
            }

            @Override
            public void onCancelledByUser() {
                setShouldActivateBuzzscreen(false);
                setDismissed(false);
                listener.onCancelledByUser();
            }

            @Override
            public void onNetworkError() {
                Toast.makeText(activity, activity.getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                listener.onNetworkError();
            }
        });
    }

    public void setShouldActivateBuzzscreen(boolean shouldActivate) {
        repository.setShouldActivateBuzzscreen(shouldActivate);
    }

    public void setTheme(String theme) {
        repository.setTheme(theme);
    }
}
