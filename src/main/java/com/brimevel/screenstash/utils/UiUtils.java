/*
 * Small view helpers: dp to pixel conversion, integer formatting with grouped digits, and a press
 * animation installed on a view. The press feedback is a touch listener whose three flags are
 * shared between its touch handling and the animation-end callbacks. A press starts a scale-in,
 * and the matching scale-out, with an optional tint back, runs either when the release arrives
 * after scale-in ends or, for an early release, as soon as scale-in ends. The click itself is
 * performed at the end of scale-out, and only for a release inside the view's bounds.
 */
package com.brimevel.screenstash.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brimevel.screenstash.R;

import java.text.DecimalFormat;

public class UiUtils {

    /**
     * applyDimension returns a float and the cast truncates; 3 dp at density 1.5 gives 4.5, stored
     * as 4.
     */
    public static int dpToPx(Context c, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                c.getResources().getDisplayMetrics());
    }

    private static DecimalFormat numberFormat;

    static {
        // Pattern "#" prints no fraction digits, and grouping by three inserts the locale's
        // separator, so 1234567 becomes 1,234,567 in an English locale.
        numberFormat = new DecimalFormat("#");
        numberFormat.setGroupingSize(3);
        numberFormat.setGroupingUsed(true);
    }

    public static String formatNumber(int number) {
        return numberFormat.format(number);
    }

    /**
     * colorPrimary is passed as endColor and colorPrimaryDark as startColor, so a press tints from
     * colorPrimary to colorPrimaryDark and the release tints back.
     */
    public static void enableTouchFeedback(View view) {
        setTouchFeedback(
                view,
                true,
                view.getResources().getColor(R.color.colorPrimary),
                view.getResources().getColor(R.color.colorPrimaryDark)
        );
    }

    /**
     * The listener is still installed, so scaling and click timing stay; only the tint is off and
     * the zero colours go unused.
     */
    public static void disableTouchFeedback(View view) {
        setTouchFeedback(view, false, 0, 0);
    }

    /**
     * Blends the colours at fraction animatedValue, 0 giving startColor and 1 giving endColor;
     * mutate keeps the tint off other views sharing the drawable's state. The view must have a
     * background.
     */
    private static void tintBackground(View view, float animatedValue, int startColor, int endColor) {
        int value = (Integer) new ArgbEvaluator().evaluate(animatedValue, startColor, endColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(view.getBackground().mutate(), value);
        } else {
            view.getBackground().mutate();
            view.getBackground().setColorFilter(value, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * No-op listener, so callers override only onAnimationEnd.
     */
    public static class AnimationEndListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }

    /**
     * endColor is listed before startColor; the press animates from endColor to startColor and the
     * release animates back.
     */
    public static void setTouchFeedback(View view, boolean shouldTint, int endColor, int startColor) {
        view.setOnTouchListener(new View.OnTouchListener() {

            // True once scale-in has finished; a release or cancel before that is recorded and
            // acted on when scale-in ends.
            boolean animationEnded = false;

            // pendingRelease records an early release inside the view; cancelled records a cancel
            // or a release outside it.
            boolean pendingRelease = false;
            boolean cancelled = false;

            // Plays scale-out while tinting from startColor back to endColor over the same
            // duration, then clicks the view if asked.
            private void scaleOut(boolean performClick) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_out_animation);
                if (shouldTint) {
                    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                    valueAnimator.setDuration(animation.getDuration());
                    valueAnimator.addUpdateListener(animator -> {
                        tintBackground(view, (Float) animator.getAnimatedValue(), startColor, endColor);
                    });
                    valueAnimator.start();
                }
                animation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (performClick) {
                            view.performClick();
                        }
                    }
                });
                view.startAnimation(animation);
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A release outside the bounds is rewritten as a cancel so it never clicks;
                // releasing at x = -5 or at x = width + 1 both count as outside.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() < 0
                            || event.getY() < 0
                            || event.getX() > v.getWidth()
                            || event.getY() > v.getHeight()) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                    }
                }
                // If scale-in already ended, scale back now without a click; otherwise the
                // scale-in end callback sees cancelled and does it.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    cancelled = true;
                    if (animationEnded) {
                        scaleOut(false);
                    }
                    return true;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press while an animation is still attached is swallowed, so the
                        // sequence does not restart halfway, and its release does not click again.
                        if (view.getAnimation() != null) {
                            // consume event if animation exists
                            animationEnded = false;
                            return true;
                        }
                        animationEnded = false;
                        pendingRelease = false;
                        cancelled = false;
                        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_in_animation);
                        // Keeps the scaled-in state after the animation ends until scale-out
                        // replaces it.
                        animation.setFillAfter(true);
                        if (shouldTint) {
                            ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
                            valueAnimator.setDuration(animation.getDuration());
                            valueAnimator.addUpdateListener(animator -> tintBackground(view, (Float) animator.getAnimatedValue(), endColor, startColor));
                            valueAnimator.start();
                        }
                        animation.setAnimationListener(new AnimationEndListener() {
                            @Override
                            public void onAnimationEnd(Animation animation1) {
                                animationEnded = true;
                                // Handles a release or cancel that arrived while scale-in was
                                // running; a cancel takes precedence, so no click follows.
                                if (pendingRelease || cancelled) {
                                    // "click" or "cancel"
                                    scaleOut(!cancelled);
                                }
                            }
                        });
                        view.startAnimation(animation);
                        return true;
                    case MotionEvent.ACTION_UP:
                        // An early release is deferred to the scale-in end callback; a release
                        // after scale-in scales out and clicks right away.
                        if (!animationEnded) {
                            pendingRelease = true;
                        } else {
                            scaleOut(true);
                        }
                        return true;
                }
                // Moves and other actions are left unconsumed.
                return false;
            }
        });
    }
}
