/*
 * Binds AccountFragment's view fields and wires three click handlers: the name text to
 * onUserNameClick, the consent button to onGiveConsent and the close image to onCloseConsent. Each
 * lookup throws if its id is missing or the view has the wrong type. The clicked views are kept in
 * fields of their own, so unbind can remove their listeners after clearing the fragment's fields.
 */
package com.brimevel.screenstash.ui.home.account;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;
import com.robinhood.ticker.TickerView;

public class AccountFragment_ViewBinding implements Unbinder {
  private AccountFragment target;

  private View userNameView;

  private View giveConsentView;

  /**
   * close_consent_image is bound for its click only, so this is the one reference kept to it.
   */
  private View closeConsentView;

  public AccountFragment_ViewBinding(final AccountFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.userNameTextView, "field 'userNameTextView' and method 'onUserNameClick'");
    target.userNameTextView = Utils.castView(view, R.id.userNameTextView, "field 'userNameTextView'", TextView.class);
    userNameView = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled and the
    // main thread has moved on, so a double tap opens one name dialog.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUserNameClick();
      }
    });
    target.userInfoContainer = Utils.findRequiredViewAsType(source, R.id.userInfoContainer, "field 'userInfoContainer'", FrameLayout.class);
    target.userPointsTextView = Utils.findRequiredViewAsType(source, R.id.userPointsTextView, "field 'userPointsTextView'", TextView.class);
    target.pointsUpdateTextView = Utils.findRequiredViewAsType(source, R.id.pointsUpdateTextView, "field 'pointsUpdateTextView'", TextView.class);
    target.pointsTicker = Utils.findRequiredViewAsType(source, R.id.pointsTicker, "field 'pointsTicker'", TickerView.class);
    target.consentLayout = Utils.findRequiredView(source, R.id.consent_layout, "field 'consentLayout'");
    view = Utils.findRequiredView(source, R.id.give_consent_button, "field 'giveConsentButton' and method 'onGiveConsent'");
    target.giveConsentButton = view;
    giveConsentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGiveConsent();
      }
    });
    view = Utils.findRequiredView(source, R.id.close_consent_image, "method 'onCloseConsent'");
    closeConsentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseConsent();
      }
    });
  }

  @Override
  public void unbind() {
    AccountFragment target = this.target;
    // The first unbind clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userNameTextView = null;
    target.userInfoContainer = null;
    target.userPointsTextView = null;
    target.pointsUpdateTextView = null;
    target.pointsTicker = null;
    target.consentLayout = null;
    target.giveConsentButton = null;

    userNameView.setOnClickListener(null);
    userNameView = null;
    giveConsentView.setOnClickListener(null);
    giveConsentView = null;
    closeConsentView.setOnClickListener(null);
    closeConsentView = null;
  }
}
