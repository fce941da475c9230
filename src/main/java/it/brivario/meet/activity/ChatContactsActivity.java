/*
 * Contact picker for starting a chat: chosen contacts fill a selected strip, and floating buttons
 * decide what happens next. With one contact and next enabled, save opens that chat directly. With
 * several, next opens GroupEditActivity to build a multi group, and its result replaces the
 * selection. A local broadcast that contact groups changed closes the screen. The receiver is
 * registered in initEnvironment from onCreate and unregistered in onDestroy.
 */
package it.brivario.meet.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import org.parceler.Parcels;

import it.brivario.meet.R;
import it.brivario.meet.adapter.ChatEditParticipantsAdapter;
import it.brivario.meet.adapter.EditParticipantsInterface;
import it.brivario.meet.adapter.GroupEditParticipantsSelectedAdapter;
import it.brivario.meet.config.RequestCode;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Group;

import java.util.List;

public final class ChatContactsActivity extends AbstractEditParticipantsActivity<Contact> implements EditParticipantsInterface<Contact> {
    public static final String INTENT_NEXT = "next";

    private boolean fabNextEnabled;

    /**
     * A null intent or action becomes an empty string, so the switch never receives null.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent != null ? intent.getAction() : null;
            switch (action != null ? action : "") {
                case "event.main_activity.CONTACT_GROUPS_UPDATED":
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onParticipantClick(Contact item) {
    }

    /**
     * Duplicates are matched by id only, and an item with a null id matches nothing. Adding clears
     * any search text, then refreshes the strip and the buttons.
     */
    @Override
    public void onParticipantsAdd(Contact item) {
        for (final Contact i : selectedAdapter.getItems()) {
            if (item.getId() != null && item.getId().equals(i.getId())) {
                return;
            }
        }
        selectedAdapter.addItem(item);
        participantsAdapter.addSelectedItem(item);
        if (!searchManager.getSearchText().isEmpty()) {
            searchManager.setSearchText(null);
        }
        updateSelectedView();
        updateConfirmButton();
    }

    /**
     * Always reports the removal as done after updating both adapters and the buttons.
     */
    @Override
    public boolean onParticipantsRemove(Contact item) {
        selectedAdapter.removeItem(item);
        participantsAdapter.removeSelectedItem(item);
        updateSelectedView();
        updateConfirmButton();
        return true;
    }

    /**
     * Zero selected hides both buttons; one shows save only. Two or more show next when it is
     * enabled, otherwise save. Example: three contacts with next enabled shows next and hides
     * save.
     */
    private void updateConfirmButton() {
        switch (selectedAdapter.getItemCount()) {
            case 0:
                fabNextView.hide();
                fabSaveView.hide();
                break;
            case 1:
                fabNextView.hide();
                fabSaveView.show();
                break;
            default:
                if (fabNextEnabled) {
                    fabNextView.show();
                    fabSaveView.hide();
                } else {
                    fabSaveView.show();
                }
                break;
        }
    }

    @Override
    void initEnvironment() {
        super.initEnvironment();
        // Without the next extra, next stays disabled and save is the only action.
        fabNextEnabled = getIntent().getBooleanExtra(INTENT_NEXT, false);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("event.main_activity.CONTACT_GROUPS_UPDATED");
        broadcastManager.registerReceiver(receiver, filter);
        participantsAdapter = new ChatEditParticipantsAdapter(this, this);
        participantsView.setAdapter(participantsAdapter);
        participantsView.setHasFixedSize(true);
        selectedAdapter = new GroupEditParticipantsSelectedAdapter(this, getCurrentUser(), this);
        selectedView.setAdapter(selectedAdapter);
        // Preselected participants from the base class seed the selected strip.
        if (participantsSelected.size() > 0) selectedAdapter.setItems(participantsSelected);
    }

    @Override
    void initUi() {
        super.initUi();
        setSubtitle(0);
        searchManager.setHint(R.string.chat_message_participants_search);
        selectedView.setVisibility(View.GONE);
        updateConfirmButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PARTICIPANTS is the group editor started by onNextClick, and a successful result is
        // expected to carry data. A null group is ignored.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case RequestCode.PARTICIPANTS:
                final Group group = Parcels.unwrap(data.getParcelableExtra("intent.group"));
                if (group != null) {
                    final List<Contact> participants = group.getParticipants();
                    selectedAdapter.setItems(participants);
                    participantsAdapter.setSelectedItems(participants);
                    updateSelectedView();
                    final LinearLayoutManager itemsLayout = (LinearLayoutManager) selectedView.getLayoutManager();
                    if (itemsLayout != null) itemsLayout.scrollToPosition(participants.size());
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUi runs in onStart instead, so the subtitle and selected view are rebuilt from the
        // selection whenever the screen becomes visible again, e.g. after the group editor.
        initEnvironment();
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onNextClick(View view) {
        // The group carries the current selection with type multi. Its result comes back to
        // onActivityResult under PARTICIPANTS.
        final Group group = new Group();
        group.setParticipants(selectedAdapter.getItems());
        group.setType("multi");
        final Intent intent = new Intent(this, GroupEditActivity.class);
        intent.putExtras(GroupEditActivity.getBundle(group));
        startActivityForResult(intent, RequestCode.PARTICIPANTS);
    }

    @Override
    public void onSaveClick(View view) {
        // With one selection and next enabled, save opens that contact's chat instead of the
        // inherited save.
        if (selectedAdapter.getItemCount() == 1 && fabNextEnabled) {
            showChat(selectedAdapter.getItems().get(0), participantsView);
        } else {
            super.onSaveClick(view);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        initUi();
        updateSelectedView();
    }

    /**
     * initUi passes 0, which clears the subtitle. One names the single selected contact, so the
     * selection must hold an item. Above one uses the plural resource with the count, and negative
     * counts also clear it.
     */
    @Override
    void setSubtitle(int count) {
        String subtitle = null;
        switch (count) {
            case 0:
                break;
            case 1:
                subtitle = getResources().getString(R.string.members_selected_one, selectedAdapter.getItems().get(0).getTitle());
                break;
            default:
                if (count > 1) {
                    subtitle = getResources().getQuantityString(R.plurals.members_selected_other, count, count);
                }
                break;
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setSubtitle(subtitle);
    }
}
