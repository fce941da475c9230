/*
 * Shows the "external" contact list, fetched from the contact service 50 contacts per page and
 * refreshed when a favourite-update broadcast arrives or when onStart finds the cache expired.
 * Each load runs on an io thread, retries, and delivers on the main thread, where page 1 replaces
 * the adapter's items and later pages append. A successful completion broadcasts EXTERNAL_LOADED
 * and clears firstLoad. cacheTime, firstLoad and the pagination fields are shared by the load
 * callbacks, onStart and onItemsLoadComplete.
 */
package it.brivario.meet.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.ContactsAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.LayoutAnimator;

import java.util.concurrent.TimeUnit;

public final class ContactExternalFragment extends AbstractContactFragment {

    private ContactsAdapter adapter;
    /**
     * True until the first load completes successfully; while it is true, an unfiltered page-1
     * result plays the entry animation.
     */
    private boolean firstLoad = true;

    // Receive event through broadcast manager to update the layout
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents with no action are dropped. The favourite-update action reloads from page 1,
            // so the list restarts from its first page with the current search text.
            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Filter by actions
            switch (action) {
                case "event.contacts.FAVOURITE_UPDATED":
                    loadItems(1);
                    break;
            }
        }
    };

    /**
     * Load items in the list view
     */
    @Override
    public void loadItems(int page) {
        // The search text is read on every call, so reloads from the receiver, onStart or the
        // snackbar action follow whatever search is active at that moment; with no search manager
        // the load is unfiltered.
        if (searchManager == null) {
            loadItems(page, "");
        } else {
            loadItems(page, searchManager.getSearchText());
        }
    }

    /**
     * Load items in the list view
     *
     * @param page   Load page number
     * @param search Search keywords
     */
    public void loadItems(int page, final String search) {

        showLoader();

        // Call the web services
        final String searchApi = search.isEmpty() ? null : search;
        final int _page = page;

        // The 30-second timeout sits downstream of retryWhen, so it bounds all retry attempts
        // together rather than each one.
        Disposable subscription = ServiceFactory.createContactService()
                .get("external", page, 50, searchApi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Retry if fails
                .retryWhen(new RetryWithDelay(3, 3500))
                // Handle timeout effectively
                .timeout(30L, TimeUnit.SECONDS, observer -> {
                    // Run on activity thread
                    Activity activity = getActivity();
                    // The fallback source is subscribed on RxJava's computation scheduler, so UI
                    // work is posted with runOnUiThread. It never emits or completes, so
                    // doOnTerminate and onItemsLoadComplete do not run on this path; the loader is
                    // hidden here instead, and the snackbar action retries the same page.
                    if (activity != null) {
                        activity.runOnUiThread(() -> {
                            // If can't get a response after multiple times, and the activity is still active, show an alert
                            View v = activity.findViewById(R.id.drawer_layout);
                            if (v != null) {
                                hideLoader();// Hide loader
                                int message = ConnectivityChecker.isConnectedFast(activity) ? 2132017202 : 2132017665;
                                Snackbar.make(v, message, Snackbar.LENGTH_LONG)
                                        .setActionTextColor(Color.YELLOW)
                                        .setAction(2132017764, view -> loadItems(_page))
                                        .show();
                            }
                        });
                    }
                })
                // Update ui
                .doOnTerminate(() -> {
                    // Runs just before the success or error callback; an exception thrown by
                    // hideLoader is swallowed so those callbacks still run.
                    try {
                        // Hide loader
                        hideLoader();
                    } catch (Exception ignored) {
                    }
                })
                // Handle response
                .subscribe(response -> {

                    // Set cache time
                    cacheTime = System.currentTimeMillis();

                    // Set pagination info
                    totalPages = response.getTotalPages();
                    totalResults = response.getTotalResults();

                    // Set items
                    if (_page == 1) {
                        // For example, a page-1 response replaces the shown items and resets
                        // currentPage to 1, while a page-3 response appends its results and leaves
                        // currentPage as it was.
                        currentPage = 1;
                        adapter.setItems(response.getResults());
                        if (searchApi == null && searchManager != null && !searchManager.isSearchOpened() && firstLoad) {
                            LayoutAnimator.run(getActivity(), contactsView, 2130772020);
                        }
                    } else {
                        adapter.addItems(response.getResults());
                    }
                }, e -> {
                    // Let the application handle the API failure
                    if (application != null) {
                        // This path skips onItemsLoadComplete, so after a failed load firstLoad
                        // stays true and no EXTERNAL_LOADED broadcast is sent.
                        application.checkApiFailure(e);
                    }
                }, this::onItemsLoadComplete);

        // Add request to composite disposable
        mCompositeDisposable.add(subscription);
    }

    @Override
    public void onActivityReady() {
        super.onActivityReady();

        // Register to receive events
        IntentFilter filter = new IntentFilter();
        filter.addAction("event.contacts.FAVOURITE_UPDATED");
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize layout
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Init adapter
        adapter = new ContactsAdapter(context, mListener, false);
        setAdapter(adapter);

        return view;
    }

    @Override
    public void onDestroy() {

        // Unregister receiver
        if (broadcastManager != null) {
            // The receiver stays registered from onActivityReady until here, and it is removed
            // before super.onDestroy runs.
            broadcastManager.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onItemsLoadComplete() {
        // Reached only from the success callback of loadItems; clearing firstLoad keeps later
        // page-1 loads from replaying the entry animation.
        super.onItemsLoadComplete();

        // Broadcast event
        broadcastManager.sendBroadcast(new Intent("event.contacts.EXTERNAL_LOADED"));

        // Reset first load flag
        firstLoad = false;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Update data if needed
        if (CacheManager.isExpired(cacheTime, 300)) {
            // cacheTime is stamped on each successful response, so a recent load skips this
            // request; otherwise page 1 is fetched again and replaces the list.
            loadItems(1);
        }
    }
}
