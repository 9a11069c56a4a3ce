/*
 * A clickable header row with a title and an icon that wraps its XML children in an expandable
 * section. Construction inflates view_expandable_header as this frame's first child, binds its
 * views and applies the headerTitle and headerIcon attributes. After XML inflation,
 * onFinishInflate moves every later child into expandableContainer. A click anywhere on the frame
 * calls a on expandableLayout.
 */
package com.brimevel.screenstash.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.R;

import net.cachapa.expandablelayout.ExpandableLayout;

public class ExpandableHeaderView extends FrameLayout {

    @BindView(R.id.expandable_layout)
    ExpandableLayout expandableLayout;
    @BindView(R.id.expandable_container)
    LinearLayout expandableContainer;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.icon_image)
    ImageView iconImage;

    public ExpandableHeaderView(Context context) {
        super(context);
        init(null, 0, 0);
    }

    public ExpandableHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0, 0);
    }

    public ExpandableHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ExpandableHeaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_expandable_header, this);
        // Must follow the inflate so the ids exist, because init reads the bound fields right
        // after.
        ButterKnife.bind(this);

        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.ExpandableHeaderView, defStyleAttr, defStyleRes);

        final String titleString = a.getString(R.styleable.ExpandableHeaderView_headerTitle);
        // Falls back to 0 when headerIcon is not set.
        final int imageResId = a.getResourceId(R.styleable.ExpandableHeaderView_headerIcon, 0);

        // The TypedArray is released once the values are copied out and must not be read after
        // this.
        a.recycle();

        titleText.setText(titleString);
        iconImage.setImageResource(imageResId);

        setOnClickListener(v -> expandableLayout.a(true));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // move every child declared in XML after the header layout into the expandable container
        while (getChildCount() > 1) {
            // Index 0 is the inflated header, so children are always taken from index 1. For
            // example, with two XML children the loop moves the one at 1, the other shifts down to
            // 1 and is moved next, and then the count is 1 and the loop ends.
            View v = getChildAt(1);
            // A view must be removed from its parent before addView will accept it in another one.
            removeView(v);
            expandableContainer.addView(v);
        }
    }
}
