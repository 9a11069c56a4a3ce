/*
 * A titled choice between two options, shown with an image. Construction inflates view_radio_view
 * into this frame, binds the title, image and two radio buttons, and applies the radioTitle,
 * radioImage and option-text attributes. The selection is read and written as an index, 0 for the
 * first option and 1 for the second. A click listener set on this view is attached to the first
 * radio's check changes, not to the frame. setEnabled passes the enabled state down to both
 * radios.
 */
package com.brimevel.screenstash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.R;

public class RadioView extends FrameLayout {

    @BindView(R.id.radio_title_text)
    TextView titleText;
    @BindView(R.id.first_option_radio)
    AppCompatRadioButton firstOptionRadio;
    @BindView(R.id.second_option_radio)
    AppCompatRadioButton secondOptionRadio;
    @BindView(R.id.radio_image)
    ImageView image;

    public RadioView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public RadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public RadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RadioView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_radio_view, this);
        // Binding must come before the setEnabled call below, because that override uses the radio
        // fields.
        ButterKnife.bind(this);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.RadioView, defStyleAttr, defStyleRes);

        final String titleString = a.getString(R.styleable.RadioView_radioTitle);
        final int imageResId = a.getResourceId(R.styleable.RadioView_radioImage, 0);
        final String firstOptionString = a.getString(R.styleable.RadioView_radioFirstOption);
        final String secondOptionString = a.getString(R.styleable.RadioView_radioSecondOption);

        a.recycle();

        titleText.setText(titleString);
        image.setImageResource(imageResId);
        // Copies the frame's current enabled state, which may come from XML, down to both radios
        // through the override.
        setEnabled(isEnabled());
        firstOptionRadio.setText(firstOptionString);
        secondOptionRadio.setText(secondOptionString);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Null removes the listener from the first radio. The frame itself never gets a click
        // listener because super is not called, and a change made through setSelectedOption also
        // reports a click.
        if (l == null) {
            firstOptionRadio.setOnCheckedChangeListener(null);
        } else {
            // report check changes of the first option as clicks on this view
            firstOptionRadio.setOnCheckedChangeListener((buttonView, isChecked) -> l.onClick(this));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        firstOptionRadio.setEnabled(enabled);
        secondOptionRadio.setEnabled(enabled);
    }

    public int getSelectedOption() {
        // Anything other than the first option being checked counts as 1, including the case where
        // neither radio is checked.
        return firstOptionRadio.isChecked() ? 0 : 1;
    }

    public void setSelectedOption(int option) {
        // Sets both radios explicitly, so 0 or 1 checks one and clears the other. Any other value
        // clears both, after which getSelectedOption returns 1.
        firstOptionRadio.setChecked(option == 0);
        secondOptionRadio.setChecked(option == 1);
    }
}
