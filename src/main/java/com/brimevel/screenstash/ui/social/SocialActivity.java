/*
 * Screen with buttons that open social media pages in an external viewer. onCreate injects,
 * inflates activity_social, binds views and sets the toolbar title, in that order. The generated
 * view binding wires each button to its click handler, and each handler passes a string resource
 * holding the address to openUrl.
 */
package com.brimevel.screenstash.ui.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.base.activity.ToolbarActivity;

public class SocialActivity extends ToolbarActivity {


    public static Intent createIntent(Context context) {
        return new Intent(context, SocialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LockScreenApp.getAppComponent().inject(this);
        setContentView(R.layout.activity_social);
        ButterKnife.bind(this);
        setActionBarTitle();
    }

    private void setActionBarTitle() {
        getSupportActionBar().setTitle(R.string.social_contests);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation behaves like back, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }

    private void openUrl(int resUrl) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // If no installed app handles the VIEW intent, startActivity throws
        // ActivityNotFoundException.
        i.setData(Uri.parse(getString(resUrl)));
        startActivity(i);
    }

    @OnClick
    public void onFacebookClick() {
        openUrl(R.string.url_facebook);
    }

    @OnClick
    public void onInstagramClick() {
        openUrl(R.string.url_instagram);
    }

    @OnClick
    public void onTwitterClick() {
        openUrl(R.string.url_twitter);
    }
}
