package com.brimevel.screenstash.ui.base.activity;

import com.brimevel.screenstash.R;

/**
 * A screen whose layout holds R.id.toolbar: it becomes the action bar, with an Up button.
 */
public abstract class ToolbarActivity extends BaseProgressActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // getSupportActionBar is usable only after this runs, so subclasses call it after
        // setContentView.
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
