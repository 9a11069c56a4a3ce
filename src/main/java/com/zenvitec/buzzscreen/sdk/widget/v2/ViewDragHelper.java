/*
 * Moves one captured child of a parent layout sideways by touch and animates it to a resting place
 * after release. Motion events go to shouldInterceptTouchEvent or processTouchEvent. Both record
 * the down point, classify the gesture once it passes the touch slop, and shift the view by each
 * move's x change while the state is STATE_DRAGGING. On up or cancel, the clamped x velocity goes
 * to Callback.onViewReleased, which may call settleCapturedViewAt to start an OverScroller run.
 * continueSettling then advances that run step by step. Every state change goes through
 * setDragState, which informs the optional listener.
 */
package com.zenvitec.buzzscreen.sdk.widget.v2;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    /**
     * STATE_DRAGGING_LEFT and STATE_DRAGGING_VERTICAL mark gestures that were classified but never
     * move the view; only STATE_DRAGGING moves it.
     */
    public static final int STATE_DRAGGING_LEFT = 3;
    public static final int STATE_DRAGGING_VERTICAL = 4;

    /**
     * Quintic ease-out: (t - 1)^5 + 1 maps 0 to 0 and 1 to 1, and t = 0.5 already gives 0.96875,
     * so most of the travel happens early in a settle.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private ViewGroup mParentView;
    private View mCapturedView;

    private final Callback mCallback;
    private VelocityTracker mVelocityTracker;
    private float mMinFlingVelocity;

    private float mMaxFlingVelocity;

    private int mTouchSlop;
    private float mInitialX;
    private float mInitialY;
    private float mLastX;
    private float mLastY;

    private int mDragState;
    private OverScroller mScroller;

    /**
     * Set when shouldInterceptTouchEvent classifies a gesture as vertical; later moves of that
     * gesture are ignored there until the next down, up or cancel clears it.
     */
    boolean mTouchBlocked = false;

    /**
     * True only while Callback.onViewReleased runs; settleCapturedViewAt refuses to work when it
     * is false.
     */
    private boolean mReleaseInProgress;

    /**
     * Optional; receives the old and new state on each change.
     */
    SlidingLayout.DragStateChangeListener mStateListener;

    public ViewDragHelper(ViewGroup parentView, View capturedView, Callback callback) {
        mParentView = parentView;
        mCapturedView = capturedView;
        mCallback = callback;

        Context context = mParentView.getContext();
        final ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        // The fling floor is sixteen times the platform minimum, so if the scaled minimum were 50
        // px/s, any release slower than 800 px/s would count as zero velocity.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;

        mScroller = new OverScroller(context, SCROLL_INTERPOLATOR);
    }

    public int getViewDragState() {
        return mDragState;
    }

    /**
     * Straight-line distance from the down point to the last point; a move of 3 px across and 4 px
     * down gives 5.
     */
    private double getDragDistance() {
        final float dX = Math.abs(mLastX - mInitialX);
        final float dY = Math.abs(mLastY - mInitialY);
        return Math.sqrt((dX * dX) + (dY * dY));
    }

    public boolean isOverTouchSlop() {
        final double dragDistance = getDragDistance();
        return (dragDistance > mTouchSlop);
    }

    private void saveInitialMotion(float x, float y) {
        mInitialX = mLastX = x;
        mInitialY = mLastY = y;
    }

    private void saveLastMotion(float x, float y) {
        mLastX = x;
        mLastY = y;
    }

    /**
     * left is the wanted new left edge and dx the raw move; when dx is zero nothing moves or is
     * reported, even if left had to be pinned.
     */
    private void dragViewTo(int left, int dx) {
        // A target left of zero is pinned at zero, so a fast move past the edge still reaches it.
        if(left < 0) left = 0; // never drag past the left edge

        final int oldLeft = mCapturedView.getLeft();

        if (dx != 0) {
            // The view moves to the clamped left, the same value the listener is told.
            final int clampedLeft = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
            mCapturedView.offsetLeftAndRight(clampedLeft - oldLeft);
            mCallback.onViewPositionChanged(mCapturedView, clampedLeft, clampedLeft - oldLeft);
        }
    }

    /**
     * Recycles the velocity tracker and drops any drag-type state to idle; a settling state is
     * left as is, so a new touch does not stop a running settle.
     */
    private void resetTouchState() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        if (mDragState == STATE_DRAGGING
                || mDragState == STATE_DRAGGING_LEFT
                || mDragState == STATE_DRAGGING_VERTICAL) {
            setDragState(STATE_IDLE);
        }
    }

    /**
     * Clamp the magnitude of value for absValue to max. If the value is below the minimum,
     * it will be clamped to zero.
     *
     * @param value Value to clamp
     * @param absMin Absolute value of the minimum significant value to return
     * @param absMax The maximum absolute value to return
     * @return The clamped value with the same sign as <code>value</code>
     */
    private float clampVelocity(float value, float absMin, float absMax) {
        // With a floor of 800 and a ceiling of 8000, -500 becomes 0, 1200 stays 1200 and -9000
        // becomes -8000.
        final float absVel = Math.abs(value);

        if (absVel < absMin) {
            return 0;
        }
        if (absVel > absMax) {
            return value > 0 ? absMax : -absMax;
        }
        return value;
    }

    /**
     * Settle the captured view at the given left position.
     *
     * @param finalLeft horizontal position to settle at
     * @return true if animation should continue through {@link #continueSettling(boolean)} calls
     */
    public boolean settleCapturedViewAt(int finalLeft) {
        // Only allowed from inside onViewReleased, where dispatchViewReleased has raised
        // mReleaseInProgress.
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to " +
                    "Callback#onViewReleased");
        }

        return startSettling(finalLeft);
    }

    /**
     * Only the horizontal position is animated: dy is fixed at 0, so the view keeps its top. A
     * view already at finalLeft goes straight to idle and returns false; otherwise a 256 ms scroll
     * starts from the current left and the state becomes settling.
     */
    private boolean startSettling(int finalLeft) {
        final int startLeft = mCapturedView.getLeft();
        final int startTop = mCapturedView.getTop();
        final int dx = finalLeft - startLeft;
        final int dy = 0;

        if (dx == 0 && dy == 0) {
            // Nothing to do. Send callbacks, be done.
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);

            return false;
        }

        mScroller.startScroll(startLeft, startTop, dx, dy, 256); // duration in ms

        setDragState(STATE_SETTLING);
        return true;
    }

    private void dispatchViewReleased() {
        // Units of 1000 ms give pixels per second, the scale the fling limits are in.
        mVelocityTracker.computeCurrentVelocity(1000);
        final float xvel = clampVelocity(mVelocityTracker.getXVelocity(), mMinFlingVelocity, mMaxFlingVelocity);
        // The flag brackets the callback so settleCapturedViewAt can be called from inside it and
        // nowhere else.
        mReleaseInProgress = true;
        mCallback.onViewReleased(mCapturedView, xvel);
        mReleaseInProgress = false;
    }

    /**
     * The listener hears of the change before the field is updated, so getViewDragState inside the
     * listener still returns the old state; setting the current state again does nothing.
     */
    void setDragState(int state) {
        if (mDragState != state) {
            if (mStateListener != null) {
                mStateListener.onChanged(mDragState, state);
            }
            mDragState = state;
        }
    }

    /**
     * Advances one frame of the settle by moving the view to the scroller's current x and
     * reporting the shift. When the run ends, the state becomes idle at once, or, with
     * deferCallbacks, through a post to the parent. In the deferred case this call and any others
     * before the post runs still return true, and repeated posts are harmless since setDragState
     * ignores an unchanged state.
     */
    public boolean continueSettling(boolean deferCallbacks) {
        boolean keepGoing;
        if (mDragState == STATE_SETTLING) {
            keepGoing = mScroller.computeScrollOffset();
            final int x = mScroller.getCurrX();
            final int dx = x - mCapturedView.getLeft();

            if (dx != 0) {
                mCapturedView.offsetLeftAndRight(dx);
                mCallback.onViewPositionChanged(mCapturedView, x, dx);
            }

            if (keepGoing && x == mScroller.getFinalX()) {
                // Stop once the final position has been reached.
                mScroller.abortAnimation();
                keepGoing = !mScroller.isFinished();
            }

            if (!keepGoing) {
                if (deferCallbacks) {
                    mParentView.post(mSettleRunnable);
                } else {
                    setDragState(STATE_IDLE);
                }
            }
        }

        return mDragState == STATE_SETTLING;
    }

    private final Runnable mSettleRunnable = new Runnable() {
        @Override
        public void run() {
            setDragState(STATE_IDLE);
        }
    };

    /**
     * Returns true only while the gesture is a rightward drag. After a gesture is classified as
     * vertical, each later move returns false at once, still feeding the velocity tracker but not
     * the stored position.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture starts with a fresh tracker and no leftover drag state.
            resetTouchState();
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                saveInitialMotion(x, y);
                mTouchBlocked = false;
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if(mDragState == STATE_DRAGGING) {
                    dispatchViewReleased();
                }

                resetTouchState();
                mTouchBlocked = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(mTouchBlocked) {
                    return false;
                }

                // dx is the x change since the previous event cut to whole pixels; a move from
                // 10.0 to 14.7 gives 4, and the 0.7 is lost because mLastX then becomes 14.7.
                final int dx = (int) (x - mLastX);

                saveLastMotion(x, y);
                if (mDragState == STATE_DRAGGING) {
                    dragViewTo(mCapturedView.getLeft() + dx, dx);
                } else {
                    // The move that first crosses the slop also moves the view by its own dx,
                    // since nothing moved it before.
                    final int dragState = detectDragState();
                    setDragState(dragState);
                    if (mDragState == STATE_DRAGGING) {
                        dragViewTo(mCapturedView.getLeft() + dx, dx);
                    } else if(mDragState == STATE_DRAGGING_VERTICAL){
                        mTouchBlocked = true;
                    }
                }
                // Repeats the saveLastMotion call above with the same values; harmless, as nothing
                // between them moves the stored point.
                saveLastMotion(x, y);
                break;
            }
        }

        return mDragState == STATE_DRAGGING;
    }

    /**
     * Same flow as shouldInterceptTouchEvent but with no vertical blocking and no result; a
     * vertical or leftward gesture keeps its state without moving the view.
     */
    public void processTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float x = ev.getX();
        final float y = ev.getY();

        if (action == MotionEvent.ACTION_DOWN) {
            resetTouchState();
        }

        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                saveInitialMotion(x, y);
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if(mDragState == STATE_DRAGGING) {
                    dispatchViewReleased();
                }

                resetTouchState();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                final int dx = (int) (x - mLastX);

                saveLastMotion(x, y);
                if (mDragState == STATE_DRAGGING) {
                    dragViewTo(mCapturedView.getLeft() + dx, dx);
                } else {
                    final int dragState = detectDragState();
                    setDragState(dragState);
                    if (mDragState == STATE_DRAGGING) {
                        dragViewTo(mCapturedView.getLeft() + dx, dx);
                    }
                }
                break;
            }
        }
    }

    /**
     * A gesture is classified once, so any non-idle state is kept; during a settle this returns
     * STATE_SETTLING, and no drag starts until the settle ends. Otherwise the larger axis wins,
     * with ties going to horizontal. With a slop of 8: (+10, +3) gives STATE_DRAGGING, (-10, +3)
     * gives STATE_DRAGGING_LEFT, (+3, +10) gives STATE_DRAGGING_VERTICAL, and (+5, +5) stays idle.
     */
    private int detectDragState() {
        if (mDragState != STATE_IDLE) {
            return mDragState;
        }

        final float dx = mLastX - mInitialX;
        final float absDx = Math.abs(dx);
        final float absDy = Math.abs(mLastY - mInitialY);

        if (absDx >= absDy) {
            if(dx > mTouchSlop) {
                return STATE_DRAGGING;
            } else if( dx < -mTouchSlop) {
                return STATE_DRAGGING_LEFT;
            }
        } else if(absDy > mTouchSlop) {
            return STATE_DRAGGING_VERTICAL;
        }

        return STATE_IDLE;
    }

    public void setDragStateChangeListener(SlidingLayout.DragStateChangeListener listener) {
        mStateListener = listener;
    }

    /**
     * Callback sent to the {@link SlidingLayout} to inform about the changes.
     */
    public static abstract class Callback {

        /**
         * Called when the captured view is released.
         */
        public void onViewReleased(View releasedChild, float xvel) {

        }

        /**
         * Called when the captured view's position changes as the result of a drag or settle.
         */
        public void onViewPositionChanged(View changedView, int left, int dx) {

        }

        /**
         * Called when drag helper tries to change the horizontal position of the view.
         */
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The default pins the view at left 0, so without an override each drag moves the view
            // to the left edge.
            return 0;
        }
    }

}
