/*
 * Edits the name and description of a chat group and saves it through the group service. onCreate
 * unwraps the group from the launch bundle, gives it an empty participant list when it has none,
 * and only then builds the UI, so setParticipants can count the list without a null check. Saving
 * picks create or update from whether the group has an id, and the same test afterwards decides
 * whether to open the new chat or return the saved group as a result. Speech and participant picks
 * come back through onActivityResult, told apart by their RequestCode.
 */
package it.brivario.meet.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractParticipantsSelectedAdapter;
import it.brivario.meet.adapter.GroupParticipantsSelectedAdapter;
import it.brivario.meet.api.GroupService;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.RequestCode;
import it.brivario.meet.databinding.ActivityGroupEditBinding;
import it.brivario.meet.databinding.LayoutParticipantsBinding;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Group;
import it.brivario.meet.utility.ui.GridAutofitLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Names and describes a multi chat group. A group without an id comes from the contact picker
 * (ChatContactsActivity): it is created and its chat opens. A group with an id comes from its chat
 * (MessagesActivity): it is updated and handed back under INTENT_GROUP.
 */
public final class GroupEditActivity extends AbstractAppActivity {

    /**
     * Key for the parcelled group, in both the launch bundle and the result.
     */
    private static final String INTENT_GROUP = "intent.group";

    private ActivityGroupEditBinding binding;
    private Group group;
    private LayoutParticipantsBinding participantsBinding;
    /**
     * Kept as a field so setParticipants can refresh the strip after a new pick comes back from
     * the participants screen.
     */
    private AbstractParticipantsSelectedAdapter<Contact> participantsAdapter;

