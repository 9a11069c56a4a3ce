/*
 * Connects EmailLoginActivity to its views. Each of the five fields is looked up by id and must
 * exist with its declared type. The two text views and the login button get debounced click
 * listeners that call forgotPasswordClicked, signUpClicked and loginClicked. Those three views are
 * kept so unbind can clear their listeners, and unbind throws if called twice.
 */
package com.brimevel.screenstash.ui.email_login;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class EmailLoginActivity_ViewBinding implements Unbinder {
  private EmailLoginActivity target;

  private View forgotPasswordClickView;

  private View signUpClickView;

  private View loginClickView;

  public EmailLoginActivity_ViewBinding(final EmailLoginActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: the view is found with findRequiredView, then cast and given
    // its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.forgotPasswordTextView, "field 'forgotPasswordTextView' and method 'forgotPasswordClicked'");
    target.forgotPasswordTextView = Utils.castView(view, R.id.forgotPasswordTextView, "field 'forgotPasswordTextView'", TextView.class);
    forgotPasswordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.forgotPasswordClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.signUpTextView, "field 'signUpTextView' and method 'signUpClicked'");
    target.signUpTextView = Utils.castView(view, R.id.signUpTextView, "field 'signUpTextView'", TextView.class);
    signUpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.signUpClicked(v);
      }
    });
    // The EditTexts have no click methods, so each one is found and cast in a single call.
    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.loginEmailButton, "field 'loginEmailButton' and method 'loginClicked'");
    target.loginEmailButton = Utils.castView(view, R.id.loginEmailButton, "field 'loginEmailButton'", AppCompatButton.class);
    loginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loginClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    EmailLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw at the check above.
    this.target = null;

    target.forgotPasswordTextView = null;
    target.signUpTextView = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.loginEmailButton = null;

    // Clearing each listener drops the reference to the activity that it holds through its final
    // target parameter.
    forgotPasswordClickView.setOnClickListener(null);
    forgotPasswordClickView = null;
    signUpClickView.setOnClickListener(null);
    signUpClickView = null;
    loginClickView.setOnClickListener(null);
    loginClickView = null;
  }
}
