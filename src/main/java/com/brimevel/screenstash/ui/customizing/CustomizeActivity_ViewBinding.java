/*
 * Binds the activity's container view from the given root view and clears that field again on
 * unbind.
 */
package com.brimevel.screenstash.ui.customizing;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class CustomizeActivity_ViewBinding implements Unbinder {
  private CustomizeActivity target;

  public CustomizeActivity_ViewBinding(CustomizeActivity target, View source) {
    this.target = target;

    // Throws if no view with this id exists under source, or if that view is not a FrameLayout.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CustomizeActivity target = this.target;
    // Bindings can be cleared once; a second unbind fails here because the first one nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
  }
}
