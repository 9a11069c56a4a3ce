/*
 * Inflates its own left-hand layout into itself and exposes the main icon, text and sub icon
 * through the SliderIndicator setters that Slider calls with its styled attributes. An empty text
 * hides the label rather than leaving a blank one.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.R;

public class SliderLeftIndicatorView extends SliderIndicator {

    ImageView mainIcon;
    TextView text;
    ImageView subIcon;

    public SliderLeftIndicatorView(Context context) {
        this(context, null);
    }

    public SliderLeftIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderLeftIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_slider_v2_left_indicator, this);

        mainIcon = (ImageView)findViewById(R.id.slider_left_icon_main);
        text = (TextView)findViewById(R.id.slider_left_text);
        subIcon = (ImageView)findViewById(R.id.slider_left_icon_sub);
    }

    /**
     * Takes a resource id rather than a Drawable; an id of 0, which Slider passes when the
     * attribute is absent, removes the background.
     */
    @Override
    public void setBackground(int resId) {
        this.setBackgroundResource(resId);
    }

    @Override
    public void setMainIcon(int resId) {
        mainIcon.setImageResource(resId);
    }

    @Override
    void setSubIcon(int resId) {
        subIcon.setImageResource(resId);
    }

    /**
     * Null or empty text hides the label with GONE so it takes no space; any other text makes it
     * visible again before setting it.
     */
    @Override
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            this.text.setVisibility(GONE);
        } else {
            this.text.setVisibility(VISIBLE);
            this.text.setText(text);
        }
    }

    /**
     * Returned so Slider can set color, size and typeface directly on the label.
     */
    @Override
    TextView getTextView() {
        return text;
    }
}