    /**
     * Used both to launch this screen and to build the result intent, so the caller reads the
     * group under the same INTENT_GROUP key either way.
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
        }
        // A recreated activity gets the typed text back from the saved view state afterwards.
        binding.title.setText(group.getName());
        binding.description.setText(group.getDescription());

        // The two speech buttons are hidden as a pair when the setting is off. The speech helpers
        // live in MeetingEditActivity and are shared with it.
        final int speechVisibility = MeetingEditActivity.isSpeechEnabled(application) ? View.VISIBLE : View.GONE;
        binding.speechTitle.setVisibility(speechVisibility);
        binding.speechDescription.setVisibility(speechVisibility);
        // The request code routes the recognized text back to the title or the description field
        // in onActivityResult.
        binding.speechTitle.setOnClickListener(v -> MeetingEditActivity.startSpeech(this, RequestCode.SPEECH_TITLE));
        binding.speechDescription.setOnClickListener(v -> MeetingEditActivity.startSpeech(this, RequestCode.SPEECH_DESC));
        binding.fabEditParticipants.setOnClickListener(this::onEditParticipantsClick);

        // A new group has no owner yet: it will be the current user.
        final Contact owner = group.getOwner() != null || getCurrentUser() == null ? group.getOwner() : getCurrentUser().toContact();
        // No tap callback is passed here, unlike the read-only GroupActivity.
        participantsAdapter = new GroupParticipantsSelectedAdapter(this, owner, null);
        participantsBinding.listParticipants.setLayoutManager(new GridAutofitLayoutManager(this, LinearLayoutManager.HORIZONTAL));
        participantsBinding.listParticipants.setAdapter(participantsAdapter);
        setParticipants();
    }

    private void save() {
        final String name = binding.title.getText().toString().trim();
        // The trimmed name is required. An empty or blank one marks the title field and stops
        // before any network call.
        if (name.isEmpty()) {
            binding.title.setError(getString(R.string.error_field_required));
            return;
        }
        group.setName(name);
        group.setDescription(binding.description.getText().toString().trim());
        // The progress bar is hidden again in both callbacks, whatever the outcome.
        showProgressBar();
        final GroupService service = ServiceFactory.createGroupService();
        // A group from the contact picker has a null id, so it goes to service.create. A group
        // from its chat has an id and goes to service.update.
        final Call<Group> call = group.getId() == null ?
                service.create(group) :
                service.update(group.getId(), group);
        call.enqueue(new Callback<Group>() {
            @Override
            public void onFailure(Call<Group> call, Throwable throwable) {
                hideProgressBar();
                final String message = getString(R.string.txt_error) + ": " + throwable.getMessage();
                final Snackbar snackbar = Snackbar.make(binding.scrollView, message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.YELLOW)
                        .setAction(R.string.txt_retry, view -> save());
                snackbar.getView().setBackgroundColor(getColor(R.color.error));
                snackbar.show();
            }

            @Override
            public void onResponse(Call<Group> call, Response<Group> response) {
                hideProgressBar();
                final Group saved = response.body();
                // A successful status with an empty body is handled like an error status and goes
                // to checkApiFailure.
                if (response.isSuccessful() && saved != null) {
                    // The chat list reloads, and the contact picker, when open, closes.
                    broadcastManager.sendBroadcast(new Intent("event.main_activity.CONTACT_GROUPS_UPDATED"));
                    // group still holds the id it had on entry, not the saved one, so this test
                    // tells a creation from an update.
                    if (group.getId() == null) {
                        final Intent intent = new Intent(GroupEditActivity.this, MessagesActivity.class);
                        // The saved group is used here because only it carries the id the server
                        // just assigned.
                        intent.putExtras(MessagesActivity.getBundle(saved, null, null));
                        startActivity(intent);
                    } else {
                        final Intent data = new Intent();
                        data.putExtras(getBundle(saved));
                        setResult(RESULT_OK, data);
                    }
                    // Both branches close this screen. For a new group, the chat opened above
                    // takes its place.
                    finish();
                } else {
                    application.checkApiFailure(new HttpException(response));
                }
            }
        });
    }

    /**
     * Relies on participants being non-null, which both onCreate and onActivityResult ensure.
     */
    private void setParticipants() {
        final List<Contact> participants = group.getParticipants();
        final int size = participants.size();
        participantsBinding.participantsQuantity.setText(size > 0 ?
                getResources().getQuantityString(R.plurals.participants, size, size) :
                getString(R.string.participants_empty));
        participantsAdapter.setItems(participants);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or speech prompt leaves everything unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RequestCode.PARTICIPANTS:
                final List<Contact> participants = Parcels.unwrap(data.getParcelableExtra(AbstractEditParticipantsActivity.INTENT_PARTICIPANTS));
                // A missing list from the picker becomes empty, keeping the non-null rule that
                // setParticipants depends on.
                group.setParticipants(participants != null ? participants : new ArrayList<>());
                setParticipants();
                break;
            case RequestCode.SPEECH_TITLE:
                MeetingEditActivity.appendSpeech(binding.title, data);
                break;
            case RequestCode.SPEECH_DESC:
                MeetingEditActivity.appendSpeech(binding.description, data);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityGroupEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindView();
        group = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_GROUP));
        if (group.getParticipants() == null) {
            group.setParticipants(new ArrayList<>());
        }
        initUi();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // menu_save supplies the action_save item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A new group goes back to the contact picker, which takes the participants from the result
     * (request 7 there). An existing group picks them in a ChatContactsActivity of its own.
     */
    public void onEditParticipantsClick(final View view) {
        if (group.getId() == null) {
            final Intent data = new Intent();
            data.putExtras(getBundle(group));
            setResult(RESULT_OK, data);
            finish();
        } else {
            final Intent intent = new Intent(this, ChatContactsActivity.class);
            intent.putExtras(AbstractEditParticipantsActivity.getBundle(group.getParticipants()));
            // The pick returns under RequestCode.PARTICIPANTS to onActivityResult, which replaces
            // the group's list and redraws the strip.
            startActivityForResult(intent, RequestCode.PARTICIPANTS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only save is handled here; every other item goes to the superclass.
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
