/*
 * Wires the shared sign-up form views into a BaseFinishSignUpActivity. The constructor looks each
 * view up by id in source, casts it and stores it in the target's field. Taps on the date field,
 * done button and sign-in text are forwarded to their handler methods. Those three views are also
 * kept here so unbind can remove their listeners. unbind works once: it nulls the target's fields
 * and the kept views, and a second call throws.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.brimevel.screenstash.R;

public class BaseFinishSignUpActivity_ViewBinding implements Unbinder {
  private BaseFinishSignUpActivity target;

  private View dobView;

  private View doneView;

  private View signInView;

  public BaseFinishSignUpActivity_ViewBinding(final BaseFinishSignUpActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from source, and its message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.dobEditText, "field 'dobEditText' and method 'selectDateClicked'");
    target.dobEditText = Utils.castView(view, R.id.dobEditText, "field 'dobEditText'", EditText.class);
    dobView = view;
    // DebouncingOnClickListener is used to filter out rapid repeat taps before forwarding to
    // selectDateClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.selectDateClicked(p0);
      }
    });
    // Views with no click handler are looked up and cast in a single call.
    target.nameEditText = Utils.findRequiredViewAsType(source, R.id.nameEditText, "field 'nameEditText'", EditText.class);
    target.genderRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg, "field 'genderRadioGroup'", RadioGroup.class);
    target.maleGenderRb = Utils.findRequiredViewAsType(source, R.id.maleGenderRb, "field 'maleGenderRb'", RadioButton.class);
    target.femaleGenderRb = Utils.findRequiredViewAsType(source, R.id.femaleGenderRb, "field 'femaleGenderRb'", RadioButton.class);
    view = Utils.findRequiredView(source, R.id.doneButton, "field 'doneButton' and method 'finishSignUpClicked'");
    target.doneButton = Utils.castView(view, R.id.doneButton, "field 'doneButton'", AppCompatButton.class);
    doneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishSignUpClicked(p0);
      }
    });
    target.chooseGenderTextView = Utils.findRequiredViewAsType(source, R.id.chooseGenderTextView, "field 'chooseGenderTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.signInTextView, "field 'signInTextView' and method 'signInClicked'");
    target.signInTextView = Utils.castView(view, R.id.signInTextView, "field 'signInTextView'", TextView.class);
    signInView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.signInClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BaseFinishSignUpActivity target = this.target;
    // Because target is cleared right after this check, any later call fails here instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dobEditText = null;
    target.nameEditText = null;
    target.genderRadioGroup = null;
    target.maleGenderRb = null;
    target.femaleGenderRb = null;
    target.doneButton = null;
    target.chooseGenderTextView = null;
    target.signInTextView = null;

    // Removing the listeners drops the anonymous classes that captured the activity as target.
    dobView.setOnClickListener(null);
    dobView = null;
    doneView.setOnClickListener(null);
    doneView = null;
    signInView.setOnClickListener(null);
    signInView = null;
  }
}
