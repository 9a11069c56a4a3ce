/*
 * Builds a card screen around a video. A black RelativeLayout holds a vertical column with the
 * video container at full screen width and 16:9 height, moved down by a fifth of the screen
 * height. Below it sits an info row: a 38dp icon, then a column with the title and an optional
 * HTML description. Title, icon URL and description come from the fields VideoOverlayItem fills
 * from the creative JSON.
 */
package com.zenvitec.locker;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

class LockerCardView extends VideoOverlayItem {

    /**
     * JSON parsing is done by the superclass, and its JSONException propagates to the caller.
     */
    LockerCardView(JSONObject creativeJson) throws JSONException {
        super(creativeJson);
    }

    @Override
    View createItemView(Activity activity, FrameLayout videoContainer) {
        DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(activity);
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;

        RelativeLayout layout = new RelativeLayout(activity);
        layout.setBackgroundColor(Color.BLACK);
        LinearLayout overlayLayout = new LinearLayout(activity);
        overlayLayout.setOrientation(LinearLayout.VERTICAL);

        // 0.5625 is 9/16. A 1080 px wide screen gives 1080 × 0.5625 = 607.5, cast to 607 px of
        // height.
        LinearLayout.LayoutParams videoLayoutParams = new LinearLayout.LayoutParams(screenWidth, (int) (screenWidth * 0.5625f));
        // 0.4 / 2 leaves a top margin of 20% of the screen height, e.g. 384 px on a 1920 px tall
        // screen.
        int mediaTopMargin = (int) (screenHeight * 0.4 / 2);
        videoLayoutParams.setMargins(0, mediaTopMargin, 0, 0);

        // The container is attached here, so it must not already have a parent; Android throws
        // IllegalStateException when adding a view that has one.
        overlayLayout.addView(videoContainer, videoLayoutParams);

        View contentLayout = buildRow(activity);
        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        overlayLayout.addView(contentLayout, contentLayoutParams);
        layout.addView(overlayLayout, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    private View buildTitle(Activity activity) {
        TextView titleView = new TextView(activity);
        titleView.setTextColor(Color.parseColor("#FFFFFF"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setTypeface(Typeface.SANS_SERIF);
        // The title is plain text, limited to two lines and cut with an ellipsis at the end.
        titleView.setMaxLines(2);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setText(title);
        return titleView;
    }

    private View buildRow(Activity activity) {
        LinearLayout mainColumn = new LinearLayout(activity);
        mainColumn.setOrientation(LinearLayout.VERTICAL);

        LinearLayout infoLayout = new LinearLayout(activity);
        infoLayout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView iconView = new ImageView(activity);
        int iconSize = DeviceUtils.dpToPx(activity, 38f);
        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        iconParams.setMargins(0,
                              0,
                              DeviceUtils.dpToPx(activity, 14f),
                              0);

        // The icon is requested with no listener or placeholder, so a failed load leaves the 38dp
        // slot empty.
        ImageLoader.getInstance().displayImage(iconUrl, iconView);
        infoLayout.addView(iconView, iconParams);

        // Zero width with weight 1 makes the text column fill whatever width the icon and its 14dp
        // right margin leave.
        LinearLayout.LayoutParams textsParams = new LinearLayout.LayoutParams(
                DeviceUtils.dpToPx(activity, 0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        textsParams.weight = 1.0f;

        LinearLayout textsLayout = new LinearLayout(activity);
        textsLayout.setOrientation(LinearLayout.VERTICAL);

        View titleView = buildTitle(activity);
        textsLayout.addView(titleView);

        TextView descriptionView = buildDescription(activity);
        // The 14dp gap above the description is added only when a description exists.
        if (descriptionView != null) {
            LinearLayout.LayoutParams descParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descParams.setMargins(0,
                                  DeviceUtils.dpToPx(activity, 14f),
                                  0,
                                  0);
            textsLayout.addView(descriptionView, descParams);
        }

        infoLayout.addView(textsLayout, textsParams);

        LinearLayout.LayoutParams infoLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These values are applied as margins of the info row, not as padding.
        int leftPadding = DeviceUtils.dpToPx(activity, 28f);
        int topPadding = DeviceUtils.dpToPx(activity, 14f);
        int rightPadding = DeviceUtils.dpToPx(activity, 20f);
        infoLayoutParams.setMargins(leftPadding, topPadding, rightPadding, 0);
        mainColumn.addView(infoLayout, infoLayoutParams);

        return mainColumn;
    }


    private TextView buildDescription(Activity activity) {
        // Only an exactly empty string suppresses the description view.
        if ("".equals(description)) {
            return null;
        }

        TextView descView = new TextView(activity);

        descView.setTextColor(Color.parseColor("#BBBBBB"));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        descView.setTypeface(Typeface.SANS_SERIF);

        // Adds 4dp between lines on top of the normal line height; the multiplier stays 1.
        float lineSpacingExtra = DeviceUtils.dpToPx(activity, 4f);
        descView.setLineSpacing(lineSpacingExtra, 1f);
        descView.setMaxLines(3);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        // The description is rendered as HTML, unlike the plain-text title.
        descView.setText(Html.fromHtml(description));
        return descView;
    }
}
