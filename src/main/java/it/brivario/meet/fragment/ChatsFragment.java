/*
 * Shows the user's chat groups as a paged list fetched from the contact group service.
 * onActivityReady registers a local broadcast receiver and builds the adapter and RecyclerView.
 * onStart runs the chat notification permission check and then loads page 1. Each page loads off
 * the main thread, marks silenced groups, replaces or appends adapter items and broadcasts
 * CHATS_UPDATED. A timeout offers a retry snackbar, and termination toggles the empty view.
 * Message, status and presence broadcasts update rows through the adapter, falling back to a page
 * 1 reload. Loads and receiver cases use adapter without null checks, so they rely on
 * onActivityReady having run.
 */
package it.brivario.meet.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.ChatFragmentInterface;
import it.brivario.meet.adapter.ChatsAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.ListResponse;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageStatusUpdate;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.ui.LayoutAnimator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import toast.StyledToast;

import org.parceler.Parcels;

public final class ChatsFragment extends AbstractListFragment {
    private ChatsAdapter adapter;
    private RecyclerView listView;
    /**
     * The host activity, set in onAttach and cleared in onDetach; it is handed to the adapter when
     * the adapter is built.
     */
    private ChatFragmentInterface mListener;
    private TextView noItemsView;
    /**
     * A null action is ignored; the eight handled actions are exactly those added to the filter in
     * onActivityReady.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "event.main_activity.CONTACT_GROUPS_UPDATED":
                        // Reloads from page 1, using the current search text.
                        loadItems(1);
                        return;
                    case "event.chat.MESSAGE_RECEIVED":
                    case "event.chat.MESSAGE_UPDATED":
                        // With an empty list there is no row to update, so it reloads page 1
                        // instead.
                        if (adapter.getItemCount() > 0) {
                            String groupId = intent.getStringExtra("group_id");
                            Message message = Parcels.unwrap(intent.getParcelableExtra("message"));
                            // On a true result from setLatestMessage, the list stays as it is
                            // apart from scrolling, and CHATS_UPDATED is broadcast. On false, page
                            // 1 is reloaded.
                            if (adapter.setLatestMessage(application.getCurrentUser(), groupId, message)) {
                                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) listView.getLayoutManager();
                                // The list scrolls only when the first row is already visible, so
                                // a user who has scrolled down is not jumped to the top.
                                if (linearLayoutManager != null && linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                                    listView.smoothScrollToPosition(0);
                                }
                                broadcastManager.sendBroadcast(new Intent("event.main_activity.CHATS_UPDATED"));
                                return;
                            }
                            loadItems(1);
                            return;
                        }
                        loadItems(1);
                        return;
                    case "event.presence.USER_PRESENCE_CHANGED":
                        Contact contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
                        adapter.onUserPresenceChange(contact);
                        return;
                    case "event.chat.MESSAGE_STATUS_UPDATE":
                        MessageStatusUpdate messageStatusUpdate = Parcels.unwrap(intent.getParcelableExtra("messages_update"));
                        // A missing payload is logged and shown as a generic warning toast, and
                        // nothing is applied.
                        if (messageStatusUpdate == null) {
                            Timber.d("NULL INTENT_MESSAGES_UPDATE");
                            StyledToast.makeText(context, getString(R.string.warning_generic_error), Toast.LENGTH_LONG, StyledToast.WARNING, R.drawable.ic_warning, false).show();
                            return;
                        } else {
                            onMessageStatusUpdate(messageStatusUpdate);
                            return;
                        }
                    case "event.presence.USER_PRESENCE_RESET":
                        adapter.onUserPresenceReset();
                        return;
                    case "event.presence.PHONE_STATE_RESET":
                        adapter.onPhoneStateReset();
                        return;
                    case "event.presence.PHONE_STATE_CHANGED":
                        // Phone state changes read the same "contact" extra as presence changes.
                        adapter.onPhoneStateChange(Parcels.unwrap(intent.getParcelableExtra("contact")));
                        return;
                    default:
                        return;
                }
            }
        }
    };

    @Override
    public void loadItems(int page) {
        if (this.searchManager == null) {
            loadItems(page, "");
        } else {
            loadItems(page, this.searchManager.getSearchText());
        }
    }

    public void loadItems(final int page, final String search) {
        showLoader();
        String query = null;
        // search must not be null, since isEmpty is called on it; empty text is sent to the
        // service as a null query.
        if (!search.isEmpty()) {
            query = search;
        }
        // Request for the page, 30 groups per page, with a 10-second timeout. doOnTerminate hides
        // the loader and toggles the empty view.
        Disposable disposable = ServiceFactory.createContactGroupService().get(page, 30, query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).timeout(10, TimeUnit.SECONDS, observer -> onLoadTimeout(page, search)).doOnTerminate(this::onLoadTerminate).subscribe(new Consumer<ListResponse<ContactGroup>>() {
            public void accept(ListResponse<ContactGroup> listResponse) {
                // Records when the last successful page arrived.
                cacheTime = System.currentTimeMillis();
                totalPages = listResponse.getTotalPages();
                // A raw List, so each element is cast to ContactGroup below.
                List results = listResponse.getResults();
                // Marking silenced groups needs a Context; if the fragment is detached by now, the
                // flags are left as received.
                if (getContext() != null) {
                    for (int i = 0; i < results.size(); i++) {
                        String id = ((ContactGroup) results.get(i)).getId();
                        if (id != null) {
                            // The expired-entry cleanup runs before the isSilenced check for the
                            // same id. setSilenced is only ever called with true here, so an
                            // existing flag is never cleared.
                            ChatManager.removeSilencedExpired(getContext(), id);
                            if (ChatManager.isSilenced(getContext(), id)) {
                                ((ContactGroup) results.get(i)).setSilenced(true);
                            }
                        }
                    }
                }
                // Page 1 replaces the list and resets currentPage, which also covers
                // pull-to-refresh; later pages append. For example, after scrolling to page 3, a
                // refresh loads page 1 and currentPage goes from 3 back to 1.
                if (page == 1) {
                    currentPage = 1;
                    adapter.setItems(results);
                } else {
                    adapter.addItems(results);
                }
                // Sent after every successful page, so CHATS_UPDATED listeners see the new items.
                broadcastManager.sendBroadcast(new Intent("event.main_activity.CHATS_UPDATED"));
            }
        }, new Consumer<Throwable>() {
            // On error only checkApiFailure runs, and only if application is set; the completion
            // action is not called.
            public void accept(Throwable throwable) {
                if (application != null) {
                    application.checkApiFailure(throwable);
                }
            }
        }, this::onItemsLoadComplete);
        mCompositeDisposable.add(disposable);
    }

    // On timeout the request is replaced by a source that only shows a retry snackbar.
    private void onLoadTimeout(int page, String search) {
        // getActivity is null once detached, and then no snackbar is shown.
        Activity activity = getActivity();
        if (activity != null) {
            // Posted to the UI thread because the timeout fallback is subscribed from the
            // timeout's scheduler, not from the main thread.
            activity.runOnUiThread(() -> showTimeoutMessage(activity, page, search));
        }
    }

    private void showTimeoutMessage(final Activity activity, final int page, final String search) {
        int messageId;
        // The snackbar is anchored on the group list; if that view is gone, nothing is shown and
        // the loader keeps its state.
        View groupList = activity.findViewById(R.id.group_list);
        if (groupList != null) {
            hideLoader();
            if (ConnectivityChecker.isConnectedFast(activity)) {
                messageId = R.string.warning_server_timeout_trouble;
            } else {
                messageId = R.string.warning_internet_connection_is_too_slow;
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                public void onClick(View view) {
                    // Retry repeats the same page and search text, not whatever the search field
                    // holds now.
                    loadItems(page, search);
                }
            };
            Snackbar.make(groupList, messageId, Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).setAction(R.string.button_retry, onClickListener).show();
        }
    }

    /**
     * Runs after success or error. It skips all view changes if the activity is finishing or the
     * list view is gone. With 0 adapter items, for example a search with no matches, the
     * empty-state text replaces the list.
     */
    private void onLoadTerminate() {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing() && activity.findViewById(R.id.group_list) != null) {
            hideLoader();
            if (adapter.getItemCount() == 0) {
                noItemsView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                return;
            }
            noItemsView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pull-to-refresh is disabled while permission is pending and enabled again just before the
     * callback runs. The callback runs either at once or after OK and the permission flow.
     */
    private void checkPermissions(final CallbackInterface callbackInterface) {
        disableLoader();
        final PermissionsManager permissionsManager = new PermissionsManager(getActivity());
        if (permissionsManager.shouldCheckChat()) {
            // The dialog cannot be cancelled and has only a positive button, so OK is the only way
            // forward.
            new AlertDialog.Builder(getContext()).setCancelable(false).setIcon(2131755011).setTitle(R.string.warning_authorization_not_granted).setMessage(R.string.warning_notification_not_granted_chat).setPositiveButton(android.R.string.ok, (dialogInterface, which) -> {
                permissionsManager.checkForChat(() -> {
                    enableLoader();
                    callbackInterface.execute();
                });
                dialogInterface.cancel();
            }).show();
            return;
        }
        enableLoader();
        callbackInterface.execute();
    }

    private void onMessageStatusUpdate(MessageStatusUpdate messageStatusUpdate) {
        String mode = messageStatusUpdate.getMode();
        // getMode must not be null, since a switch on a null String throws. by_date updates
        // statuses up to a date built from the millisecond value, and by_message updates the
        // listed messages. Any other mode is ignored.
        switch (mode) {
            case "by_date":
                adapter.updateMessagesStatus(DateManager.getDate(messageStatusUpdate.getDate(), TimeUnit.MILLISECONDS), messageStatusUpdate.getStatus());
                break;
            case "by_message":
                adapter.updateMessagesStatus(messageStatusUpdate.getMessages(), messageStatusUpdate.getStatus());
                break;
            default:
                break;
        }
    }

    /**
     * Returns 0 before onActivityReady has created the adapter.
     */
    public int getChatsWithNewMessagesCount() {
        if (this.adapter != null) {
            return this.adapter.getChatsWithNewMessagesCount();
        }
        return 0;
    }

    /**
     * Before the adapter exists, this returns a new empty list rather than null.
     */
    public List<ContactGroup> getItems() {
        return this.adapter != null ? this.adapter.getItems() : new ArrayList<>();
    }

    @Override
    public void onActivityReady() {
        super.onActivityReady();
        // Each literal here equals a constant in the event classes and one case in the receiver's
        // switch.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("event.main_activity.CONTACT_GROUPS_UPDATED");
        intentFilter.addAction("event.chat.MESSAGE_RECEIVED");
        intentFilter.addAction("event.chat.MESSAGE_UPDATED");
        intentFilter.addAction("event.chat.MESSAGE_STATUS_UPDATE");
        intentFilter.addAction("event.presence.USER_PRESENCE_CHANGED");
        intentFilter.addAction("event.presence.USER_PRESENCE_RESET");
        intentFilter.addAction("event.presence.PHONE_STATE_CHANGED");
        intentFilter.addAction("event.presence.PHONE_STATE_RESET");
        // Registered here and unregistered only in onDestroy, so the receiver keeps listening
        // while the fragment is stopped.
        this.broadcastManager.registerReceiver(this.receiver, intentFilter);
        // requireActivity throws if the fragment is not attached at this point.
        ChatManager.sendWaitingMessages(requireActivity());
        this.adapter = new ChatsAdapter(getContext(), this.application.getCurrentUser(), this.mListener);
        // With stable ids, RecyclerView matches rows by getItemId across setItems and addItems.
        this.adapter.setHasStableIds(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        this.listView.setLayoutManager(linearLayoutManager);
        this.listView.setAdapter(this.adapter);
        this.listView.setHasFixedSize(true);
        this.listView.addOnScrollListener(getPaginationScrollListener(linearLayoutManager));
        // The add-contacts button is optional; when present, it gets a scroll listener from
        // LayoutAnimator.
        FloatingActionButton floatingActionButton = requireActivity().findViewById(R.id.fab_chat_add_contacts);
        if (floatingActionButton != null) {
            this.listView.addOnScrollListener(LayoutAnimator.fabHideOnScrollListener(floatingActionButton));
        }
        // Makes every pull-to-refresh in the base class also broadcast CHATS_REFRESHED.
        this.onRefreshIntent = "event.main_activity.CHATS_REFRESHED";
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ChatFragmentInterface) {
            this.mListener = (ChatFragmentInterface) context;
            return;
        }
        // Attaching to a host without ChatFragmentInterface fails immediately.
        throw new RuntimeException(context + " must implement ChatFragmentInterface");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_chats, viewGroup, false);
        this.noItemsView = view.findViewById(R.id.no_chats_yet);
        this.listView = view.findViewById(R.id.group_list);
        return view;
    }

    @Override
    public void onDestroy() {
        if (this.broadcastManager != null) {
            this.broadcastManager.unregisterReceiver(this.receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    @Override
    public void onItemsLoadComplete() {
        super.onItemsLoadComplete();
        this.adapter.onItemsLoadComplete();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Every start reloads page 1, but only after the permission check's callback.
        checkPermissions(() -> loadItems(1));
        // Clears notifications under three fixed ids on each start.
        this.application.clearNotifications("10006");
        this.application.clearNotifications("10004");
        this.application.clearNotifications("10005");
    }

    /**
     * These three methods delegate to the adapter and do nothing before it is created.
     */
    public void resetNewMessagesCount(String groupId) {
        if (this.adapter != null) {
            this.adapter.resetNewMessagesCount(groupId);
        }
    }

    public void unselectItems() {
        if (this.adapter != null) {
            this.adapter.unselectItems();
        }
    }

    public void updateSilenced(String groupId, boolean silenced) {
        if (this.adapter != null) {
            this.adapter.updateSilenced(groupId, silenced);
        }
    }
}
