/*
 * Extends the base fragment binding with the next button. The base binds its views first, then
 * this class binds the button and routes its clicks to finishCustomizingOptionsClicked.
 */
package com.brimevel.screenstash.ui.customizing.customize_lockscreen;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.ui.base.fragment.BaseCustomizeLockScreenFragment_ViewBinding;

public class CustomizeLockScreenFragment_ViewBinding extends BaseCustomizeLockScreenFragment_ViewBinding {
  private CustomizeLockScreenFragment target;

  /**
   * Kept so unbind can detach the click listener from the same view it was set on.
   */
  private View view;

  public CustomizeLockScreenFragment_ViewBinding(final CustomizeLockScreenFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler; it throws if the id is missing under
    // source.
    view = Utils.findRequiredView(source, R.id.nextButton, "field 'nextButton' and method 'finishCustomizingOptionsClicked'");
    target.nextButton = Utils.castView(view, R.id.nextButton, "field 'nextButton'", AppCompatButton.class);
    this.view = view;
    // The debouncing listener drops clicks that arrive in quick succession, so one tap triggers
    // one step change.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishCustomizingOptionsClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    CustomizeLockScreenFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nextButton = null;

    view.setOnClickListener(null);
    view = null;

    // The base unbind runs last, after this class's own field and listener are cleared.
    super.unbind();
  }
}
