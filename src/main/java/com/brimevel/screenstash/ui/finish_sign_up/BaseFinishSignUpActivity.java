/*
 * Runs the shared last step of sign-up: a form for name, date of birth and gender. Its done button
 * is enabled only while those fields and the subclass's own required fields are filled. onCreate
 * fixes the order: the subclass injects dependencies, runs its extra setup, then sets the layout
 * and binds views in setUpViews before the base listeners attach. A date picked in the dialog is
 * written into the shared calendar field, which both the date text and the final signUp call read.
 * On done, the profile and credential checks run, and the subclass's signUp receives the name,
 * gender flag and calendar date.
 */
package com.brimevel.screenstash.ui.finish_sign_up;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.DateFormatter;
import com.brimevel.screenstash.utils.FormValidator;
import com.brimevel.screenstash.session.UserManager;
import com.brimevel.screenstash.ui.base.activity.BaseProgressActivity;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

public abstract class BaseFinishSignUpActivity extends BaseProgressActivity {

    /**
     * Holds the chosen date of birth: the picker opens on its date, the picked day is written back
     * into it, and signUp receives its time.
     */
    private Calendar calendar;

    @Inject
    FormValidator validator;
    @Inject
    UserManager userApi;

    @BindView(R.id.nameEditText)
    EditText nameEditText;
    @BindView(R.id.dobEditText)
    EditText dobEditText;
    @BindView(R.id.rg)
    RadioGroup genderRadioGroup;
    @BindView(R.id.maleGenderRb)
    RadioButton maleGenderRb;
    @BindView(R.id.femaleGenderRb)
    RadioButton femaleGenderRb;
    @BindView(R.id.doneButton)
    AppCompatButton doneButton;
    @BindView(R.id.chooseGenderTextView)
    TextView chooseGenderTextView;
    @BindView(R.id.signInTextView)
    TextView signInTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        calendar = Calendar.getInstance();
        // Injection runs before view setup, so validator and userApi are set before any listener
        // can reach them. setUpViews must bind the views before setUpListeners dereferences them.
        injectDependencies();
        setUpAdditional();
        setUpViews();
        // The date picker starts at the epoch until a date is chosen.
        calendar.setTime(new Date(0));
    }

    protected void setUpViews() {
        setUpListeners();
    }

    protected void setUpListeners() {
        addTextWatcher(nameEditText);
        addTextWatcher(dobEditText);
        // A gender change rechecks the button just as a text edit does.
        genderRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            updateDoneButton();
        });
    }

    protected void addTextWatcher(EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            // Rechecks on every change, so the button follows the field contents as they are
            // typed, including text set from code after the listeners attach.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateDoneButton();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Subclass hook for fields only the subclass knows about; returning true leaves the button to
     * depend on the base fields alone.
     */
    protected abstract boolean isRequiredFilled();

    private void updateDoneButton() {
        // Enabled only when the subclass fields, a non-empty name, a non-empty date text and a
        // checked gender are all present; -1 is what RadioGroup reports when no button is checked.
        doneButton.setEnabled(isRequiredFilled() && !nameEditText.getText().toString().isEmpty()
                && !dobEditText.getText().toString().isEmpty()
                && genderRadioGroup.getCheckedRadioButtonId() != -1);
    }

    protected void onSignUpSuccess() {
        // Opens the tutorial with false and closes this screen.
        screenNavigator.startTutorial(this, false);
        finish();
    }

    protected abstract void injectDependencies();

    protected abstract void setUpAdditional();

    private void showDatePicker(DatePickerDialog dialog) {
        dialog.show(getFragmentManager(), "Datepickerdialog");
    }

    @OnClick(R.id.dobEditText)
    public void selectDateClicked(View view){
        // The dialog opens on the calendar's current date, and monthOfYear goes straight into
        // Calendar.MONTH, which counts from 0. So picking 15 May 1990 sets YEAR 1990, MONTH 4 and
        // DAY_OF_MONTH 15, then refreshes the text. Time-of-day fields keep their earlier values.
        DatePickerDialog dialog = DatePickerDialog.newInstance((view1, year, monthOfYear, dayOfMonth) -> {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateDobText();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.showYearPickerFirst(true);
        showDatePicker(dialog);
    }

    private void updateDobText() {
        // The shown text is formatted from the calendar's millisecond value, so the field and the
        // date later sent to signUp come from the same calendar.
        dobEditText.setText(DateFormatter.format(calendar.getTime().getTime()));
    }

    @OnClick(R.id.doneButton)
    public void finishSignUpClicked(View view) {
        // Both checks run before the test, so the credential check still runs when the profile
        // check fails; nothing is sent unless both pass.
        boolean isProfileValid = isProfileValid();
        boolean isCredentialsValid = isCredentialsValid();
        if (!isProfileValid || !isCredentialsValid) {
            return;
        }

        boolean isMale = isMaleSelected();
        // The date passed is the calendar time, not the text in dobEditText.
        signUp(nameEditText.getText().toString(), isMale, calendar.getTime());
    }

    /**
     * Package-private and abstract; each subclass here starts its own sign-up request from it.
     */
    abstract void signUp(String name, boolean isMale, Date dateOfBirth);

    protected abstract boolean isCredentialsValid();

    @OnClick(R.id.signInTextView)
    public void signInClicked(View view) {
         goToSignIn();
    }

    protected void goToSignIn() {
        finish();
    }

    protected boolean isProfileValid() {
        // The calendar goes to the validator together with the form views, so the chosen date
        // itself can be checked.
        return validator.validateProfile(nameEditText, dobEditText, femaleGenderRb, calendar,
                genderRadioGroup);
    }

    protected boolean isMaleSelected() {
        // Maps the checked button id to a flag; with no button checked it falls through to false,
        // the same as female.
        switch (genderRadioGroup.getCheckedRadioButtonId()) {
            case R.id.femaleGenderRb:
                return false;
            case R.id.maleGenderRb:
                return true;
        }
        return false;
    }
}
