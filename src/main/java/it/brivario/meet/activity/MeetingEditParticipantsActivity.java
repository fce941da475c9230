/*
 * Lets the user edit a meeting's participant list, seeded from the "participants" intent extra.
 * One adapter lists contacts and the other holds the chosen participants. Every add or remove
 * updates both adapters and then refreshes the selected view, converting with toParticipant and
 * toContact between the two types. onCreate must fill participantsSelected before initAdapters
 * builds the adapters, and initUi runs last.
 */
package it.brivario.meet.activity;

import android.os.Bundle;

import it.brivario.meet.R;
import it.brivario.meet.adapter.EditParticipantsInterface;
import it.brivario.meet.adapter.MeetingEditParticipantsAdapter;
import it.brivario.meet.adapter.MeetingEditParticipantsSelectedAdapter;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Participant;

import org.parceler.Parcels;

import java.util.ArrayList;
import java.util.List;

public final class MeetingEditParticipantsActivity extends AbstractEditParticipantsActivity<Participant>
        implements EditParticipantsInterface<Participant> {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra leaves participantsSelected as an empty list rather than null.
        final List<Participant> participants = Parcels.unwrap(getIntent().getParcelableExtra("participants"));
        participantsSelected = new ArrayList<>();
        if (participants != null) {
            participantsSelected.addAll(participants);
        }
        initAdapters();
        initUi();
    }

    @Override
    public void onParticipantClick(final Participant participant) {
        //nothing to do
    }

    @Override
    public void onParticipantsAdd(final Participant participant) {
        // nothing
    }

    @Override
    public boolean onParticipantsRemove(final Participant participant) {
        // Removal from the selected strip is mirrored on the contact list, so the contact's
        // selection mark is cleared too.
        participantsAdapter.removeSelectedItem(participant.toContact());
        selectedAdapter.removeItem(participant);
        updateSelectedView();
        return true;
    }

    /**
     * Callbacks for the contact list only; the activity itself is the listener for the selected
     * list (see initAdapters).
     */
    private EditParticipantsInterface<Contact> getParticipantsInterface() {
        return new EditParticipantsInterface<Contact>() {
            @Override
            public void onParticipantClick(final Contact contact) {
                //nothing to do
            }

            @Override
            public void onParticipantsAdd(final Contact contact) {
                // A contact whose id equals a selected participant's id is ignored. A contact with
                // a null id never matches, so it can be added again.
                for (final Participant item : selectedAdapter.getItems()) {
                    if (contact.getId() != null && contact.getId().equals(item.getId())) {
                        return; // Already exist
                    }
                }
                participantsAdapter.addSelectedItem(contact);
                selectedAdapter.addItem(contact.toParticipant());
                // Scrolls to the item just appended; the clamp keeps the position at 0 if the
                // count is still 0.
                final int idx = selectedAdapter.getItemCount() - 1;
                selectedView.scrollToPosition((idx < 0) ? 0 : idx);
                // A non-empty search is cleared once a contact has been picked, so the full list
                // shows again.
                if (!searchManager.getSearchText().isEmpty()) {
                    searchManager.setSearchText(null);
                }
                updateSelectedView();
            }

            @Override
            public boolean onParticipantsRemove(final Contact contact) {
                participantsAdapter.removeSelectedItem(contact);
                // Same pair of adapter updates as onParticipantsRemove above, but starting from
                // the contact side.
                selectedAdapter.removeItem(contact.toParticipant());
                updateSelectedView();
                return true;
            }
        };
    }

    private void initAdapters() {
        final EditParticipantsInterface<Contact> participantsInterface = getParticipantsInterface();
        participantsAdapter = new MeetingEditParticipantsAdapter(this, participantsInterface);
        participantsView.setAdapter(participantsAdapter);
        participantsView.setHasFixedSize(true);
        // Passing this makes the activity's own onParticipantsRemove handle removals tapped in the
        // selected list.
        selectedAdapter = new MeetingEditParticipantsSelectedAdapter(this, this);
        selectedView.setAdapter(selectedAdapter);
    }

    @Override
    void initUi() {
        super.initUi();
        actionBar.setSubtitle(R.string.conference);
        searchManager.setHint(R.string.search_conference_contact);
    }

    @Override
    void setSubtitle(final int count) {
        // With a positive count the subtitle fills format_contacts with the selected count and the
        // contact row count, e.g. 3 and 20. A count of 0 falls back to the plain conference label.
        @SuppressWarnings("HardCodedStringLiteral")
        final String subtitle = (count > 0) ? String.format(getString(R.string.format_contacts), count, participantsAdapter.getItemCount()) : getString(R.string.conference);
        actionBar.setSubtitle(subtitle);
    }

}
