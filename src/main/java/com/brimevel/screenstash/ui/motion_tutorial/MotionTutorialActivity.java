/*
 * Runs a scripted lock-screen tutorial in three steps: swipe the ad pager to the next fake ad,
 * drag the slider left, then drag it right. Each step's hand hint is looped by animateHand until
 * its view is hidden. The handler that ends a step hides that step's hints and schedules the next
 * step after a 300 ms delay. The steps can only happen in this order, because the slider is
 * covered until the pager is swiped and each slider handler is installed only when its step
 * begins. Finishing the last step or pressing back calls remindInThreeDays on the lock screen
 * manager, opens home and closes the activity.
 */
package com.brimevel.screenstash.ui.motion_tutorial;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brimevel.screenstash.LockScreenApp;
import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.RxSchedulers;
import com.brimevel.screenstash.session.LockScreenManager;
import com.brimevel.screenstash.ui.base.activity.BackgroundColorActivity;
import com.brimevel.screenstash.ui.base.viewpager.VerticalViewPager;
import com.brimevel.screenstash.ui.motion_tutorial.fragment.FakeAdFragment;
import com.zenvitec.buzzscreen.sdk.widget.Slider;

import java.text.DateFormatSymbols;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import timber.log.Timber;
import io.reactivex.Completable;

public class MotionTutorialActivity extends BackgroundColorActivity {

    /**
     * Explicit intent for this activity; onCreate reads no extras from it.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MotionTutorialActivity.class);
    }

    /**
     * Filled by the app component in onCreate and read only in finishTutorial.
     */
    @Inject
    LockScreenManager dataManager;

    @BindView(R.id.rootView)
    RelativeLayout rootView;

    @BindView(R.id.lockerTimeTextView)
    TextView tvTime;

    @BindView(R.id.lockerAmPmTextView)
    TextView tvAmPm;

    @BindView(R.id.lockerDateTextView)
    TextView tvDate;

    @BindView(R.id.locker_slider)
    Slider slider;

    @BindView(R.id.sliderStub)
    View sliderStub;

    @BindView(R.id.adViewPager)
    VerticalViewPager adViewPager;

    @BindView(R.id.nextStoryHandImageView)
    ImageView nextStoryHandImageView;

    @BindView(R.id.nextStoryDescriptionTextView)
    TextView nextStoryDescriptionTextView;

    @BindView(R.id.landAdHandImageView)
    ImageView landAdHandImageView;

    @BindView(R.id.landAdTextView)
    TextView landAdTextView;

    @BindView(R.id.swipeToUnlockContainer)
    LinearLayout swipeToUnlockContainer;

    @BindView(R.id.unlockHandImageView)
    ImageView unlockHandImageView;

