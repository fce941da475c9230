/*
 * Base screen for choosing participants from the internal contact directory. It loads contacts
 * from the contact service 50 per page into participantsAdapter, filtered by the action bar search
 * text. The chosen items are shown in a horizontal selectedView strip that slides in when the
 * selection becomes non-empty and slides out when it empties. onCreate fixes the order of setup:
 * it binds views through setContentView, reads the preselected list from the intent, sets up
 * layouts and listeners, then loads page 1. Scrolling near the end asks for the next page, using
 * currentPage, totalPages and isLoadCompleted. Saving returns the selected items as a wrapped list
 * with RESULT_OK.
 */
package it.brivario.meet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractEditParticipantsAdapter;
import it.brivario.meet.adapter.AbstractEditParticipantsSelectedAdapter;
import it.brivario.meet.adapter.EditParticipantsInterface;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ParticipantInterface;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.AbstractPaginationScrollListener;
import it.brivario.meet.utility.ui.LayoutAnimator;
import it.brivario.meet.utility.ui.search.SearchFieldActivity;
import it.brivario.meet.utility.ui.search.SearchFieldInterface;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public abstract class AbstractEditParticipantsActivity<T extends ParticipantInterface> extends AbstractAppActivity implements EditParticipantsInterface<T> {
    /**
     * Key of both the incoming extra, read in initEnvironment, and the result extra, written
     * through getBundle.
     */
    public static final String INTENT_PARTICIPANTS = "participants";
    ActionBar actionBar;
    FloatingActionButton fabNextView;
    FloatingActionButton fabSaveView;
    AbstractEditParticipantsAdapter<Contact> participantsAdapter;
    RecyclerView participantsView;
    SearchFieldActivity searchManager;
    AbstractEditParticipantsSelectedAdapter<T> selectedAdapter;
    RecyclerView selectedView;
    /**
     * Preselected participants from the intent. After each successful load they are pushed into
     * both adapters, so already chosen contacts show as marked in the new list.
     */
    List<T> participantsSelected;
    /**
     * Set to false when a request starts, and back to true on success, error or timeout; the
     * pagination listener reads it.
     */
    private boolean isLoadCompleted = true;
    private int totalPages = 0;
    /**
     * The last page loaded successfully. It starts at 1 and is reset to 1 whenever page 1 is
     * loaded again.
     */
    private int currentPage = 1;

    private void loadItems(final int page) {
        // Without an action bar there is no search manager, so loads use no filter.
        if (searchManager == null) {
            loadItems(page, "");
        } else {
            loadItems(page, searchManager.getSearchText());
        }
    }

    private void loadItems(final int page, final String searchText) {
        showProgressBar();
        // An empty search text is sent as null, so the service applies no filter.
        String st = searchText.isEmpty() ? null : searchText;
        isLoadCompleted = false;
        // Requests one page of 50 internal contacts. Retries go through RetryWithDelay. The 15
        // second timeout is placed after the retries, so it covers the whole retried chain.
        Disposable mDisposable = ServiceFactory.createContactService().get("internal", page, 50, st).subscribeOn(
                Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(2, 2000)).timeout(
                15, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    isLoadCompleted = true;
                    hideProgressBar();
                    // A fast connection gets the timeout text and otherwise another message is
                    // used. Retry reloads the same page with the same search text.
                    int messageId = ConnectivityChecker.isConnectedFast(this) ? R.string.error_timeout_downloading : 2132017665;
                    Snackbar.make(participantsView, messageId, Snackbar.LENGTH_LONG).setActionTextColor(
                            Color.YELLOW).setAction(R.string.btn_retry, view -> loadItems(page, searchText)).show();
                })).subscribe(response -> {
                    isLoadCompleted = true;
                    hideProgressBar();
                    totalPages = response.getTotalPages();
                    // Page 1 replaces the list, as on the first load or a new search, while later
                    // pages are appended. For example, after pages 1 and 2 a search loads page 1,
                    // which replaces the list and sets currentPage back to 1.
                    if (page == 1) {
                        currentPage = 1;
                        participantsAdapter.setItems(response.getResults());
                    } else {
                        currentPage = page;
                        participantsAdapter.addItems(response.getResults());
                    }

                    // The selection marks are applied again because the list contents just
                    // changed.
                    if (participantsSelected != null && participantsSelected.size() > 0) {
                        initSelected();
                    }
                    broadcastManager.sendBroadcast(new Intent("event.contacts.INTERNAL_LOADED"));
                }, error -> {
                    isLoadCompleted = true;
                    hideProgressBar();
                    if (application != null) {
                        // API failures go to the application's shared handler, which is called
                        // only when application is set.
                        application.checkApiFailure(error);
                    }
                });
        // Tracked so onDestroy disposes a request that is still pending.
        mCompositeDisposable.add(mDisposable);
    }

    /**
     * Static accessors to the paging state and loader; the scroll listener below reaches this
     * activity's state through them.
     */
    static int getCurrentPage(AbstractEditParticipantsActivity instance) {
        return instance.currentPage;
    }

    static boolean isLoadCompletedOf(AbstractEditParticipantsActivity instance) {
        return instance.isLoadCompleted;
    }

    static int getTotalPages(AbstractEditParticipantsActivity instance) {
        return instance.totalPages;
    }

    static void setCurrentPage(AbstractEditParticipantsActivity instance, int value) {
        instance.currentPage = value;
    }

    static void loadItemsPage(AbstractEditParticipantsActivity instance, int value) {
        instance.loadItems(value);
    }

    /**
     * Wraps any list with Parceler under INTENT_PARTICIPANTS; onSaveClick uses it for the result.
     */
    static Bundle getBundle(List<?> list) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_PARTICIPANTS, Parcels.wrap(list));
        return bundle;
    }

    private AbstractPaginationScrollListener getScrollListener(LinearLayoutManager linearLayoutManager) {
        return new AbstractPaginationScrollListener(linearLayoutManager) {
            @Override
            protected boolean isLastPage() {
                // For example, currentPage 3 with totalPages 3 counts as the last page, so no more
                // pages are requested.
                return getCurrentPage(AbstractEditParticipantsActivity.this) ==
                       getTotalPages(AbstractEditParticipantsActivity.this);
            }

            @Override
            protected boolean isLoadCompleted() {
                return isLoadCompletedOf(AbstractEditParticipantsActivity.this);
            }

            @Override
            protected void loadMoreItems() {

                // The next page is requested; the page number advances only when that load succeeds.
                loadItemsPage(AbstractEditParticipantsActivity.this,
                              getCurrentPage(AbstractEditParticipantsActivity.this) + 1);
            }
        };
    }

    private SearchFieldInterface getSearchInterface() {
        // Every search text change restarts the list from page 1.
        return searchText -> loadItems(1, searchText);
    }

    private void hideSelectedView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        animation.setDuration(500);
        selectedView.startAnimation(animation);
        // The listener is attached to the animation just started, and it sets GONE only at its
        // end, so the slide down stays visible until it finishes.
        selectedView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                selectedView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * Fills the strip, shows or hides it, and marks each preselected item in the contact list.
     * Items that are not Contacts are converted with toContact. Then it scrolls to the newest
     * selection.
     */
    private void initSelected() {
        selectedAdapter.setItems(participantsSelected);
        updateSelectedView();
        for (T item : participantsSelected) {
            if (item instanceof Contact) {
                participantsAdapter.addSelectedItem((Contact) item);
            } else {
                participantsAdapter.addSelectedItem(item.toContact());
            }
        }
        selectedView.scrollToPosition(selectedAdapter.getItemCount() - 1);
    }

    private void showSelectedView() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        animation.setDuration(500);
        selectedView.startAnimation(animation);
        // The strip becomes VISIBLE as the slide up starts, so the animation is seen from its
        // first frame.
        selectedView.getAnimation().setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {
                selectedView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void bindView() {
        selectedView = findViewById(R.id.selected_list);
        participantsView = findViewById(R.id.participants_list);
        fabNextView = findViewById(R.id.fab_next);
        fabSaveView = findViewById(R.id.fab_save);
    }

    void initEnvironment() {
        // When the extra is missing, the list becomes empty instead of null, so later size checks
        // and adapter calls work.
        participantsSelected = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_PARTICIPANTS));
        if (participantsSelected == null) {
            participantsSelected = new ArrayList<>();
        }
    }

    void initUi() {
        actionBar = getSupportActionBar();
        // Search exists only with an action bar; otherwise searchManager stays null and every
        // search path is skipped.
        if (actionBar != null) {
            searchManager = new SearchFieldActivity(this, actionBar, getSearchInterface(), R.string.search_contacts);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayoutManager participantsLayoutManager = new LinearLayoutManager(getBaseContext());
        participantsView.setLayoutManager(participantsLayoutManager);
        participantsView.addOnScrollListener(getScrollListener(participantsLayoutManager));
        // Both buttons hide while the contact list scrolls.
        participantsView.addOnScrollListener(LayoutAnimator.fabHideOnScrollListener(fabNextView));
        participantsView.addOnScrollListener(LayoutAnimator.fabHideOnScrollListener(fabSaveView));

        LinearLayoutManager selectedLayoutManager = new LinearLayoutManager(getBaseContext());
        selectedLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        selectedView.setLayoutManager(selectedLayoutManager);
        // The strip starts hidden, and updateSelectedView reveals it once something is selected.
        selectedView.setVisibility(View.GONE);
    }

    protected void onBackButtonPressed() {
        // Back first closes an open search and clears its text; only a back press with no search
        // open finishes the screen.
        if (searchManager != null && searchManager.isSearchOpened()) {
            searchManager.setSearchText(null);
            searchManager.close();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_recipients);
        initEnvironment();
        initUi();
        // The first load runs after initUi, because the snackbar and pagination rely on the views
        // set up there.
        loadItems(1);

        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButtonPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (searchManager != null) {
            searchManager.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onNextClick(View view) {
        // Subclasses whose layout has a next button must override this, because the default
        // throws.
        throw new RuntimeException("The class must implement onNextClick(View view) method");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search icon opens search if it is closed, and the tap is consumed either way.
        if (searchManager != null && item.getItemId() == R.id.search_icon) {
            if (!searchManager.isSearchOpened()) {
                searchManager.open();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (searchManager != null) {
            searchManager.onPrepareOptionsMenu(menu);
            searchManager.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    public void onSaveClick(View v) {
        Intent data = new Intent();
        // Returns the selected adapter's items rather than participantsSelected, so changes made
        // on this screen are included.
        data.putExtras(getBundle(selectedAdapter.getItems()));
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Receives the selected count after every update of the strip.
     */
    abstract void setSubtitle(int number);

    /**
     * The strip animates only on a change of state, from visible to empty or from hidden to
     * non-empty, so repeated updates don't replay the slide. The subtitle is refreshed on every
     * call.
     */
    void updateSelectedView() {
        if (selectedAdapter.getItemCount() == 0) {
            if (selectedView.getVisibility() == View.VISIBLE) {
                hideSelectedView();
            }
        } else if (selectedAdapter.getItemCount() > 0) {
            if (selectedView.getVisibility() == View.GONE) {
                showSelectedView();
            }
            // Keeps the most recently added selection in view.
            selectedView.scrollToPosition(selectedAdapter.getItemCount() - 1);
        }
        setSubtitle(selectedAdapter.getItemCount());
    }
}
