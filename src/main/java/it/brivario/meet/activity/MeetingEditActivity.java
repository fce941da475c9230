/*
 * Creates or edits a meeting invitation, handed in parcelled or built new, and saves it through
 * the meeting service. onCreate binds the included layouts, fills defaults in initEnvironment,
 * restores participants and start from saved state, and only then builds the UI, so the views read
 * the final values. The start lives in the start calendar and the length in minutes, chosen from
 * durations by the spinner; save turns them into ISO start and end strings. The static speech
 * helpers are also used by GroupEditActivity. Results from speech and from the participant picker
 * come back through onActivityResult.
 */
package it.brivario.meet.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.snackbar.Snackbar;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractParticipantsSelectedAdapter;
import it.brivario.meet.adapter.MeetingParticipantsSelectedAdapter;
import it.brivario.meet.api.InvitationService;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.RequestCode;
import it.brivario.meet.databinding.ActivityMeetingEditBinding;
import it.brivario.meet.databinding.LayoutParticipantsBinding;
import it.brivario.meet.databinding.MeetingBeginEndBinding;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Participant;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.ui.DateFormatter;
import it.brivario.meet.utility.ui.GridAutofitLayoutManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Creates or edits a meeting: title and description, both with speech input while the
 * speech_recognition setting is on, the owner, and the participants picked in
 * MeetingEditParticipantsActivity, the start and the length (meeting_begin_end). An invitation
 * without a room id is created, one with a room id is updated.
 */
public final class MeetingEditActivity extends AbstractAppActivity {

    private static final String INTENT_MEETING = "meeting";
    /**
     * Saved-state keys for the two values the views do not keep on their own: the picked
     * participants and the start.
     */
    private static final String STATE_PARTICIPANTS = "state_participants";
    private static final String STATE_START = "state_start";

    private ActivityMeetingEditBinding binding;
    private Invitation invitation;
    private LayoutParticipantsBinding participantsBinding;
    private AbstractParticipantsSelectedAdapter<Participant> participantsAdapter;
    private MeetingBeginEndBinding beginEndBinding;
    /**
     * Holds both the date and the time of day of the start. The pickers and the restored state
     * write it, while showStart and save read it.
     */
    private final Calendar start = Calendar.getInstance();
    /**
     * The lengths offered, in minutes; the length of a copied or edited meeting is added to them.
     */
    private final List<Long> durations = new ArrayList<>(Arrays.asList(15L, 30L, 45L, 60L, 90L, 120L, 180L, 240L));
    /**
     * In minutes. After initEnvironment it is always one of durations, since the spinner is
     * positioned with durations.indexOf(length).
     */
    private long length = 60;

