/*
 * A labelled on/off row with a title, an image and a switch. Construction inflates
 * view_switch_view into this frame, binds its views and applies the title, image and optional text
 * color attributes. Tapping anywhere on the frame flips the switch. A listener passed to
 * setOnClickListener is hooked to the switch's check changes, so it runs after a frame tap, a tap
 * on the switch itself, or a setChecked call that changes the state. setEnabled keeps the switch's
 * enabled state in line with the frame's.
 */
package com.brimevel.screenstash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.R;

public class SwitchView extends FrameLayout {

    @BindView(R.id.switch_title_text)
    TextView titleText;
    @BindView(R.id.switch_view)
    SwitchCompat switchView;
    @BindView(R.id.switch_image)
    ImageView image;

    public SwitchView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_switch_view, this);
        ButterKnife.bind(this);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.SwitchView, defStyleAttr, defStyleRes);

        final String titleString = a.getString(R.styleable.SwitchView_switchTitle);
        final int imageResId = a.getResourceId(R.styleable.SwitchView_switchImage, 0);
        final ColorStateList textColorStateList = a.getColorStateList(R.styleable.SwitchView_switchTextColor);

        a.recycle();

        // Without a text color attribute the title keeps the layout's color.
        if (textColorStateList != null) {
            titleText.setTextColor(textColorStateList);
        }
        titleText.setText(titleString);
        image.setImageResource(imageResId);
        // Copies the frame's enabled state, which may come from XML, to the switch through the
        // override.
        setEnabled(isEnabled());
        // Goes to super because the override below would route the listener to the switch instead;
        // the frame's own click must flip the switch so the whole row acts as the toggle.
        super.setOnClickListener(v -> switchView.setChecked(!switchView.isChecked()));
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Null detaches the caller's listener from the switch, while the frame's toggle listener
        // set in init stays in place.
        if (l == null) {
            switchView.setOnCheckedChangeListener(null);
        } else {
            // report check changes of the switch as clicks on this view
            switchView.setOnCheckedChangeListener((buttonView, isChecked) -> l.onClick(this));
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        switchView.setEnabled(enabled);
    }

    public void setChecked(boolean checked) {
        // The check-change listener is notified only when the value actually changes, as
        // CompoundButton does.
        switchView.setChecked(checked);
    }

    public boolean isChecked() {
        return switchView.isChecked();
    }
}
