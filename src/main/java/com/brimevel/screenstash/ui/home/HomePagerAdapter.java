/*
 * Supplies the home screen's three pages in order, account, redeem and customize, each with a
 * title from string resources. getCount fixes the page count at 3. The fragment manager calls
 * getItem only when it holds no fragment for a position yet, and any position past 2 falls back to
 * the customize page.
 */
package com.brimevel.screenstash.ui.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.home.account.AccountFragment;
import com.brimevel.screenstash.ui.home.customize.HomeCustomizeLockScreenFragment;
import com.brimevel.screenstash.ui.home.redeem.RedeemFragment;

public class HomePagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the page title strings.
     */
    private final Context context;

    public HomePagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return AccountFragment.newInstance();
            case 1:
                return RedeemFragment.newInstance();
            case 2:
            default:
                return HomeCustomizeLockScreenFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.account);
            case 1:
                return context.getString(R.string.redeem_toolbar_title);
            case 2:
                return context.getString(R.string.customize);
            // For an out-of-range position, this returns the base PagerAdapter title, which is
            // null.
            default:
                return super.getPageTitle(position);
        }
    }
}
