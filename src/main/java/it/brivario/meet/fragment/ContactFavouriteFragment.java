/*
 * Shows the "favourite" contact list, fetched from the contact service 50 contacts per page, and
 * keeps each row's phone state and user presence current from broadcasts. Loads run on an io
 * thread, retry, and deliver on the main thread, where page 1 replaces the adapter's items and
 * later pages append; onStart reloads page 1 when the cache has expired. The list also gets an
 * ItemTouchHelper driven by an ItemMoveCallback over the adapter, and a successful load ends with
 * a FAVOURITE_LOADED broadcast and adapter.onItemsLoadComplete.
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
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.ContactsFavouriteAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.ItemMoveCallback;
import it.brivario.meet.utility.ui.LayoutAnimator;

import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

public final class ContactFavouriteFragment extends AbstractContactFragment {

    private ContactsFavouriteAdapter adapter;
    /**
     * Cleared on the first successful completion; until then an unfiltered page-1 result plays the
     * entry animation.
     */
    private boolean firstLoad = true;

    // Receive event through broadcast manager to update the layout
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (action == null) {
                return;
            }

            // Filter by actions
            Contact contact;
            // A favourite update reloads page 1. The presence actions never reload: the changed
            // actions pass the single contact carried in the intent to the adapter, and the reset
            // actions carry no contact and go straight to the adapter's reset methods.
            switch (action) {
                case "event.contacts.FAVOURITE_UPDATED":
                    loadItems(1);
                    break;
                case "event.presence.PHONE_STATE_CHANGED":
                    // The "contact" extra is a Parceler wrapper and is unwrapped back into a
                    // Contact before the adapter sees it.
                    contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
                    adapter.onPhoneStateChange(contact);
                    break;
                case "event.presence.USER_PRESENCE_CHANGED":
                    contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
                    adapter.onUserPresenceChange(contact);
                    break;
                case "event.presence.PHONE_STATE_RESET":
                    adapter.onPhoneStateReset();
                    break;
                case "event.presence.USER_PRESENCE_RESET":
                    adapter.onUserPresenceReset();
                    break;
            }
        }
    };

    /**
     * Load items in the list view
     */
    @Override
    public void loadItems(int page) {
        // The search text is taken at call time, so reloads from broadcasts, onStart or the
        // snackbar action use the search active then; with no search manager the load is
        // unfiltered.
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

        // Because the 30-second timeout is downstream of retryWhen, it limits the whole run of
        // attempts; a request still pending after 30 seconds switches to the fallback below.
        Disposable subscription = ServiceFactory.createContactService()
                .get("favourite", page, 50, searchApi)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Retry if fails
                .retryWhen(new RetryWithDelay(3, 2500))
                // Handle timeout effectively
                .timeout(30L, TimeUnit.SECONDS, observer -> {
                    // Run on activity thread
                    Activity activity = getActivity();
                    // The fallback is subscribed on RxJava's computation scheduler, hence
                    // runOnUiThread. It emits nothing and never terminates, so neither
                    // doOnTerminate nor onItemsLoadComplete runs and the loader must be hidden
                    // here; the snackbar action retries the same page.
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
                    // Runs just before the success or error callback; swallowing hideLoader
                    // exceptions keeps those callbacks running.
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
                        // For example, loading page 1 resets currentPage to 1 and replaces the
                        // list, while page 2 only appends its results to what is shown.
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
                        // Failures left after retrying go to the application; onItemsLoadComplete
                        // is skipped, so firstLoad stays set and FAVOURITE_LOADED is not
                        // broadcast.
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
        filter.addAction("event.presence.PHONE_STATE_CHANGED");
        filter.addAction("event.presence.PHONE_STATE_RESET");
        filter.addAction("event.presence.USER_PRESENCE_CHANGED");
        filter.addAction("event.presence.USER_PRESENCE_RESET");
        // Presence and favourite broadcasts reach this fragment only from this registration until
        // the unregister call in onDestroy.
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Initialize layout
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Init adapter
        adapter = new ContactsFavouriteAdapter(context, mListener);
        // ItemMoveCallback wraps the same adapter that setAdapter installs, and the helper is
        // bound to the contactsView that super.onCreateView created.
        ItemMoveCallback callback = new ItemMoveCallback(adapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(contactsView);
        setAdapter(adapter);

        // Configure the item animator
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) contactsView.getItemAnimator();
        // The cast assumes the list's animator is a SimpleItemAnimator. Disabling change
        // animations makes rows updated in place redraw without RecyclerView's default change
        // animation.
        if (itemAnimator != null) {
            itemAnimator.setSupportsChangeAnimations(false);
        }

        return view;
    }

    @Override
    public void onDestroy() {

        // Unregister receiver
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onItemsLoadComplete() {
        super.onItemsLoadComplete();

        // Broadcast event
        broadcastManager.sendBroadcast(new Intent("event.contacts.FAVOURITE_LOADED"));

        // Reset first load flag
        firstLoad = false;

        // The adapter is told last, after the broadcast has gone out and firstLoad has been
        // cleared; like the rest of this method, it runs only when a load succeeds.
        adapter.onItemsLoadComplete();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Update data if needed
        if (CacheManager.isExpired(cacheTime, 300)) {
            // A fresh cacheTime from the last successful response skips this request; an expired
            // one refetches page 1, replacing the list.
            loadItems(1);
        }
    }
}
