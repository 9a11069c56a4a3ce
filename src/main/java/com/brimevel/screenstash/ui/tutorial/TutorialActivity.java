/*
 * Shows three tutorial pages in a ViewPager, each drawn by a TutorialFragment built from a
 * TutorialPage. When exit is called through TutorialExit, the activity asks the lock-screen
 * manager for a two-day reminder, opens the customize screen through the inherited navigator and
 * closes itself.
 */
package com.brimevel.screenstash.ui.tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BaseActivity;
import com.brimevel.screenstash.ui.tutorial.fragment.TutorialFragment;

import javax.inject.Inject;

/**
 * The first onboarding step: swipe through what the app does; the last page, titled
 * lets_do_it_title, leaves for customizing the lock screen.
 */
public class TutorialActivity extends BaseActivity implements TutorialExit {

    @Inject
    LockScreenManager lockScreenManager;

    public static Intent createIntent(Context context) {
        return new Intent(context, TutorialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This one call fills both lockScreenManager and the inherited screenNavigator, and exit
        // needs both.
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_tutorial);

        // The order here is the swipe order, so the third entry is the last page; the array is
        // final so the anonymous adapter can capture it.
        final TutorialPage[] pages = {
                new TutorialPage(getString(R.string.tutorial_earn_title), getString(R.string.tutorial_earn_description), R.drawable.account_tab_icon),
                new TutorialPage(getString(R.string.tutorial_redeem_title), getString(R.string.tutorial_redeem_description), R.drawable.redeem_tab_icon),
                new TutorialPage(getString(R.string.lets_do_it_title), getString(R.string.tutorial_customize_description), R.drawable.customize_tab_icon)
        };
        ViewPager pager = findViewById(R.id.tutorialViewPager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // position runs from 0 to getCount() - 1, that is 0 to 2, so indexing pages stays
                // in bounds.
                return TutorialFragment.newInstance(pages[position]);
            }

            @Override
            public int getCount() {
                return pages.length;
            }
        });
    }

    /**
     * Progress 2: customizing is the next step, also when the app is opened again.
     */
    @Override
    public void exit() {
        lockScreenManager.remindInTwoDays();
        // screenNavigator belongs to the base activity and was set by the inject call in onCreate.
        screenNavigator.startCustomize(this);
        // Finishing takes the tutorial off the back stack, so going back from customize does not
        // show it again.
        finish();
    }
}
