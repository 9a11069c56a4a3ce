package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * One side of the slider: a background, a main and a sub icon, and a text.
 */
public abstract class SliderIndicator extends RelativeLayout {

    /**
     * Subclasses must pass the style through this constructor. There is no two-argument form here.
     */
    public SliderIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void setBackground(int resId);

    public abstract void setMainIcon(int resId);

    /**
     * Package-private abstract methods can be implemented only by subclasses in this package.
     */
    abstract void setSubIcon(int resId);

    public abstract void setText(String text);

    abstract TextView getTextView();
}