    /**
     * The bundle carries an invitation to edit or copy. Without one, initEnvironment starts a
     * blank Invitation.
     */
    static Bundle getBundle(final Invitation invitation) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(INTENT_MEETING, Parcels.wrap(invitation));
        return bundle;
    }

    /**
     * Speech input follows the speech_recognition setting, which is on until the user turns it
     * off.
     */
    static boolean isSpeechEnabled(final App application) {
        return application.getPreference("speech_recognition", true);
    }

    /**
     * Opens the system recognizer in the app's speech language. The text comes back to the
     * activity's onActivityResult under requestCode.
     */
    static void startSpeech(final AbstractAppActivity activity, final int requestCode) {
        final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free form is the recognizer's model for general dictation, as opposed to short
        // web-search phrases.
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, activity.application.getSpeechLanguage());
        // Without a recognizer on the device, startActivityForResult throws
        // ActivityNotFoundException, which becomes a warning instead of a crash.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            activity.warningError(activity.getString(R.string.service_not_available));
        }
    }

    /**
     * Appends the best recognized text to the field, after a space when the field already holds
     * text.
     */
    static void appendSpeech(final EditText view, final Intent data) {
        // A null intent or an empty result list adds nothing. For example, a field holding
        // "Budget" and the result "review" become "Budget review".
        final List<String> results = data == null ? null : data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        if (results == null || results.isEmpty()) {
            return;
        }
        final String text = view.getText().toString().trim();
        view.setText(text.isEmpty() ? results.get(0) : text + " " + results.get(0));
        // The cursor moves to the end so further typing continues after the dictated words.
        view.setSelection(view.getText().length());
    }

    @Override
    public void bindView() {
        // The participants strip is the included layout_participants.
        participantsBinding = LayoutParticipantsBinding.bind(findViewById(R.id.layout_participants));
        beginEndBinding = MeetingBeginEndBinding.bind(findViewById(R.id.meeting_begin_end));
    }

    private void initEnvironment() {
        invitation = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_MEETING));
        if (invitation == null) {
            invitation = new Invitation();
        }
        // A new meeting belongs to the current user.
        if (invitation.getOwner() == null && getCurrentUser() != null) {
            invitation.setOwner(getCurrentUser().toContact());
        }
        if (invitation.getParticipants() == null) {
            invitation.setParticipants(new ArrayList<>());
        }
        // A new meeting starts now and lasts an hour; a copy or an edit starts with its own times.
        final Date startDate = DateManager.getDate(invitation.getStartTime());
        final Date endDate = DateManager.getDate(invitation.getEndTime());
        if (startDate != null && endDate != null) {
            start.setTime(startDate);
            // The length becomes the gap between the stored start and end in minutes, and it
            // replaces the default of 60.
            length = DateManager.getDateDiff(startDate, endDate, TimeUnit.MINUTES);
        }
        // A length not on offer, for example 75, is added and the list sorted, so 75 sits between
        // 60 and 90 and the spinner can select it.
        if (!durations.contains(length)) {
            durations.add(length);
            Collections.sort(durations);
        }
    }

    /**
     * The day first, then the time of day; each choice is shown at once.
     */
    private void pickStart() {
        new DatePickerDialog(this, (picker, year, month, day) -> {
            // Calendar months and DatePicker months are both zero-based, so month passes through
            // unchanged. The earlier hour and minute stay until the time dialog sets them.
            start.set(year, month, day);
            showStart();
            new TimePickerDialog(this, (view, hour, minute) -> {
                start.set(Calendar.HOUR_OF_DAY, hour);
                start.set(Calendar.MINUTE, minute);
                // The seconds are zeroed so the start falls on the picked minute.
                start.set(Calendar.SECOND, 0);
                showStart();
            }, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE), true).show();
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showStart() {
        // The start is formatted from its ISO string, the same form that save sends.
        beginEndBinding.startTime.setText(DateFormatter.getStr(this, DateManager.getIso(start.getTime()), getLocale()));
    }

    private void initUi() {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // A recreated activity gets the typed text back from the saved view state afterwards.
        binding.title.setText(invitation.getTitle());
        binding.description.setText(invitation.getDescription());
        binding.owner.setText(invitation.getOwner() != null ? invitation.getOwner().getTitle() : null);

        final int speechVisibility = isSpeechEnabled(application) ? View.VISIBLE : View.GONE;
        binding.speechTitle.setVisibility(speechVisibility);
        binding.speechDescription.setVisibility(speechVisibility);
        binding.speechTitle.setOnClickListener(v -> startSpeech(this, RequestCode.SPEECH_TITLE));
        binding.speechDescription.setOnClickListener(v -> startSpeech(this, RequestCode.SPEECH_DESC));
        binding.fabEditParticipants.setOnClickListener(this::onEditParticipantsClick);

        // The spinner chooses the length here; the text of the length is for MeetingActivity.
        final List<String> labels = new ArrayList<>();
        for (final long minutes : durations) {
            // Each label is built in the order of durations, so a spinner position is also an
            // index into durations.
            labels.add(DateManager.getDuration(getString(R.string.duration), TimeUnit.MINUTES.toMillis(minutes), getLanguage()));
        }
        beginEndBinding.duration.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        beginEndBinding.duration.setSelection(durations.indexOf(length));
        beginEndBinding.durationText.setVisibility(View.GONE);
        beginEndBinding.startTime.setOnClickListener(v -> pickStart());
        showStart();

        // No tap callback is passed, so the strip here only shows the participants.
        participantsAdapter = new MeetingParticipantsSelectedAdapter(this, null);
        participantsBinding.listParticipants.setLayoutManager(new GridAutofitLayoutManager(this, LinearLayoutManager.HORIZONTAL));
        participantsBinding.listParticipants.setAdapter(participantsAdapter);
        setParticipants();
    }

    private void save() {
        // No field is required on this screen; an empty title or description is sent as an empty
        // string.
        invitation.setTitle(binding.title.getText().toString().trim());
        invitation.setDescription(binding.description.getText().toString().trim());
        final long minutes = durations.get(beginEndBinding.duration.getSelectedItemPosition());
        invitation.setStartTime(DateManager.getIso(start.getTime()));
        // The end is the start plus the chosen minutes. For example, a 09:30 start with 90
        // selected gives an 11:00 end.
        invitation.setEndTime(DateManager.getIso(new Date(start.getTimeInMillis() + TimeUnit.MINUTES.toMillis(minutes))));
        showProgressBar();
        final InvitationService service = ServiceFactory.createMeetingService();
        // A null room id means the meeting was never saved, which includes a copy, so the
        // invitation is created. Otherwise the room is updated.
        final Call<Invitation> call = invitation.getRoomId() == null ?
                service.create(invitation) :
                service.update(invitation.getRoomId(), invitation);
        call.enqueue(new Callback<Invitation>() {
            @Override
            public void onFailure(Call<Invitation> call, Throwable throwable) {
                hideProgressBar();
                final String message = getString(R.string.txt_error) + ": " + throwable.getMessage();
                final Snackbar snackbar = Snackbar.make(binding.scrollView, message, Snackbar.LENGTH_LONG)
                        .setActionTextColor(Color.YELLOW)
                        .setAction(R.string.txt_retry, view -> save());
                snackbar.getView().setBackgroundColor(getColor(R.color.error));
                snackbar.show();
            }

            @Override
            public void onResponse(Call<Invitation> call, Response<Invitation> response) {
                hideProgressBar();
                final Invitation saved = response.body();
                if (response.isSuccessful() && saved != null) {
                    // Tells the main activity that a meeting changed so its lists can reload.
                    broadcastManager.sendBroadcast(new Intent("event.main_activity.MEETING_UPDATED"));
                    // The saved meeting is shown. CLEAR_TOP replaces the MeetingActivity that
                    // opened this screen for an edit or a copy, so no stale copy stays behind.
                    final Intent intent = new Intent(MeetingEditActivity.this, MeetingActivity.class);
                    intent.putExtras(MeetingActivity.getBundle(saved));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    application.checkApiFailure(new HttpException(response));
                }
            }
        });
    }

    private void setParticipants() {
        // Participants is never null here: initEnvironment, the restored state and
        // onActivityResult each leave a list in place.
        final int size = invitation.getParticipants().size();
        participantsBinding.participantsQuantity.setText(size > 0 ?
                getResources().getQuantityString(R.plurals.participants, size, size) :
                getString(R.string.participants_empty));
        participantsAdapter.setItems(invitation.getParticipants());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or speech prompt leaves everything unchanged.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case RequestCode.PARTICIPANTS:
                final List<Participant> participants = Parcels.unwrap(data.getParcelableExtra(AbstractEditParticipantsActivity.INTENT_PARTICIPANTS));
                // A missing list from the picker becomes empty, keeping the non-null rule that
                // setParticipants depends on.
                invitation.setParticipants(participants != null ? participants : new ArrayList<>());
                setParticipants();
                break;
            case RequestCode.SPEECH_TITLE:
                appendSpeech(binding.title, data);
                break;
            case RequestCode.SPEECH_DESC:
                appendSpeech(binding.description, data);
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMeetingEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        bindView();
        initEnvironment();
        // Restoring after initEnvironment overrides the values taken from the intent, and
        // restoring before initUi makes the UI show the restored ones.
        if (savedInstanceState != null) {
            final List<Participant> participants = Parcels.unwrap(savedInstanceState.getParcelable(STATE_PARTICIPANTS));
            if (participants != null) {
                invitation.setParticipants(participants);
            }
            // If the key is missing, the start already set by initEnvironment stays.
            start.setTimeInMillis(savedInstanceState.getLong(STATE_START, start.getTimeInMillis()));
        }
        initUi();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // The participants live only in the invitation, so they are written out here; without this
        // a recreation would fall back to the intent's list.
        outState.putParcelable(STATE_PARTICIPANTS, Parcels.wrap(invitation.getParticipants()));
        outState.putLong(STATE_START, start.getTimeInMillis());
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public void onEditParticipantsClick(final View view) {
        final Intent intent = new Intent(this, MeetingEditParticipantsActivity.class);
        // The picker starts from the current participants, and the new list comes back under
        // RequestCode.PARTICIPANTS.
        intent.putExtras(AbstractEditParticipantsActivity.getBundle(invitation.getParticipants()));
        startActivityForResult(intent, RequestCode.PARTICIPANTS);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.action_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
