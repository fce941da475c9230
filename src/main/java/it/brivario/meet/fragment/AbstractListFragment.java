/*
 * Provides shared paging and pull-to-refresh state for list fragments. The scroll listener from
 * getPaginationScrollListener reads currentPage, totalPages and isLoadCompleted. When the end is
 * reached, it advances the page and calls the subclass's loadItems. The subclass then calls
 * onItemsLoadComplete once that load finishes, which allows the next page to be requested. An
 * optional SwipeRefreshLayout reloads page 1 and can also broadcast onRefreshIntent.
 */
package it.brivario.meet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.brivario.meet.R;
import it.brivario.meet.utility.ui.AbstractPaginationScrollListener;
import it.brivario.meet.utility.ui.search.AbstractSearchField;

public abstract class AbstractListFragment extends AbstractBaseFragment {
    long cacheTime;
    String onRefreshIntent;
    AbstractSearchField searchManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Starts at 0 and is filled in by subclasses from each response; isLastPage compares it to
     * currentPage by equality.
     */
    int totalPages;
    int currentPage;
    /**
     * Reported to the scroll listener; loadMoreItems clears it and only onItemsLoadComplete sets
     * it back to true.
     */
    private boolean isLoadCompleted;

    public AbstractListFragment() {
        super();
        this.totalPages = 0;
        this.currentPage = 1;
        this.isLoadCompleted = true;
    }

    /**
     * setEnabled controls whether a pull gesture is accepted at all, unlike showLoader and
     * hideLoader, which only toggle the spinner.
     */
    void disableLoader() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setEnabled(false);
        }
    }

    void enableLoader() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setEnabled(true);
        }
    }

    AbstractPaginationScrollListener getPaginationScrollListener(LinearLayoutManager linearLayoutManager) {
        return new AbstractPaginationScrollListener(linearLayoutManager) {
            @Override
            protected boolean isLastPage() {
                // Equality test: with totalPages 3, isLastPage turns true once currentPage reaches
                // 3.
                return AbstractListFragment.this.currentPage == AbstractListFragment.this.totalPages;
            }

            @Override
            protected boolean isLoadCompleted() {
                return AbstractListFragment.this.isLoadCompleted;
            }

            @Override
            protected void loadMoreItems() {
                // The flag is cleared before the request, and the page is raised before loadItems,
                // so from page 1 the call made is loadItems(2).
                AbstractListFragment.this.isLoadCompleted = false;
                AbstractListFragment.this.currentPage++;
                AbstractListFragment.this.loadItems(AbstractListFragment.this.currentPage);
            }
        };
    }

    void hideLoader() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    protected abstract void loadItems(int page);

    @Override
    public void onActivityReady() {
        super.onActivityReady();
        // ChatsFragment later sets cacheTime to the current time after each successful page.
        this.cacheTime = 0;
    }

    public void onItemsLoadComplete() {
        this.isLoadCompleted = true;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The refresh layout is optional; every loader method null-checks it, so a layout without
        // this id simply has no spinner.
        this.swipeRefreshLayout = view.findViewById(R.id.remote_data_appointments_reminder_swipe_refresh_layout);
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setColorSchemeResources(R.color.secondary, R.color.tertiary, R.color.errorMessage, R.color.indicator400);
            this.swipeRefreshLayout.setOnRefreshListener(() -> {
                // A pull always requests page 1 but does not reset currentPage here; ChatsFragment
                // resets it when page 1 arrives.
                loadItems(1);
                if (onRefreshIntent != null) {
                    broadcastManager.sendBroadcast(new Intent(onRefreshIntent));
                }
            });
        }
    }

    public void setSearchManager(AbstractSearchField searchManager) {
        this.searchManager = searchManager;
    }

    void showLoader() {
        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(true);
        }
    }
}
