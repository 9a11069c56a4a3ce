package com.brimevel.screenstash.ui.home;

import android.support.v4.app.Fragment;

/**
 * Base fragment to use for the Home screen
 */
public abstract class HomeFragment extends Fragment {
}
