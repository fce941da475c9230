/*
 * Scroll listener that asks its subclass for the next page when the list's last item comes into
 * view, as long as no load is pending and pages remain.
 */
package it.brivario.meet.utility.ui;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractPaginationScrollListener extends RecyclerView.OnScrollListener {

    final LinearLayoutManager layoutManager;

    protected AbstractPaginationScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    protected abstract boolean isLastPage();

    protected abstract boolean isLoadCompleted();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // With 20 items, first visible 15 and 5 on screen, 15 + 5 >= 20 triggers a load; a first
        // position of -1, returned when nothing is visible, is excluded. Repeated scroll events
        // start overlapping loads unless the subclass reports isLoadCompleted false while a load
        // runs.
        if (isLoadCompleted() && !isLastPage()
                && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            loadMoreItems();
        }
    }

    protected abstract void loadMoreItems();
}
