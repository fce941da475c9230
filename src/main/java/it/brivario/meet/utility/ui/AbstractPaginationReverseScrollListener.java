/*
 * Adds a go-to-bottom control to the pagination listener: after the base load check, each scroll
 * records the first and last visible positions and, once loading is done, asks the subclass to
 * show the control when the first visible item is past index zero and to hide it otherwise.
 */
package it.brivario.meet.utility.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractPaginationReverseScrollListener extends AbstractPaginationScrollListener {

    /**
     * Static, so every instance of every subclass shares the latest positions read by any of them.
     */
    private static int firstVisibleItemPosition, lastVisibleItemPosition;

    protected AbstractPaginationReverseScrollListener(LinearLayoutManager layoutManager) {
        super(layoutManager);
    }

    protected static int getFirstVisibleItemPosition() {
        return firstVisibleItemPosition;
    }

    protected static int getLastVisibleItemPosition() {
        return lastVisibleItemPosition;
    }

    protected abstract void hideGotoBottom();

    protected abstract void showGotoBottom();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        if (isLoadCompleted()) {
            int totalItemCount = layoutManager.getChildCount();
            // The same count sits on both sides, so this reduces to firstVisibleItemPosition > 0;
            // position 0, or -1 when nothing is visible, hides the control.
            if (firstVisibleItemPosition + totalItemCount > totalItemCount) {
                showGotoBottom();
            } else {
                hideGotoBottom();
            }
        }
    }
}
