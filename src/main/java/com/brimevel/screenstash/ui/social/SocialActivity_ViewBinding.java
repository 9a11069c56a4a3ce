/*
 * Wires the three social buttons of SocialActivity to its click handlers and undoes that wiring on
 * unbind. Each button is looked up as a required view, so a missing id fails while binding. The
 * views are kept in fields so unbind can detach their listeners.
 */
package com.brimevel.screenstash.ui.social;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class SocialActivity_ViewBinding implements Unbinder {
    private SocialActivity target;

    private View facebookView;
    private View instagramView;
    private View twitterView;

    public SocialActivity_ViewBinding(final SocialActivity target, View source) {
        this.target = target;

        facebookView = Utils.findRequiredView(source, R.id.facebookButton, "method 'onFacebookClick'");
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap does not
        // open the page twice.
        facebookView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFacebookClick();
            }
        });
        instagramView = Utils.findRequiredView(source, R.id.instagramButton, "method 'onInstagramClick'");
        instagramView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onInstagramClick();
            }
        });
        twitterView = Utils.findRequiredView(source, R.id.twitterButton, "method 'onTwitterClick'");
        twitterView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onTwitterClick();
            }
        });
    }

    @Override public void unbind() {
        SocialActivity target = this.target;
        // Guards against a second unbind, because target is nulled right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Listeners are removed before the references are dropped, so the views no longer call
        // into the activity.
        facebookView.setOnClickListener(null);
        facebookView = null;
        instagramView.setOnClickListener(null);
        instagramView = null;
        twitterView.setOnClickListener(null);
        twitterView = null;
    }
}
