/*
 * Binds the final step's three views from the root view and wires the finish button's clicks to
 * finishCustomizationButtonClicked. unbind reverses all of it, and a second unbind throws.
 */
package com.brimevel.screenstash.ui.customizing.finish_customizing;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class FinishCustomizingFragment_ViewBinding implements Unbinder {
  private FinishCustomizingFragment target;

  /**
   * The button view is kept so unbind can remove its click listener.
   */
  private View view;

  public FinishCustomizingFragment_ViewBinding(final FinishCustomizingFragment target, View source) {
    this.target = target;

    View view;
    // Views are looked up in order, and each lookup throws if the view is missing or of the wrong
    // type, so a failure leaves the fields bound before it already set.
    target.finishCustomizingDescription = Utils.findRequiredViewAsType(source, R.id.finishCustomizingDescription, "field 'finishCustomizingDescription'", TextView.class);
    view = Utils.findRequiredView(source, R.id.finishCustomizationButton, "field 'finishCustomizationButton' and method 'finishCustomizationButtonClicked'");
    target.finishCustomizationButton = Utils.castView(view, R.id.finishCustomizationButton, "field 'finishCustomizationButton'", AppCompatButton.class);
    this.view = view;
    // Debouncing drops clicks that come in quick succession, so one tap ends the flow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.finishCustomizationButtonClicked(clickedView);
      }
    });
    target.finishCustomizationTutorialTextView = Utils.findRequiredViewAsType(source, R.id.finishCustomizationTutorialTextView, "field 'finishCustomizationTutorialTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FinishCustomizingFragment target = this.target;
    // Bindings can be cleared once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.finishCustomizingDescription = null;
    target.finishCustomizationButton = null;
    target.finishCustomizationTutorialTextView = null;

    // Removing the listener stops the button from calling into the fragment after unbind.
    view.setOnClickListener(null);
    view = null;
  }
}
