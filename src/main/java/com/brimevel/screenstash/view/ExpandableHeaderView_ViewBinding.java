/*
 * Binds ExpandableHeaderView's four annotated fields to views found by id in the given root,
 * failing at once if any is missing or has the wrong type, and clears them in unbind. No listeners
 * are set, so unbinding only nulls fields.
 */
package com.brimevel.screenstash.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ExpandableHeaderView_ViewBinding implements Unbinder {
  private ExpandableHeaderView target;

  public ExpandableHeaderView_ViewBinding(ExpandableHeaderView target, View source) {
    this.target = target;

    // The source here is the header view itself, which holds the inflated header layout.
    target.expandableLayout = Utils.findRequiredViewAsType(source, R.id.expandable_layout, "field 'expandableLayout'", ExpandableLayout.class);
    target.expandableContainer = Utils.findRequiredViewAsType(source, R.id.expandable_container, "field 'expandableContainer'", LinearLayout.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
    target.iconImage = Utils.findRequiredViewAsType(source, R.id.icon_image, "field 'iconImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExpandableHeaderView target = this.target;
    // Because target is cleared first, this check trips on any later call to unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableLayout = null;
    target.expandableContainer = null;
    target.titleText = null;
    target.iconImage = null;
  }
}
