/*
 * Turns a horizontal drag across a layout into a swipe-to-submit gesture by moving a button
 * through its margin inside a RelativeLayout. When the drag passes 95% of the layout width minus
 * the button width, the button snaps near the far edge and the runnable runs. Releasing or
 * cancelling earlier animates the margin back to zero over 300 ms. Each subclass registers itself
 * as the layout's touch listener in its constructor. Both subclasses use downX, where -1 means the
 * current gesture is ignored or already finished.
 */
package it.brivario.meet.utility.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public abstract class SwipeListener {

    private final View layout;
    final LinearLayout submit;
    final Runnable runnable;
    /**
     * Holds the x position of ACTION_DOWN, or the sentinel -1, which makes later moves and the
     * return animation skip until the next valid down.
     */
    float downX;
    /**
     * Captured at ACTION_DOWN so that the thresholds subtract the button's own width and keep it
     * inside the layout.
     */
    int submitWidth;

    SwipeListener(View layout, LinearLayout submit, Runnable runnable) {
        this.layout = layout;
        this.submit = submit;
        this.runnable = runnable;
    }


    /**
     * Animates an int from valueFrom to valueTo and hands each frame to animationListener, which
     * writes it into a margin; the hardware layer is used only while the animation runs and is
     * cleared in onAnimationEnd.
     */
    void buttonMoveBack(int valueFrom, int valueTo, AnimationListener animationListener) {
        submit.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        ValueAnimator va = ValueAnimator.ofInt(valueFrom, valueTo);
        va.addUpdateListener(animation -> animationListener.update((int) animation.getAnimatedValue()));
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                submit.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        });
        int millisecond = 300;
        va.setDuration(millisecond);
        va.start();
    }

    void setOnTouchListener(View.OnTouchListener listener) {
        layout.setOnTouchListener(listener);
    }

    private interface AnimationListener {
        void update(int value);
    }

    public static final class ToRight extends SwipeListener
            implements View.OnTouchListener {


        public ToRight(View layout, LinearLayout submit, Runnable runnable) {
            super(layout, submit, runnable);
            setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The cast needs submit's parent to be a RelativeLayout, otherwise it throws
            // ClassCastException; the lambda below turns each value into a left margin and re-lays
            // out the button.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submit.getLayoutParams();
            AnimationListener animationListener = value -> {
                params.leftMargin = value;
                submit.requestLayout();
            };
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // A swipe can start only while the button rests at margin 0; after a completed
                    // swipe the margin stays near the end, so downX = -1 ignores the gesture.
                    // Returning true keeps the following move and up events coming.
                    if (params.leftMargin == 0) {
                        downX = event.getX();
                        submitWidth = submit.getWidth();
                    } else {
                        downX = -1;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (downX != -1) {
                        float movedX = event.getX() - downX;
                        // The button follows the finger only inside the track: with a width of
                        // 1000 and submitWidth 200, movedX must lie between 0 and 780.
                        if (movedX > 0 && movedX < (v.getWidth() * .98f) - submitWidth) {
                            animationListener.update((int) movedX);
                        }
                        // With the same numbers the threshold is 750: the margin snaps to 770, and
                        // downX is set to -1 before the runnable runs, so it fires once and no
                        // return animation follows on up.
                        if (movedX > (v.getWidth() * .95f) - submitWidth) {
                            downX = -1;
                            animationListener.update((int) ((v.getWidth() * .97f) - submitWidth));
                            runnable.run();
                            return true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downX != -1) {
                        // Runs only for an unfinished swipe, sliding the button from its current
                        // margin back to the start.
                        buttonMoveBack(params.leftMargin, 0, animationListener);
                    }
                    // ACTION_CANCEL is not a click, so only a real release reports performClick.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    break;
            }
            return false;
        }
    }

    public static final class ToLeft extends SwipeListener
            implements View.OnTouchListener {

        public ToLeft(View layout, LinearLayout submit, Runnable runnable) {
            super(layout, submit, runnable);
            setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) submit.getLayoutParams();
            AnimationListener animationListener = value -> {
                params.rightMargin = value;
                submit.requestLayout();
            };
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    if (params.rightMargin == 0) {
                        downX = event.getX();
                        submitWidth = submit.getWidth();
                    } else {
                        downX = -1;
                    }
                    return true;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (downX != -1) {
                        // The distance is measured leftwards, because this variant moves the
                        // button through its right margin.
                        float movedX = downX - event.getX();
                        if (movedX > 0 && movedX < (v.getWidth() * .98f) - submitWidth) {
                            animationListener.update((int) movedX);
                        }
                        if (movedX > (v.getWidth() * .95f) - submitWidth) {
                            downX = -1;
                            // Snaps to 98% of the width minus the button, where ToRight snaps to
                            // 97%.
                            animationListener.update((int) ((v.getWidth() * .98f) - submitWidth));
                            runnable.run();
                            return true;
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (downX != -1) {
                        buttonMoveBack(params.rightMargin, 0, animationListener);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.performClick();
                    }
                    break;
            }
            return false;
        }
    }

}