    /**
     * Holds 1, 2 or 3 for the step whose hint is showing; it is set at the start of each step.
     */
    private int currentStep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passes null rather than the saved state, so after recreation no fragment state is
        // restored and the tutorial starts again from step one.
        super.onCreate(null);
        Timber.tag("MotionTutorialActivity").d("OnCreate");
        // The layout must be set before ButterKnife.bind, which looks up every bound view and
        // fails if a required id is missing.
        setContentView(R.layout.activity_motion_tutorial);
        ButterKnife.bind(this);
        // Fills dataManager and the base-class screenNavigator; both are read only in
        // finishTutorial, so injecting after binding is enough.
        LockScreenApp.getAppComponent().inject(this);
        setupUi();
    }

    private void setupUi() {
        setupClock();
        showFirstStory();
        // A no-op left handler for step one; at this point the slider is also covered by
        // sliderStub.
        slider.setLeftOnSelectListener(() -> { });
    }

    private void showFirstStory() {
        currentStep = 1;
        nextStoryDescriptionTextView.setVisibility(View.VISIBLE);

        nextStoryHandImageView.setVisibility(View.VISIBLE);
        // animateHand keeps restarting this until onPageSelected hides the view.
        animateHand(nextStoryHandImageView, R.anim.center_to_top_move_animation);

        // Swallows touches so the slider can't be used during this step
        sliderStub.setVisibility(View.VISIBLE);
        sliderStub.setOnTouchListener((view, motionEvent) -> true);

        // Two fake ad pages; swiping from page 0 to page 1 is the gesture step one asks for.
        FakeAdPagerAdapter adapter = new FakeAdPagerAdapter(getSupportFragmentManager());
        adViewPager.setAdapter(adapter);
        // Only onPageSelected does anything: it ends step one by hiding its hint and removing the
        // stub, so the slider takes touches again.
        adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                nextStoryHandImageView.setVisibility(View.GONE);
                nextStoryHandImageView.clearAnimation();
                nextStoryDescriptionTextView.setVisibility(View.GONE);
                sliderStub.setVisibility(View.GONE);
                scheduleLandAdStep();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
        });
    }

    private void scheduleLandAdStep() {
        // No further paging once the first swipe is done
        adViewPager.setOnTouchListener((view, motionEvent) -> true);

        // Completes after a 300 ms delay and then calls showLandAdHint, on the threads set by
        // RxSchedulers.completableSchedulers.
        Completable.complete()
            .delay(300, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.completableSchedulers())
            .subscribe(this::showLandAdHint);
    }

    private void showLandAdHint() {
        currentStep = 2;
        landAdHandImageView.setVisibility(View.VISIBLE);
        landAdTextView.setVisibility(View.VISIBLE);
        animateHand(landAdHandImageView, R.anim.center_to_left_move_animation);

        // The left handler clears the left listener before it schedules step three.
        slider.setLeftOnSelectListener(() -> {
            // Hiding the view before clearAnimation means any end callback raised by the clear
            // sees a hidden view and does not restart the loop.
            landAdHandImageView.setVisibility(View.GONE);
            landAdHandImageView.clearAnimation();
            landAdTextView.setVisibility(View.GONE);
            slider.setLeftOnSelectListener(null);
            scheduleUnlockStep();
        });
    }

    // Replays the animation for as long as the view stays visible
    private void animateHand(View view, int animRes) {
        // A fresh Animation is loaded for every pass, and each one gets its own listener bound to
        // this view and resource.
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), animRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility is the only stop condition, so a hand that stays VISIBLE loops
                // indefinitely.
                if (view.getVisibility() == View.VISIBLE) {
                    animateHand(view, animRes);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void scheduleUnlockStep() {
        // Same 300 ms delayed completion as scheduleLandAdStep, here leading to showUnlockHint.
        Completable.complete()
            .delay(300, TimeUnit.MILLISECONDS)
            .compose(RxSchedulers.completableSchedulers())
            .subscribe(this::showUnlockHint);
    }

    private void showUnlockHint() {
        currentStep = 3;
        // The pager is hidden for the final step; paging was already blocked in
        // scheduleLandAdStep.
        adViewPager.setVisibility(View.GONE);
        unlockHandImageView.setVisibility(View.VISIBLE);
        swipeToUnlockContainer.setVisibility(View.VISIBLE);
        animateHand(unlockHandImageView, R.anim.center_to_right_move_animation);

        // This class sets no right handler before this point, so a right drag only ends the
        // tutorial during step three.
        slider.setRightOnSelectListener(() -> {
            // As in step two, the view is hidden before its animation is cleared, so the replay
            // check stops.
            unlockHandImageView.setVisibility(View.GONE);
            unlockHandImageView.clearAnimation();
            swipeToUnlockContainer.setVisibility(View.GONE);
            finishUnlockStep();
        });
    }

    private void finishUnlockStep() {
        // Clears the right handler first, then ends the tutorial.
        slider.setRightOnSelectListener(null);
        finishTutorial();
    }

    // Fixed sample time and date shown on the tutorial lock screen
    private void setupClock() {

        // Formats 12 and 0 as "12:00"; %02d pads the minutes to two digits.
        String time = String.format("%d:%02d", 12, 0);
        tvTime.setText(time);

        String amPm = String.format("%s", "PM");
        tvAmPm.setText(amPm);

        DateFormatSymbols symbols = new DateFormatSymbols();
        // Index 1 of getWeekdays is Calendar.SUNDAY, and index 1 of the zero-based getMonths is
        // February, both using the default locale's names.
        String weekday = symbols.getWeekdays()[1];
        String month = symbols.getMonths()[1];

        // The day number comes first, so in an English locale the text reads "1 February, Sunday".
        String date = String.format("%s %s, %s", 1, month, weekday);

        tvDate.setText(date);
    }

    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen; it ends the tutorial the same way the final
        // step does, including the remindInThreeDays call.
        finishTutorial();
    }

    private void finishTutorial() {
        // Reached from both the final slider step and back; screenNavigator comes from the base
        // activity's injection.
        dataManager.remindInThreeDays();
        screenNavigator.startHome(this);
        finish();
    }

    @Override
    protected int getBackgroundColor() {
        // Returns a color resource id for the base activity, not a resolved color value.
        return R.color.customize_background_end;
    }

    /**
     * Pages are FakeAdFragment instances for positions 0 and 1; FragmentPagerAdapter keeps the
     * fragments it creates in the fragment manager.
     */
    private class FakeAdPagerAdapter extends FragmentPagerAdapter {

        public FakeAdPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return FakeAdFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
