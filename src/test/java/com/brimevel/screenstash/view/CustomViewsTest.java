/*
 * Builds the app's custom views in code, with Robolectric attribute sets in place of layout XML.
 * Each test checks the title taken from the attributes and how clicks change the view's state. The
 * bounds test checks how TallToolbarBackground passes its bounds on to the drawable it wraps.
 */
package com.brimevel.screenstash.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

import com.brimevel.screenstash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    /**
     * The context is wrapped in an AppCompat light theme for the custom views to be built in.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            R.style.Theme_AppCompat_Light);

    @Test
    public void switchRowShowsItsTitleAndATapTogglesAndReports() {
        SwitchView view = new SwitchView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.switchTitle, "Weather")
                .addAttribute(R.attr.switchTextColor, "#ff222222").build());
        List<View> clicks = new ArrayList<>();
        // The outer listener records each click, so the test can show that clicks both toggle the
        // switch and reach the listener.
        view.setOnClickListener(clicks::add);
        assertEquals("Weather", ((TextView) view.findViewById(R.id.switch_title_text)).getText().toString());

        view.performClick();
        assertTrue(view.isChecked());
        view.performClick();
        assertFalse(view.isChecked());
        assertEquals(2, clicks.size());
        // built in code, with no text color given
        assertFalse(new SwitchView(context).isChecked());
    }

    @Test
    public void tallToolbarBackgroundCoversBoundsGivenAsARect() {
        ShapeDrawable wrapped = new ShapeDrawable();
        wrapped.setIntrinsicWidth(100);
        wrapped.setIntrinsicHeight(50);
        // The wrapped drawable has an intrinsic height of 50. Bounds of (0,0,400,100) reach it as
        // (0,-50,400,150), which is 50 more above and 50 more below, with the width unchanged.
        new TallToolbarBackground(wrapped).setBounds(new Rect(0, 0, 400, 100));
        assertEquals(new Rect(0, -50, 400, 150), wrapped.getBounds());
    }

    @Test
    public void radioRowHoldsOneOfItsTwoOptions() {
        RadioView view = new RadioView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.radioTitle, "Clock")
                .addAttribute(R.attr.radioFirstOption, "12 h")
                .addAttribute(R.attr.radioSecondOption, "24 h").build());
        assertEquals("Clock", view.titleText.getText().toString());
        assertEquals("24 h", view.secondOptionRadio.getText().toString());

        // Option 1 is the second radio button. Clicking the first switches the selection to 0 and
        // unchecks the second.
        view.setSelectedOption(1);
        assertEquals(1, view.getSelectedOption());
        view.firstOptionRadio.performClick();
        assertEquals(0, view.getSelectedOption());
        assertFalse(view.secondOptionRadio.isChecked());
    }

    @Test
    public void headerTogglesTheSectionThatHoldsItsChildren() {
        ExpandableHeaderView view = new ExpandableHeaderView(context, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.headerTitle, "Clock").build());
        View child = new View(context);
        // The child is added as XML inflation would add it, and onFinishInflate then moves it into
        // expandableContainer.
        view.addView(child);
        // No inflation takes place here, so the callback is called by hand.
        view.onFinishInflate();
        assertSame(view.expandableContainer, child.getParent());
        assertEquals("Clock", view.titleText.getText().toString());

        // The section starts collapsed, and each click on the header toggles it.
        assertFalse(view.expandableLayout.isExpanded());
        view.performClick();
        assertTrue(view.expandableLayout.isExpanded());
        assertEquals(View.VISIBLE, view.expandableLayout.getVisibility());
        view.performClick();
        assertFalse(view.expandableLayout.isExpanded());
    }
}
