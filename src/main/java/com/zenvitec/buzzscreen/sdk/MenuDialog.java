/*
 * A title-less white dialog that lists option buttons vertically, with a progress spinner centered
 * over them. Callers must add buttons with addButton before the dialog is first shown, because
 * onCreate builds the layout once from the list held at that time. showProgress and hideProgress
 * act only after onCreate has created the spinner and do nothing before that.
 */
package com.zenvitec.buzzscreen.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenvitec.locker.DeviceUtils;

import java.util.ArrayList;

class MenuDialog extends Dialog {

    /**
     * Buttons are kept in insertion order and added to the layout in that same order.
     */
    private ArrayList<Button> buttons = new ArrayList<Button>();
    private ProgressBar progressBar;

    MenuDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, which is the last step of onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        LinearLayout linearLayout = new LinearLayout(getContext());
        // 12 dp of padding above and below the list and none at the sides, converted to pixels for
        // the screen density.
        linearLayout.setPadding(
                DeviceUtils.dpToPx(getContext(), 0),
                DeviceUtils.dpToPx(getContext(), 12),
                DeviceUtils.dpToPx(getContext(), 0),
                DeviceUtils.dpToPx(getContext(), 12));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Add Buttons
        if (buttons.size() > 0) {
            for (Button button : buttons) {
                linearLayout.addView(button, linearLayoutParams);
            }
        }

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.addView(linearLayout, relativeLayoutParams);

        // Progress
        progressBar = new ProgressBar(getContext());

        relativeLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relativeLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar, relativeLayoutParams);

        setContentView(layout);
    }

    /**
     * Only creates and stores the button: full-width white, icon at the left with a 12 dp gap, 16
     * sp black text, 12 dp side and 8 dp vertical padding, text left-aligned and vertically
     * centered. It does not appear unless added before the first show.
     */
    void addButton(int iconRes, String text, View.OnClickListener clickListener) {
        Button button = new Button(getContext());

        // The zeros mean no drawable at the top, right or bottom.
        button.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        button.setCompoundDrawablePadding(DeviceUtils.dpToPx(getContext(), 12));

        button.setText(text);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(getContext().getResources().getColor(android.R.color.black));

        button.setOnClickListener(clickListener);
        button.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));

        button.setPadding(DeviceUtils.dpToPx(getContext(), 12), DeviceUtils.dpToPx(getContext(), 8),
                DeviceUtils.dpToPx(getContext(), 12), DeviceUtils.dpToPx(getContext(), 8));
        button.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

        buttons.add(button);
    }

    /**
     * progressBar is null until onCreate has run.
     */
    void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
