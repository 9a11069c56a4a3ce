/*
 * Default sliding lock screen. It inflates its layout, binds the time, AM/PM and date views, and
 * sends the slider's left swipe to landing and its right swipe to unlock. Campaign updates set the
 * slider's side texts from the reward points, or blank them, and set the call to action, falling
 * back to a default string. Time updates reformat all three views from the given Calendar. With
 * the feed on, only a feed indicator is shown; otherwise the top and bottom arrows are handed to
 * setPageIndicators.
 */
package com.zenvitec.buzzscreen.sdk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zenvitec.buzzscreen.sdk.widget.v2.Slider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SimpleLockerSlidingActivity extends BaseLockerSlidingActivity {
    TextView timeView;
    TextView amPmView;
    TextView dateView;
    Slider slider;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_simple_locker_sliding);
        // The layout must be set before initLocker, because every findViewById there needs the
        // inflated views.
        initLocker();
    }

    private void initLocker() {

        timeView = (TextView)this.findViewById(R.id.locker_time);
        amPmView = (TextView)this.findViewById(R.id.locker_am_pm);
        dateView = (TextView)this.findViewById(R.id.locker_date);
        timeView.setTypeface(Typeface.create("sans-serif-thin", Typeface.NORMAL));

        // The slider comes from the base activity; only its swipe callbacks are wired here.
        slider = getSlider();
        slider.setOnSwipeListener(new Slider.OnSwipeListener() {
            @Override
            public void onLeft() {
                landing();
            }

            @Override
            public void onRight() {
                unlock();
            }
        });

        // With the feed, the arrows are never passed on and only the feed indicator becomes
        // visible.
        if (isUseFeed()) {
            findViewById(R.id.locker_feed_indicator).setVisibility(View.VISIBLE);
        } else {
            this.setPageIndicators(findViewById(R.id.locker_arrow_top), findViewById(R.id.locker_arrow_bottom));
        }

        findViewById(R.id.locker_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLockerContextMenu();
            }
        });

    }

    @Override
    protected void onCurrentCampaignUpdated(Campaign campaign) {
        Log.i("LockerSlidingActivity", campaign.toString());

        int rewardPoint = campaign.getLandingPoints();
        int unlockRewardPoint = campaign.getUnlockPoints();

        // A value of 30 shows "+ 30", while zero or a negative value clears the text.
        if (rewardPoint > 0) {
            slider.setRightText(String.format("+ %d", rewardPoint));
        } else {
            slider.setRightText("");
        }
        if (unlockRewardPoint > 0) {
            slider.setLeftText(String.format("+ %d", unlockRewardPoint));
        } else {
            slider.setLeftText("");
        }

        String cta = campaign.getCallToAction();
        // isEmpty covers both null and "", so either falls back to the default string.
        if (TextUtils.isEmpty(cta)) {
            cta = getResources().getString(R.string.bs_default_cta);
        }
        slider.updateCallToAction(cta);
    }

    @Override
    protected void onTimeUpdated(Calendar calendar) {
        final Date date = calendar.getTime();

        // "h:mm" gives 12-hour time without a leading zero, such as 9:05. The marker is formatted
        // with Locale.US so it always reads AM or PM, whatever the device language.
        SimpleDateFormat formatTime = new SimpleDateFormat("h:mm", Locale.getDefault());
        String dateTime = formatTime.format(date);
        timeView.setText(dateTime);

        SimpleDateFormat formatAmPm = new SimpleDateFormat("aa", Locale.US);
        String amPm = formatAmPm.format(date);
        amPmView.setText(amPm);

        dateView.setText(DeviceInfo.formatDate(date));
    }

}
