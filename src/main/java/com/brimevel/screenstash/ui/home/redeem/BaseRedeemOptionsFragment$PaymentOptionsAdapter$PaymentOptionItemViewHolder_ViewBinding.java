/*
 * Binds a payment option row. The constructor fills the holder's amount and points text views from
 * the row layout and makes the whole option container clickable, sending taps to optionSelected.
 * unbind clears those fields and removes the listener, so the row view no longer calls into the
 * holder.
 */
package com.brimevel.screenstash.ui.home.redeem;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class BaseRedeemOptionsFragment$PaymentOptionsAdapter$PaymentOptionItemViewHolder_ViewBinding implements Unbinder {
  private BaseRedeemOptionsFragment.PaymentOptionsAdapter.PaymentOptionItemViewHolder target;

  private View optionContainerView;

  public BaseRedeemOptionsFragment$PaymentOptionsAdapter$PaymentOptionItemViewHolder_ViewBinding(final BaseRedeemOptionsFragment.PaymentOptionsAdapter.PaymentOptionItemViewHolder target,
      View source) {
    this.target = target;

    target.paymentAmountTextView = Utils.findRequiredViewAsType(source, R.id.paymentAmountTextView, "field 'paymentAmountTextView'", TextView.class);
    target.paymentPointsTextView = Utils.findRequiredViewAsType(source, R.id.paymentPointsTextView, "field 'paymentPointsTextView'", TextView.class);
    View view;
    // The container has no field of its own; it is kept here only so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.paymentOptionContainer, "method 'optionSelected'");
    optionContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed along, but optionSelected uses only the option stored by bind.
        target.optionSelected(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BaseRedeemOptionsFragment.PaymentOptionsAdapter.PaymentOptionItemViewHolder target = this.target;
    // A second unbind throws, because target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.paymentAmountTextView = null;
    target.paymentPointsTextView = null;

    optionContainerView.setOnClickListener(null);
    optionContainerView = null;
  }
}
