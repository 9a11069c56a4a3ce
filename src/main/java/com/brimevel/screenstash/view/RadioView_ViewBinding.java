/*
 * Binds RadioView's image, title and two radio buttons to views found by id in the given root,
 * which is the RadioView itself because init calls ButterKnife.bind(this). Each lookup throws if
 * the id is missing or the view has another type. unbind nulls the fields and refuses a second
 * call.
 */
package com.brimevel.screenstash.view;

import android.support.v7.widget.AppCompatRadioButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class RadioView_ViewBinding implements Unbinder {
  private RadioView target;

  public RadioView_ViewBinding(RadioView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.radio_image, "field 'image'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.radio_title_text, "field 'titleText'", TextView.class);
    target.firstOptionRadio = Utils.findRequiredViewAsType(source, R.id.first_option_radio, "field 'firstOptionRadio'", AppCompatRadioButton.class);
    target.secondOptionRadio = Utils.findRequiredViewAsType(source, R.id.second_option_radio, "field 'secondOptionRadio'", AppCompatRadioButton.class);
  }

  @Override
  public void unbind() {
    RadioView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated unbind trips the check above.
    this.target = null;

    target.image = null;
    target.titleText = null;
    target.firstOptionRadio = null;
    target.secondOptionRadio = null;
  }
}
