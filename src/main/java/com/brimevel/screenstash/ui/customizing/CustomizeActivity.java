/*
 * Hosts a three-step customizing flow in one container. The lock-screen step is added first. The
 * notifications and finish steps each replace the current step and are pushed on the back stack,
 * so Back returns one step at a time. Hosted fragments move the flow forward by calling back
 * through CustomizingListener. The final callback sets a one-day reminder on the lock screen
 * manager, starts the motion tutorial and closes this activity.
 */
package com.brimevel.screenstash.ui.customizing;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BackgroundColorActivity;
import com.brimevel.screenstash.ui.customizing.customize_lockscreen.CustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.customizing.finish_customizing.FinishCustomizingFragment;
import com.brimevel.screenstash.ui.customizing.notifications.NotificationsFragment;

import javax.inject.Inject;

public class CustomizeActivity extends BackgroundColorActivity implements CustomizingListener {

    /**
     * Filled by the app component's inject call in onCreate; it is read only when the flow exits.
     */
    @Inject
    LockScreenManager lockScreenManager;

    /**
     * Holds every step's fragment; its id is the target of all three fragment transactions.
     */
    @BindView(R.id.container)
    FrameLayout container;

    /**
     * Builds the explicit intent callers use to open this screen; it carries no extras.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, CustomizeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of savedInstanceState stops the fragment manager from restoring
        // earlier fragments, so every creation, including after a configuration change, starts
        // again at the lock-screen step.
        super.onCreate(null);
        setContentView(R.layout.activity_customizing);
        // Injection must run before anything reads lockScreenManager; the view binding that
        // follows needs the content view set above it.
        LockScreenApp.getAppComponent().inject(this);
        ButterKnife.bind(this);

        showLockScreenFragment();
    }

    private void showLockScreenFragment() {
        String tag = "CustomizeLockScreenFragment";

        // Reuses any fragment the manager already holds under this tag, otherwise makes a new one;
        // the other two steps follow the same pattern.
        CustomizeLockScreenFragment fragment = (CustomizeLockScreenFragment)
                getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null)
            fragment = CustomizeLockScreenFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Added without a back-stack entry, so Back on this first step leaves the activity instead
        // of emptying the container.
        transaction.add(container.getId(), fragment, tag);
        transaction.commit();
    }

    private void showNotificationsFragment() {
        String tag = "NotificationsFragment.FRAGMENT_TAG";

        NotificationsFragment fragment = (NotificationsFragment)
                getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null)
            fragment = NotificationsFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Replace plus addToBackStack lets Back undo this step and bring the lock-screen fragment
        // back into the container.
        transaction.replace(container.getId(), fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    private void showFinishCustomizingFragment() {
        String tag = "FinishCustomizingFragment.FRAGMENT_TAG";

        FinishCustomizingFragment fragment = (FinishCustomizingFragment)
                getSupportFragmentManager().findFragmentByTag(tag);

        if (fragment == null)
            fragment = FinishCustomizingFragment.newInstance();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Same pattern as the notifications step: Back from here pops to whichever step was shown
        // before it.
        transaction.replace(container.getId(), fragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
    }

    @Override
    public void onShowFinishCustomizing() {
        showFinishCustomizingFragment();
    }

    private void exitCustomizing() {
        // screenNavigator is the inherited field set through the base activity's injector. Order
        // matters: the reminder and the tutorial start run while this activity is still alive, and
        // finish() comes last.
        lockScreenManager.remindInOneDay();
        screenNavigator.startMotionTutorial(this);
        finish();
    }

    @Override
    public void onShowNotifications() {
        showNotificationsFragment();
    }

    @Override
    protected int getBackgroundColor() {
        return R.color.customize_background_end;
    }

    @Override
    public void onFinishCustomizing() {
        exitCustomizing();
    }
}
