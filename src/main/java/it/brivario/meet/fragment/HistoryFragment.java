/*
 * Shows the call history as a paged RecyclerView and keeps its rows in step with broadcast
 * presence and phone-state events. loadItems asks the history service for 40 entries per page off
 * the main thread and retries through RetryWithDelay. On a 30-second timeout it shows a Snackbar
 * with a retry action. Page 1 replaces the adapter's items and later pages append to them. The
 * receiver is registered in onActivityReady and unregistered in onDestroy, and it uses the adapter
 * built in onCreateView. onStart reloads page 1 and clears three notification ids when the cache
 * has expired; otherwise it only rebinds the existing rows.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.HistoryAdapter;
import it.brivario.meet.adapter.HistoryFragmentInterface;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.LayoutAnimator;

import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

public final class HistoryFragment extends AbstractListFragment {
	/**
	 * HISTORY_UPDATED reloads from page 1. The presence and phone-state change actions carry a
	 * Parcels-wrapped Contact in the "contact" extra, which is passed to the adapter. Any other
	 * action is ignored.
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
				case "event.main_activity.HISTORY_UPDATED":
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
	private HistoryAdapter adapter;
	/**
	 * Set in onAttach and cleared in onDetach. The adapter takes it at construction, so onAttach
	 * must run before onCreateView.
	 */
	private HistoryFragmentInterface mListener;

	@Override
	protected void loadItems(int page) {
		showLoader();
		// When nothing arrives within 30 seconds, the stream switches to the fallback lambda
		// below. That lambda never calls its observer, so after a timeout neither the response
		// handler nor doOnTerminate runs. That is why hideLoader is called inside it.
		Disposable disposable = ServiceFactory.createHistoryService().get(page, 40)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.retryWhen(new RetryWithDelay(3, 2500))
				.timeout(30, TimeUnit.SECONDS, (t) -> {
					Activity activity = this.getActivity();
					if (activity != null) {
						activity.runOnUiThread(() -> {
							View view = activity.findViewById(R.id.list);
							if (view != null) {
								hideLoader();
								int text;
								// On a fast connection the delay is blamed on the query; otherwise
								// it is reported as a connection error.
								if (ConnectivityChecker.isConnectedFast(activity))
									text = R.string.long_query_error;
								else
									text = R.string.connection_error;
								Snackbar.make(view, text, Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).setAction(R.string.retry, (view1) -> {
									// The retry action reloads the same page number that timed
									// out.
									loadItems(page);
								}).show();
							}
						});
					}
				})
				.doOnTerminate(() -> {
					// Any exception from hideLoader is swallowed, so terminating the stream cannot
					// crash the fragment.
					try {
						hideLoader();
					} catch (Exception ignored) {}
				})
				.subscribe(
						response -> {
							// This timestamp is what onStart checks against 240 to decide whether
							// to reload.
							cacheTime = System.currentTimeMillis();
							totalPages = response.getTotalPages();
							if (page == 1) {
								currentPage = 1;
								adapter.setItems(response.getResults());
							} else
								adapter.addItems(response.getResults());
                        },
                        application::checkApiFailure,
                        this::onItemsLoadComplete
                );
		// Added to the shared composite so the request can be disposed together with the
		// fragment's other subscriptions.
		mCompositeDisposable.add(disposable);
	}

	private void refreshItems() {
		// Rebinds every row from the data already held, without a network call.
		this.adapter.notifyItemRangeChanged(0, this.adapter.getItemCount());
	}

	@Override
	public void onActivityReady() {
		super.onActivityReady();

		IntentFilter filter = new IntentFilter();
		filter.addAction("event.main_activity.HISTORY_UPDATED");
		filter.addAction("event.presence.PHONE_STATE_CHANGED");
		filter.addAction("event.presence.PHONE_STATE_RESET");
		filter.addAction("event.presence.USER_PRESENCE_CHANGED");
		filter.addAction("event.presence.USER_PRESENCE_RESET");
		this.broadcastManager.registerReceiver(receiver, filter);

		FloatingActionButton fab = requireActivity().findViewById(R.id.fab_main);
		// Scrolling the list hides the main floating button, when the activity has one.
		if (fab != null) listView.addOnScrollListener(LayoutAnimator.fabHideOnScrollListener(fab));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof HistoryFragmentInterface) {
			mListener = (HistoryFragmentInterface) context;
		} else {
			// The host must implement the interface; otherwise attaching fails at once.
			throw new RuntimeException(context + " must implement HistoryFragmentInterface");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_history, container, false);

		Context context = view.getContext();
		adapter = new HistoryAdapter(context, mListener);

		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		listView = view.findViewById(R.id.list);
		listView.setLayoutManager(layoutManager);
		listView.setAdapter(adapter);
		listView.addOnScrollListener(getPaginationScrollListener(layoutManager));

		// With change animations off, the in-place rebinds from presence updates and refreshItems
		// do not cross-fade.
		SimpleItemAnimator animator = (SimpleItemAnimator) listView.getItemAnimator();
		if (animator != null) animator.setSupportsChangeAnimations(false);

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

		if (CacheManager.isExpired(this.cacheTime, 240)) {
			this.loadItems(1);
			// On a reload, these three notification ids are cleared along with the fresh fetch.
			this.application.clearNotifications("10003");
			this.application.clearNotifications("10001");
			this.application.clearNotifications("10002");
		} else
			this.refreshItems();
	}

}
