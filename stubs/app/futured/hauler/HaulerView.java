// Stand-in for the Hauler library (not served): a layout that follows a vertical drag of its
// content and, when the drag goes past a quarter of its height, reports it as dismissed in that
// direction; a shorter drag springs back.
package app.futured.hauler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class HaulerView extends FrameLayout {
    public enum DragDirection { UP, DOWN }

    public interface OnDragDismissedListener {
        void onDismissed(DragDirection direction);
    }

    private final int touchSlop;
    private OnDragDismissedListener listener;
    private float downY;
    private boolean dragging;

    /**
     * The stub hands the attributes only to FrameLayout and reads none of Hauler's own layout
     * attributes, such as dragUpEnabled or a dismiss distance or fraction, which the library reads
     * to configure dismissal. Here a drag in either direction past a quarter of the height is
     * reported as dismissed.
     */
    public HaulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnDragDismissedListener(OnDragDismissedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = event.getRawY();
            dragging = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getRawY() - downY) > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float offset = event.getRawY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(offset);
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && Math.abs(offset) > getHeight() / 4f) {
                    listener.onDismissed(offset < 0 ? DragDirection.UP : DragDirection.DOWN);
                } else {
                    for (int i = 0; i < getChildCount(); i++) getChildAt(i).animate().translationY(0);
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                moveContent(0);
                dragging = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveContent(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setTranslationY(offset);
        }
    }
}
