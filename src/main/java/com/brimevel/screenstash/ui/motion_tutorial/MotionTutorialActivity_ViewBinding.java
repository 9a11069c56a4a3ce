/*
 * Binds MotionTutorialActivity's view fields to the views with matching ids under a root view, and
 * nulls them all again on unbind. The constructor does every lookup at once, so a missing or
 * wrongly typed view fails when binding happens rather than on first use. An instance can unbind
 * only once, and it drops its target reference when it does.
 */
package com.brimevel.screenstash.ui.motion_tutorial;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.base.viewpager.VerticalViewPager;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

public class MotionTutorialActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; this is how a repeat unbind is detected.
   */
  private MotionTutorialActivity target;

  public MotionTutorialActivity_ViewBinding(MotionTutorialActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not the stated type; the quoted field
    // name appears in that error.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", RelativeLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.lockerTimeTextView, "field 'tvTime'", TextView.class);
    target.tvAmPm = Utils.findRequiredViewAsType(source, R.id.lockerAmPmTextView, "field 'tvAmPm'", TextView.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.lockerDateTextView, "field 'tvDate'", TextView.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.locker_slider, "field 'slider'", Slider.class);
    // sliderStub is declared as a plain View, so this lookup does no type cast.
    target.sliderStub = Utils.findRequiredView(source, R.id.sliderStub, "field 'sliderStub'");
    target.adViewPager = Utils.findRequiredViewAsType(source, R.id.adViewPager, "field 'adViewPager'", VerticalViewPager.class);
    target.nextStoryHandImageView = Utils.findRequiredViewAsType(source, R.id.nextStoryHandImageView, "field 'nextStoryHandImageView'", ImageView.class);
    target.nextStoryDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.nextStoryDescriptionTextView, "field 'nextStoryDescriptionTextView'", TextView.class);
    target.landAdHandImageView = Utils.findRequiredViewAsType(source, R.id.landAdHandImageView, "field 'landAdHandImageView'", ImageView.class);
    target.landAdTextView = Utils.findRequiredViewAsType(source, R.id.landAdTextView, "field 'landAdTextView'", TextView.class);
    target.swipeToUnlockContainer = Utils.findRequiredViewAsType(source, R.id.swipeToUnlockContainer, "field 'swipeToUnlockContainer'", LinearLayout.class);
    target.unlockHandImageView = Utils.findRequiredViewAsType(source, R.id.unlockHandImageView, "field 'unlockHandImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MotionTutorialActivity target = this.target;
    // A second call throws IllegalStateException instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding forgets its target before clearing fields, so afterwards it no longer holds the
    // activity.
    this.target = null;

    // After this, every bound field on the activity reads null.
    target.rootView = null;
    target.tvTime = null;
    target.tvAmPm = null;
    target.tvDate = null;
    target.slider = null;
    target.sliderStub = null;
    target.adViewPager = null;
    target.nextStoryHandImageView = null;
    target.nextStoryDescriptionTextView = null;
    target.landAdHandImageView = null;
    target.landAdTextView = null;
    target.swipeToUnlockContainer = null;
    target.unlockHandImageView = null;
  }
}
