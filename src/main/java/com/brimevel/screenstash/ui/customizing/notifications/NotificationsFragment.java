/*
 * Presents a yes/no choice for notifications plus a finish button, and keeps the choice in the
 * enabled flag, which onCreate sets to true. An ACTION_DOWN on the unselected button starts a
 * scale animation and a color-tint animation of the same length, swaps the button backgrounds, and
 * flips enabled at once. The animating flag is set while the scale animation runs and blocks
 * further toggles. Finish passes the final flag to OneSignal.c and asks the hosting activity,
 * through CustomizingListener, to show the finish step.
 */
package com.brimevel.screenstash.ui.customizing.notifications;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.brimevel.screenstash.R;
import com.brimevel.screenstash.utils.UiUtils;
import com.brimevel.screenstash.ui.customizing.CustomizeActivity;
import com.brimevel.screenstash.ui.customizing.CustomizingListener;
import com.onesignal.OneSignal;

public class NotificationsFragment extends Fragment {

    /**
     * The current choice, where true means the enable button is selected. After onCreate it
     * changes only through setEnabled, which the touch listeners call.
     */
    private boolean enabled;
    /**
     * Set from the scale animation's start callback to its end callback. While it is true, both
     * touch listeners ignore touches, so a second toggle cannot start during an animation.
     */
    private boolean animating;

    @BindView(R.id.enableNotificationButton) AppCompatButton enableNotificationButton;
    @BindView(R.id.disableNotificationButton) AppCompatButton disableNotificationButton;
    @BindView(R.id.finishEnablingNotificationsButton) AppCompatButton finishEnablingNotificationsButton;

    /**
     * The arguments bundle is empty, and this class never reads it back.
     */
    public static NotificationsFragment newInstance() {
        final Bundle args = new Bundle();
        NotificationsFragment fragment = new NotificationsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NotificationsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // savedInstanceState is not read here, so a recreated fragment always starts with enable
        // selected.
        enabled = true;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);
        // Binding has to follow inflation so the @BindView fields point into this view before
        // onViewCreated uses them.
        ButterKnife.bind(this, view);

        UiUtils.enableTouchFeedback(finishEnablingNotificationsButton);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paints the initial state: the selected option gets button_yes and the other gets
        // button_no. With enabled true, the enable button shows yes and the disable button shows
        // no.
        enableNotificationButton.setBackground(getResources().getDrawable(
                enabled ? R.drawable.button_yes : R.drawable.button_no));
        disableNotificationButton.setBackground(getResources().getDrawable(
                !enabled ? R.drawable.button_yes : R.drawable.button_no));

        // Acts only when enable is not selected and nothing is animating. Otherwise the touch
        // returns false and is not consumed.
        enableNotificationButton.setOnTouchListener((v, event) -> {
            if (!enabled && !animating) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                    // Runs a 0..1 fraction over the scale animation's duration, so the tint blend
                    // ends when the scale ends.
                    ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
                    colorAnimator.setDuration(animation.getDuration());
                    colorAnimator.addUpdateListener(animator -> {
                        // Blends the two color resources by that fraction. At 0 it gives
                        // notifications_disable, at 1 notifications_enable, and at 0.5 an even
                        // ARGB mix of the two.
                        int evaluate = (int) new ArgbEvaluator().evaluate(
                                animator.getAnimatedFraction(),
                                ContextCompat.getColor(getContext(), R.color.notifications_disable),
                                ContextCompat.getColor(getContext(), R.color.notifications_enable));

                        // Lollipop and later tint through DrawableCompat, while older versions use
                        // an SRC_IN color filter. mutate() keeps the change off other drawables
                        // that share the same constant state.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            DrawableCompat.setTint(enableNotificationButton.getBackground().mutate(), evaluate);
                        } else {
                            enableNotificationButton.getBackground().mutate();
                            enableNotificationButton.getBackground().setColorFilter(evaluate, PorterDuff.Mode.SRC_IN);
                        }
                    });
                    colorAnimator.start();
                    enableNotificationButton.startAnimation(animation);

                    // On start the other button is reset to button_no. On end this button gets a
                    // fresh button_yes, which replaces the tinted drawable.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            disableNotificationButton.setBackground(getResources().getDrawable(R.drawable.button_no));
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            enableNotificationButton.setBackground(getResources().getDrawable(R.drawable.button_yes));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                    // The flag flips on touch down, before the animation finishes. Returning true
                    // consumes the event.
                    setEnabled(true);
                    return true;
                }
            }

            return false;
        });

        // Mirrors the enable listener: it acts only while enable is selected and nothing is
        // animating, then selects disable.
        disableNotificationButton.setOnTouchListener((v, event) -> {
            if (enabled && !animating) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_animation);
                    final ValueAnimator colorAnimator = ValueAnimator.ofFloat(0, 1);
                    colorAnimator.setDuration(animation.getDuration());
                    colorAnimator.addUpdateListener(animator -> {
                        int evaluate = (int) new ArgbEvaluator().evaluate(
                                animator.getAnimatedFraction(),
                                ContextCompat.getColor(getContext(), R.color.notifications_disable),
                                ContextCompat.getColor(getContext(), R.color.notifications_enable));

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            DrawableCompat.setTint(disableNotificationButton.getBackground().mutate(), evaluate);
                        } else {
                            disableNotificationButton.getBackground().mutate();
                            disableNotificationButton.getBackground().setColorFilter(evaluate, PorterDuff.Mode.SRC_IN);
                        }
                    });
                    colorAnimator.start();
                    disableNotificationButton.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            animating = true;
                            enableNotificationButton.setBackground(getResources().getDrawable(R.drawable.button_no));
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            animating = false;
                            disableNotificationButton.setBackground(getResources().getDrawable(R.drawable.button_yes));
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });

                    setEnabled(false);
                    return true;
                }
            }

            return false;
        });
    }

    @OnClick(R.id.finishEnablingNotificationsButton)
    public void finishEnablingNotificationsButtonClicked(View view) {
        finishNotificationsSetup();
    }

    /**
     * Does nothing unless the host is a CustomizeActivity. If it is, the finish step is requested
     * before OneSignal.c receives the chosen flag.
     */
    private void finishNotificationsSetup() {
        if (getActivity() instanceof CustomizeActivity) {
            ((CustomizingListener) getActivity()).onShowFinishCustomizing();
            OneSignal.c(enabled);
        }
    }

    private void setEnabled(boolean enable) {
        this.enabled = enable;
    }
}
