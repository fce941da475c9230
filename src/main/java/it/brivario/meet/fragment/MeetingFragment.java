/*
 * Shows the meeting list as a paged RecyclerView, filtered either to recordings or to open
 * meetings, with optional name search and an empty-state text. loadItems asks the meeting service
 * for 25 items per page on an IO thread and retries through RetryWithDelay. On a 10-second timeout
 * it offers a Snackbar retry. When the stream terminates, either the list or the no-items view is
 * shown. Broadcasts reload the list or forward presence and phone-state changes to the adapter;
 * the receiver is registered in onActivityReady and removed in onDestroy. setFilter only stores
 * the flag and updates the empty text, and the next load uses it.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.InvitationsAdapter;
import it.brivario.meet.adapter.MeetingFragmentInterface;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.LayoutAnimator;

import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

public final class MeetingFragment extends AbstractListFragment {
	/**
	 * MEETING_UPDATED reloads from page 1. Change actions unwrap the Parcels Contact from the
	 * "contact" extra for the adapter. Any other action is ignored.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		// Intent received
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action == null)
				return;

			Contact contact;
			switch (action) {
				case "event.main_activity.MEETING_UPDATED":
					loadItems(1);
					break;
				case "event.presence.USER_PRESENCE_CHANGED":
					contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
					adapter.onUserPresenceChange(contact);
					break;
				case "event.presence.USER_PRESENCE_RESET":
					adapter.onUserPresenceReset();
					break;
				case "event.presence.PHONE_STATE_CHANGED":
					contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
					adapter.onPhoneStateChange(contact);
					break;
				case "event.presence.PHONE_STATE_RESET":
					adapter.onPhoneStateReset();
					break;
			}
		}
	};

	private RecyclerView listView;
	private InvitationsAdapter adapter;
	private TextView noItemsView;
	private MeetingFragmentInterface mListener;


	/**
	 * Read by loadItems(int) only when a search manager exists; without one the list always loads
	 * open meetings.
	 */
	private boolean filterRecordings;

	@Override
	public void loadItems(int page) {
		// Without a search manager both the filter and the search text fall back to their
		// defaults.
		if (searchManager == null) {
			loadItems(page, false, "");
		} else {
			loadItems(page, filterRecordings, searchManager.getSearchText());
		}
	}

	public void loadItems(int page, boolean filterRecordings, String searchQuery) {
		showLoader();

		// The flag maps to the status "rec" or "open", and an empty search is sent as null instead
		// of an empty string.
		String status = filterRecordings ? "rec" : "open";
		final String fixedSearchQuery = searchQuery.isEmpty() ? null : searchQuery;
		Disposable disposable = ServiceFactory.createMeetingService().get(page, 25, status, fixedSearchQuery)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWithDelay(3, 2000))
				.timeout(10, TimeUnit.SECONDS, (t) -> {
					Activity activity = this.getActivity();
					if (activity != null) {
						activity.runOnUiThread(() -> {
							View view = activity.findViewById(R.id.meeting_list);
							if (view != null) {
								hideLoader();
								int text;
								if (ConnectivityChecker.isConnectedFast(activity))
									text = R.string.long_query_error;
								else
									text = R.string.connection_error;
								Snackbar.make(view, text, Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).setAction(R.string.retry, (view1) -> {
									// The retry reuses the arguments captured for this request,
									// not the current filter field.
									loadItems(page, filterRecordings, searchQuery);
								}).show();
							}
						});
					}
				})
				.doOnTerminate(() -> {
					// Skipped once the fragment has no activity. For example, an empty result
					// shows no_items and hides the list; one item or more does the reverse.
					if (getActivity() != null) {
						hideLoader();
						if (adapter.getItemCount() == 0) {
							noItemsView.setVisibility(View.VISIBLE);
							listView.setVisibility(View.GONE);
						} else {
							noItemsView.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
						}
					}
				})
				.subscribe(
						response -> {
							cacheTime = System.currentTimeMillis();
							totalPages = response.getTotalPages();
							// Tells the adapter which filter produced these rows before they are
							// set or added.
							adapter.setFilterRecordings(filterRecordings);
							// Page 1 resets the page counter and replaces the list; any other page
							// appends.
							if (page == 1) {
								currentPage = 1;
								adapter.setItems(response.getResults());
							} else
								adapter.addItems(response.getResults());
						},
						error -> {
							// Errors reach checkApiFailure only while the application reference is
							// set.
							if (application != null)
								application.checkApiFailure(error);
						},
						this::onItemsLoadComplete
			    );

		// Kept in the shared composite so it can be disposed together with the other requests.
		mCompositeDisposable.add(disposable);
	}

	private void refreshItems() {
		// Rebinds all current rows without fetching again.
		this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount());
	}

	@Override
	public void onActivityReady() {
		super.onActivityReady();

		IntentFilter filter = new IntentFilter();
		filter.addAction("event.main_activity.MEETING_UPDATED");
		filter.addAction("event.presence.USER_PRESENCE_CHANGED");
		filter.addAction("event.presence.USER_PRESENCE_RESET");
		filter.addAction("event.presence.PHONE_STATE_CHANGED");
		filter.addAction("event.presence.PHONE_STATE_RESET");
		this.broadcastManager.registerReceiver(receiver, filter);

		User user = application != null ? application.getCurrentUser() : null;
		// The floating button hides on scroll only for a user whose getMeetingManage is true, and
		// only if the button exists.
		if (user != null && user.getMeetingManage()) {
			FloatingActionButton fab = requireActivity().findViewById(R.id.fab_meeting);
			if (fab != null)
				listView.addOnScrollListener(LayoutAnimator.fabHideOnScrollListener(fab));
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof MeetingFragmentInterface) {
			mListener = (MeetingFragmentInterface) context;
		} else {
			// The host must implement the interface; otherwise attaching fails at once.
			throw new RuntimeException(context + " must implement MeetingFragmentInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_meeting, container, false);

		noItemsView = view.findViewById(R.id.no_items);
		listView = view.findViewById(R.id.meeting_list);

		Context context = view.getContext();
		adapter = new InvitationsAdapter(context, mListener);
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		listView.addOnScrollListener(getPaginationScrollListener(layoutManager));

		return view;
	}

	@Override
	public void onDestroy() {
		// Guarded because broadcastManager may still be null here.
		if (this.broadcastManager != null)
			this.broadcastManager.unregisterReceiver(receiver);

		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onItemsLoadComplete() {
		super.onItemsLoadComplete();
		adapter.onItemsLoadComplete();
	}

	@Override
	public void onStart() {
		super.onStart();

		// After 300 on CacheManager's expiry check, page 1 is reloaded and three meeting
		// notification ids are cleared; otherwise the existing rows are only rebound.
		if (CacheManager.isExpired(this.cacheTime, 300)) {
			this.loadItems(1);
			this.application.clearNotifications("10009");
			this.application.clearNotifications("10007");
			this.application.clearNotifications("10008");
		} else
			this.refreshItems();
	}

	/**
	 * Stores the flag for the next loadItems(int) but starts no load itself; the caller must
	 * reload to apply it.
	 */
	public void setFilter(boolean filterRecordings) {
		this.filterRecordings = filterRecordings;

		// Changes text immediately after toggling filter
		if (noItemsView != null) {
			noItemsView.setText(filterRecordings ? R.string.fragment_meeting_no_recordings : R.string.fragment_meeting_no_items);
		}
	}
}
