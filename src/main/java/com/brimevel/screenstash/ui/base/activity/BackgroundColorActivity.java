package com.brimevel.screenstash.ui.base.activity;

import android.os.Bundle;
import android.support.annotation.ColorRes;

/**
 * A full-screen step of the onboarding, painted in the colour its subclass names.
 */
public abstract class BackgroundColorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs inside onCreate, so getBackgroundColor must not rely on fields a subclass sets
        // later in its own onCreate.
        getWindow().setBackgroundDrawableResource(getBackgroundColor());
    }

    @ColorRes
    protected abstract int getBackgroundColor();
}
