package com.brimevel.screenstash.ui.base.activity;

import android.support.v7.widget.Toolbar;

import com.brimevel.screenstash.R;

/**
 * A screen whose layout holds R.id.toolbar: it becomes the action bar, with an Up button.
 */
public abstract class ToolbarActivity extends BaseProgressActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
