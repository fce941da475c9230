/*
 * Shows a chat group passed in the launch bundle, without editing it. onCreate inflates the
 * layout, binds the included participants strip, unwraps the parcelled group and only then runs
 * initUi. That order matters because initUi reads both group and participantsBinding. getBundle
 * builds the extras that a caller puts on the launching intent, under the same key onCreate reads.
 */
package it.brivario.meet.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractParticipantsSelectedAdapter;
import it.brivario.meet.adapter.GroupParticipantsSelectedAdapter;
import it.brivario.meet.databinding.ActivityGroupBinding;
import it.brivario.meet.databinding.LayoutParticipantsBinding;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Group;
import it.brivario.meet.utility.ui.GridAutofitLayoutManager;

import java.util.List;

import org.parceler.Parcels;

/**
 * Read-only details of a chat group: name, description and participants, the owner marked. A
 * participant tap opens that contact.
 */
public final class GroupActivity extends AbstractAppActivity {

    private static final String INTENT_GROUP = "intent.group";

    private ActivityGroupBinding binding;
    private Group group;
    private LayoutParticipantsBinding participantsBinding;

    /**
     * Callers in this package use this to build the launch extras. The group travels wrapped by
     * Parceler, and onCreate unwraps it under the same key.
     */
    static Bundle getBundle(final Group group) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_GROUP, Parcels.wrap(group));
        return bundle;
    }

    @Override
    public void bindView() {
        // The participants strip is the included layout_participants.
        participantsBinding = LayoutParticipantsBinding.bind(findViewById(R.id.layout_participants));
    }

    private void initUi() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(group.getName());
        }
        binding.title.setText(group.getName());
        final String description = group.getDescription();
        binding.description.setText(description);
        // A null or empty description hides the field instead of leaving a blank gap under the
        // title.
        binding.description.setVisibility(description != null && !description.isEmpty() ? View.VISIBLE : View.GONE);

        final List<Contact> participants = group.getParticipants();
        // A group without a participant list counts as zero, so the quantity reads
        // participants_empty. For example, 3 participants give the participants plural for 3.
        final int size = participants == null ? 0 : participants.size();
        participantsBinding.participantsQuantity.setText(size > 0 ?
                getResources().getQuantityString(R.plurals.participants, size, size) :
                getString(R.string.participants_empty));
        // The owner is passed so the adapter can mark it. A tap hands the contact to
        // showCompanyContact together with the scroll view.
        final AbstractParticipantsSelectedAdapter<Contact> adapter = new GroupParticipantsSelectedAdapter(this,
                group.getOwner(), contact -> showCompanyContact(contact, binding.scrollView));
        participantsBinding.listParticipants.setLayoutManager(new GridAutofitLayoutManager(this, LinearLayoutManager.HORIZONTAL));
        participantsBinding.listParticipants.setAdapter(adapter);
        adapter.setItems(participants);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGroupBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindView();
        // Parcels.unwrap recovers the Group that getBundle wrapped under INTENT_GROUP.
        group = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_GROUP));
        initUi();
    }
}
