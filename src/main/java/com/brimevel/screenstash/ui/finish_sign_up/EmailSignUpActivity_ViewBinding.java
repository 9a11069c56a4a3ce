/*
 * Extends the base binding for EmailSignUpActivity. The super constructor binds the shared form
 * and its click handlers, then the email, password and confirmation fields are looked up and cast,
 * each failing if its id is missing from source.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class EmailSignUpActivity_ViewBinding extends BaseFinishSignUpActivity_ViewBinding {
  private EmailSignUpActivity target;

  public EmailSignUpActivity_ViewBinding(EmailSignUpActivity target, View source) {
    super(target, source);

    this.target = target;

    target.emailEditText = Utils.findRequiredViewAsType(source, R.id.emailEditText, "field 'emailEditText'", EditText.class);
    target.passwordEditText = Utils.findRequiredViewAsType(source, R.id.passwordEditText, "field 'passwordEditText'", EditText.class);
    target.passwordConfirmEditText = Utils.findRequiredViewAsType(source, R.id.passwordConfirmEditText, "field 'passwordConfirmEditText'", EditText.class);
  }
}
