package it.brivario.meet.utility.ui;

import android.content.Context;
import android.util.TypedValue;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A grid that fits as many 48dp cells as the list's width (vertical) or height (horizontal)
 * holds, at least one, and recounts them whenever that size changes.
 */
public class GridAutofitLayoutManager extends GridLayoutManager {
    private final int columnWidth;
    private int lastSize = -1;

    public GridAutofitLayoutManager(Context context, int orientation) {
        super(context, 1, orientation, false);
        this.columnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        final int size = getOrientation() == VERTICAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        if (size > 0 && size != lastSize) {
            setSpanCount(Math.max(1, size / columnWidth));
            lastSize = size;
        }
        super.onLayoutChildren(recycler, state);
    }
}
