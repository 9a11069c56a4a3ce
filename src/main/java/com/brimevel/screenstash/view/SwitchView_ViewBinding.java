/*
 * Binds SwitchView's image, title and switch to views found by id in the view itself, throwing if
 * any id is missing or has another type, and nulls them in unbind.
 */
package com.brimevel.screenstash.view;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class SwitchView_ViewBinding implements Unbinder {
  private SwitchView target;

  public SwitchView_ViewBinding(SwitchView target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.switch_image, "field 'image'", ImageView.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.switch_title_text, "field 'titleText'", TextView.class);
    target.switchView = Utils.findRequiredViewAsType(source, R.id.switch_view, "field 'switchView'", SwitchCompat.class);
  }

  @Override
  public void unbind() {
    SwitchView target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.titleText = null;
    target.switchView = null;
  }
}
