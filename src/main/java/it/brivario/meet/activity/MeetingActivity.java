/*
 * Shows one meeting invitation passed in through the launching Intent and lets the user act on it:
 * enter the conference, close or reopen it, edit, copy, share or add it to a calendar. onCreate
 * unwraps the invitation and works out ownership, then onStart calls initUi, which fills the views
 * and picks a state: closed, expired, started or waiting. While waiting, a Handler loop re-checks
 * the clock every five seconds and redraws once the meeting starts or ends. Server actions go
 * through sendAction, whose success callback updates the local invitation and redraws the screen.
 */
package it.brivario.meet.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.AbstractParticipantsSelectedAdapter;
import it.brivario.meet.adapter.MeetingParticipantsSelectedAdapter;
import it.brivario.meet.adapter.MeetingRecordingsAdapter;
import it.brivario.meet.adapter.MeetingRecordingsAdapter.OnListMeetingRecordingInteractionListener;
import it.brivario.meet.adapter.ParticipantsInterface;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Meeting;
import it.brivario.meet.model.MeetingRecording;
import it.brivario.meet.model.Participant;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.SharingManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.DateFormatter;
import it.brivario.meet.utility.ui.GridAutofitLayoutManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.parceler.Parcels;

import readmore.ExpandableTextOption;
import org.ocpsoft.prettytime.PrettyTime;
import toast.StyledToast;

/**
 * Also serves as the recordings listener, so a tapped recording opens MeetingRecordingActivity.
 */
public class MeetingActivity extends AbstractAppActivity implements MeetingRecordingsAdapter.OnListMeetingRecordingInteractionListener {

    /**
     * Extra key shared by getBundle, which writes it, and initEnvironment, which reads it; the two
     * must stay equal or the invitation unwraps as null.
     */
    private static final String INTENT_MEETING = "meeting";

    /**
     * Created with the no-argument constructor while the activity is built, so it binds to the
     * main looper and its countdown runnables may touch views.
     */
    private final Handler countdownHandler = new Handler();
    /**
     * Set only in initEnvironment; almost every method dereferences it without a null check, so
     * the activity must be started with getBundle.
     */
    Invitation invitation;
    User user;
    /**
     * True only when a user and an invitation both exist and the user's contact id equals the
     * owner's id.
     */
    boolean isOwner;
    /**
     * Written by initUi from the invitation and by the countdown from the clock; it gates editing,
     * the terminate/open buttons and the menus.
     */
    private boolean isExpired;
    private boolean isStarted;
    String serverUrl;
    String jwt;
    ScrollView scrollView;
    private TextView titleView;
    private TextView startTimeView;
    private TextView durationTextView;
    private Spinner durationView;
    private TextView ownerView;
    private TextView descriptionView;
    private LinearLayout participantsLayout;
    private TextView participantsQuantityView;
    private RecyclerView participantsView;
    private FrameLayout progressView;
    private Button refusesButton;
    private Button openButton;
    private Button terminateButton;
    // fab
    private View fabEnterView;
    private FrameLayout fabWaitView;
    private RecyclerView recordingsView;
    private TextView terminatedView;

    /**
     * Builds the extras for launching this activity, wrapping the invitation with Parceler under
     * the same key initEnvironment reads.
     */
    static Bundle getBundle(final Invitation invitation) {
        final Bundle args = new Bundle();
        args.putParcelable(INTENT_MEETING, Parcels.wrap(invitation));
        return args;
    }

    /**
     * Static accessors on the activity let the anonymous countdown Runnable read and write its
     * fields through MeetingActivity.this.
     */
    static Handler getCountdownHandler(final MeetingActivity activity) {
        return activity.countdownHandler;
    }

    /**
     * Needs getIntent and the base class's session getters, so onCreate calls it right after
     * setContentView. The short-circuit order in isOwner stops the id comparison when user or
     * invitation is null.
     */
    private void initEnvironment() {
        invitation = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_MEETING));
        user = getCurrentUser();
        serverUrl = getServerUrl();
        jwt = getJWT();
        isOwner = (user != null) && (invitation != null) && user.getContactId().equals(invitation.getOwner().getId());
    }

    static boolean getExpired(final MeetingActivity activity) {
        return activity.isExpired;
    }

    static boolean getStarted(final MeetingActivity activity) {
        return activity.isStarted;
    }

    static void setExpired(final MeetingActivity activity, final boolean isExpired) {
        activity.isExpired = isExpired;
    }

    static void setStarted(final MeetingActivity activity, final boolean isStarted) {
        activity.isStarted = isStarted;
    }

    private void onCalendarInteraction() {
        super.onInvitationsCalendarInteraction(invitation);
    }

    /**
     * Makes an unsaved copy of the meeting with the same times, title and description for
     * MeetingEditActivity. It drops the current user from the participants and clears the owner
     * flag on every participant it keeps. No id or room is copied, so the editor gets a fresh
     * invitation.
     */
    private void onCopyInteraction() {
        final List<Participant> contacts = new ArrayList<>();
        for (final Participant participant : invitation.getParticipants()) {
            if (!user.getContactId().equals(participant.getId())) {
                participant.setOwner(false);
                contacts.add(participant);
            }
        }
        final Invitation meetingNew = new Invitation();
        meetingNew.setStartTime(invitation.getStartTime());
        meetingNew.setEndTime(invitation.getEndTime());
        meetingNew.setTitle(invitation.getTitle());
        meetingNew.setDescription(invitation.getDescription());
        meetingNew.setParticipants(contacts);
        final Intent intent = new Intent(this, MeetingEditActivity.class);
        intent.putExtras(MeetingEditActivity.getBundle(meetingNew));
        startActivity(intent);
    }

    /**
     * A messageId of 0 means editing is allowed. The checks run in order: not owner, then closed,
     * then expired, so only the first failing rule is reported. For example, an owner viewing an
     * expired but open meeting gets editing_expired.
     */
    private void onEditInteraction() {
        int messageId = 0;
        if (!isOwner) {
            messageId = R.string.editing_no_owner;
        } else {
            if (invitation.getClosed()) {
                messageId = R.string.editing_closed;
            } else {
                if (isExpired) {
                    messageId = R.string.editing_expired;
                }
            }
        }
        if (messageId == 0) {
            final Intent intent = new Intent(this, MeetingEditActivity.class);
            intent.putExtras(MeetingEditActivity.getBundle(invitation));
            startActivity(intent);
        } else {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setTitle(R.string.information)
                    .setIcon(R.drawable.ic_action_info_dark)
                    .setMessage(getString(messageId))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    /**
     * Posts an action name such as "close", "open" or "refuse" for this room and runs the callback
     * on the main thread after a success. The request is retried through RetryWithDelay with 2 and
     * 2000. Because timeout comes after retryWhen, the 20-second limit covers the retried sequence
     * as a whole. doOnTerminate hides the progress bar on either success or error. The disposable
     * goes into mCompositeDisposable.
     */
    private void sendAction(final String action, final CallbackInterface callback) {
        showProgressBar();
        final byte retryCount = 2;
        final short retryDelay = 2000;
        final short timeout = 20;
        final Disposable disposable = ServiceFactory.createMeetingService()
                .sendAction(invitation.getRoomId(), action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(retryCount, retryDelay))
                .timeout(timeout, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    // Timeout fallback: it hides the progress bar and chooses a network or host
                    // message from the current connectivity. Its Retry action calls sendAction
                    // again with the same action and callback.
                    hideProgressBar();
                    // The Snackbar is anchored to the participants RecyclerView, and is skipped if
                    // that view isn't found.
                    final View mainContextView = findViewById(R.id.recycler_view);
                    if (mainContextView != null) {
                        @StringRes final int resId = ConnectivityChecker.isConnectedFast(this) ? R.string.network_problems : R.string.host_problems;
                        Snackbar.make(mainContextView, resId, Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).setAction(R.string.information_retry, view -> sendAction(action, callback)).show();
                    }
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(response -> {
                    if (callback != null) {
                        callback.execute();
                    }
                }, application::checkApiFailure);
        mCompositeDisposable.add(disposable);
    }

    /**
     * A null list counts as zero and shows participants_empty. Otherwise the plural resource gets
     * the size both to choose the form and as its format argument, so 3 participants selects the
     * plural form filled with 3.
     */
    private void setParticipantsQuantity() {
        int size = 0;
        if (invitation.getParticipants() != null) {
            size = invitation.getParticipants().size();
        }
        String message = getString(R.string.participants_empty);
        if (size > 0) {
            message = getResources().getQuantityString(R.plurals.participants,
                    size, size);
        }
        participantsQuantityView.setText(message);
    }

    /**
     * Fetches the participant's full contact record and opens ContactActivity with it. It uses the
     * same retry, timeout and progress handling as sendAction, but its Snackbar is anchored to
     * participantsLayout and its retry calls showParticipant again.
     */
    private void showParticipant(final Participant participant) {
        showProgressBar();
        final byte retryCount = 2;
        final short retryDelay = 2000;
        final short timeout = 20;
        final Disposable disposable = ServiceFactory.createContactService()
                .get(participant.getId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(retryCount, retryDelay))
                .timeout(timeout, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    hideProgressBar();
                    @StringRes final int resId = ConnectivityChecker.isConnectedFast(this) ? R.string.network_problems : R.string.host_problems;
                    Snackbar.make(participantsLayout, resId, Snackbar.LENGTH_LONG).setActionTextColor(Color.YELLOW).setAction(R.string.information_retry, view -> showParticipant(participant)).show();
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(contact -> {
                    final Intent intent = new Intent(this, ContactActivity.class);
                    intent.putExtras(ContactActivity.getBundle(contact));
                    startActivity(intent);
                }, application::checkApiFailure);
        mCompositeDisposable.add(disposable);
    }

    /**
     * Polling loop used only while the meeting hasn't started. Each pass compares now with start
     * and end. Once either has passed, it calls initUi to redraw. Otherwise it shows the time
     * until start via PrettyTime in the given locale and reposts itself 5000 ms later. onDestroy
     * clears the handler, which ends the loop.
     */
    private void startCountdown(final Date start, final Date completed, final Locale locale) {
        final TextView timerView = findViewById(R.id.activity_meeting_duration_timer);
        countdownHandler.post(new Runnable() {

            @Override
            public void run() {
                setExpired(MeetingActivity.this, new Date().after(completed));
                setStarted(MeetingActivity.this, new Date().after(start));
                if (getExpired(MeetingActivity.this) || getStarted(MeetingActivity.this)) {
                    // The loop stops here, because this branch does not repost the runnable.
                    initUi();
                } else {
                    if (timerView != null) {
                        final PrettyTime format = new PrettyTime();
                        format.setLocale(locale);
                        timerView.setText(format.format(start));
                    }
                    final short delay = 5000;
                    getCountdownHandler(MeetingActivity.this).postDelayed(this, delay);
                }
            }
        });
    }

    /**
     * Looks up every view field by id; initUi dereferences these fields, so it must run after
     * binding.
     */
    @Override
    public void bindView() {
        scrollView = findViewById(R.id.scrollView);
        titleView = findViewById(R.id.activity_meeting_title);
        startTimeView = findViewById(R.id.activity_meeting_start_date);
        durationTextView = findViewById(R.id.activity_meeting_duration_text);
        durationView = findViewById(R.id.activity_meeting_duration);
        ownerView = findViewById(R.id.activity_meeting_owner);
        descriptionView = findViewById(R.id.activity_meeting_description);
        participantsLayout = findViewById(R.id.activity_meeting_participants_layout);
        participantsView = findViewById(R.id.recycler_view);
        participantsQuantityView = findViewById(R.id.activity_meeting_participants_quantity);
        progressView = findViewById(R.id.viewProgress);
        refusesButton = findViewById(R.id.activity_meeting_refuses);
        terminateButton = findViewById(R.id.activity_meeting_terminate);
        openButton = findViewById(R.id.activity_meeting_open);
        fabEnterView = findViewById(R.id.activity_meeting_fab_enter);
        fabWaitView = findViewById(R.id.activity_meeting_fab_wait);
        recordingsView = findViewById(R.id.activity_meeting_recordings);
        terminatedView = findViewById(R.id.activity_meeting_terminated_text);
    }

    /**
     * Tapping a participant in the grid loads that contact through showParticipant.
     */
    ParticipantsInterface<Participant> getParticipantsInterface() {
        final ParticipantsInterface<Participant> participantsInterface = participant -> showParticipant(participant);
        return participantsInterface;
    }

    /**
     * Redraws the whole screen from the invitation and may run many times: from onStart, from the
     * countdown, and after close or open succeed. It resets isExpired and isStarted from the
     * invitation before choosing a state, so the server model wins over the timer's own flags.
     */
    void initUi() {
        final ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setTitle(null);
        }
        isExpired = invitation.isExpired();
        isStarted = invitation.isStarted();
        final String title = invitation.getTitleToShow(this);
        final String owner = invitation.getOwner().getTitle();
        final String startTime = DateFormatter.getStr(this, invitation.getStartTime(), getLocale());
        final TimeUnit millis = TimeUnit.MILLISECONDS;
        // Time between start and end, asked for in milliseconds. For example, a 10:00 to 11:30
        // meeting yields 5,400,000, which getDuration turns into text for the current language.
        final long time = DateManager.getDateDiff(
                DateManager.getDate(invitation.getStartTime()),
                DateManager.getDate(invitation.getEndTime()), millis
        );
        final String duration = DateManager.getDuration(getString(R.string.duration), time, getLanguage());
        final String description = invitation.getDescription();
        // An empty or null description hides the view. Otherwise a read-more control shows 20
        // lines on tablets and 10 elsewhere before folding.
        if ((description != null) && (description.length() > 0)) {
            descriptionView.setVisibility(View.VISIBLE);
            final boolean isTablet = getResources().getBoolean(R.bool.isTablet);
            final byte maxLines = isTablet ? (byte) 20 : (byte) 10;
            final ExpandableTextOption.Builder configure = new ExpandableTextOption.Builder(this)
                    .textLength(maxLines, 1)
                    .moreLabel(getString(R.string.information_more))
                    .lessLabel(getString(R.string.information_less))
                    .moreLabelColor(Color.BLACK)
                    .lessLabelColor(Color.BLACK)
                    .labelUnderLine(true)
                    .expandAnimation(true);
            configure.build().addReadMoreTo(descriptionView, description);
        } else {
            descriptionView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        ownerView.setText(owner);
        startTimeView.setText(startTime);
        durationView.setVisibility(View.GONE);
        durationTextView.setText(duration);
        // State precedence: closed wins over expired, which wins over started. Only the waiting
        // state starts the countdown, so a closed or finished meeting never polls.
        if (invitation.getClosed()) {
            fabEnterView.setVisibility(View.GONE);
            fabWaitView.setVisibility(View.GONE);
            terminatedView.setVisibility(View.VISIBLE);
        } else {
            if (isExpired) {
                final int color = getColor(R.color.expired);
                startTimeView.setTextColor(color);
                durationTextView.setTextColor(color);
                fabEnterView.setVisibility(View.GONE);
                fabWaitView.setVisibility(View.GONE);
                terminatedView.setVisibility(View.VISIBLE);
            } else {
                if (isStarted) {
                    final int color = getColor(R.color.started);
                    startTimeView.setTextColor(color);
                    durationTextView.setTextColor(color);
                    fabEnterView.setVisibility(View.VISIBLE);
                    fabWaitView.setVisibility(View.GONE);
                    terminatedView.setVisibility(View.GONE);
                } else {
                    fabEnterView.setVisibility(View.GONE);
                    fabWaitView.setVisibility(View.VISIBLE);
                    terminatedView.setVisibility(View.GONE);
                    startCountdown(
                            DateManager.getDate(invitation.getStartTime()),
                            DateManager.getDate(invitation.getEndTime()), getLocale()
                    );
                }
            }
        }
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Prefetch hint equal to the number of recordings; this line also assumes getRecordings is
        // non-null.
        linearLayoutManager.setInitialPrefetchItemCount(invitation.getRecordings().size());
        final OnListMeetingRecordingInteractionListener observer = recording -> {
            final Intent intent = new Intent(this, MeetingRecordingActivity.class);
            intent.putExtras(BbbViewActivity.getBundle(recording.getPresentationUrl()));
            startActivity(intent);
        };
        final RecyclerView.Adapter adapter = new MeetingRecordingsAdapter(this, observer);
        ((MeetingRecordingsAdapter) adapter).setItems(invitation.getRecordings());
        recordingsView.setLayoutManager(linearLayoutManager);
        recordingsView.setAdapter(adapter);
        final ParticipantsInterface<Participant> participantsInterface = getParticipantsInterface();
        final AbstractParticipantsSelectedAdapter<Participant> participantsAdapter = new MeetingParticipantsSelectedAdapter(this, participantsInterface);
        final RecyclerView.LayoutManager layoutManager = new GridAutofitLayoutManager(this, LinearLayoutManager.HORIZONTAL);
        participantsView.setLayoutManager(layoutManager);
        participantsView.setAdapter(participantsAdapter);
        // Items are set after the adapter is attached, and the count label is refreshed from the
        // same list.
        participantsAdapter.setItems(invitation.getParticipants());
        setParticipantsQuantity();
        refusesButton.setVisibility(View.GONE);
        // Terminate shows only for an owner of an open meeting that hasn't expired, and open shows
        // only for a closed one. The refuse button is always hidden.
        terminateButton.setVisibility(isOwner && !isExpired && !invitation.getClosed() ? View.VISIBLE : View.GONE);
        openButton.setVisibility(isOwner && !isExpired && invitation.getClosed() ? View.VISIBLE : View.GONE);
        scrollView.smoothScrollTo(0, 0);
    }

    /**
     * After the user confirms, it sends "close". On success it marks the local copy closed,
     * broadcasts MEETING_UPDATED, redraws so the terminated text and open button appear, and shows
     * a toast.
     */
    public void onCloseInvitationClick(final View view) {
        AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setTitle(R.string.terminate)
                .setIcon(R.drawable.ic_action_delete)
                .setMessage(R.string.terminate_quest)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> sendAction("close", () -> {
                    invitation.setClosed(true);
                    broadcastManager.sendBroadcast(new Intent("event.main_activity.MEETING_UPDATED"));
                    initUi();
                    final String message = getString(R.string.terminate_done);
                    StyledToast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT,
                            StyledToast.DEFAULT_TYPE, false
                    ).show();
                }))
                .show();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initEnvironment, so the views exist by the time onStart draws.
        setContentView(R.layout.activity_meeting);
        initEnvironment();
        App.logEvent("mv_meeting");
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = getMenuInflater();
        if (isOwner && !invitation.getClosed() && !isExpired && (user != null) && user.getMeetingManage()) {
            inflater.inflate(R.menu.activity_meeting_menu, menu);
        }
        if (!invitation.getClosed() && !isExpired) {
            inflater.inflate(R.menu.activity_meeting_menu_editing, menu);
            inflater.inflate(R.menu.activity_menu, menu);
        }
        if ((user != null) && !user.isGuest() && user.getMeetingManage()) {
            inflater.inflate(R.menu.activity_meeting_menu_superadmin, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Clears every pending countdown runnable, so none runs after the activity is gone.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds a Meeting from the invitation's room id, title and user URL, asks the conference
     * service at serverUrl with the jwt to "create" it, then opens the conference. Unlike
     * sendAction, it has no timeout and no Snackbar, and it toggles progressView directly on
     * success and on error. Failures are printed, then passed to checkApiFailure.
     */
    @SuppressLint("CheckResult")
    public void onEnterClick(final View view) {
        final Meeting meeting = new Meeting();
        meeting.setId(invitation.getRoomId());
        meeting.setTitle(invitation.getTitle());
        meeting.setUrl(invitation.getUrlUser());
        progressView.setVisibility(View.VISIBLE);
        final byte retryCount = 2;
        final short retryDelay = 2000;
        final Disposable disposable = ServiceFactory.createConferenceService(serverUrl, jwt)
                .sendAction(meeting.getId(), "create")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(retryCount, retryDelay))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> {
                    startConferenceActivity(meeting);
                    progressView.setVisibility(View.GONE);
                }, throwable -> {
                    progressView.setVisibility(View.GONE);
                    application.checkApiFailure(throwable);
                });
        mCompositeDisposable.add(disposable);
    }

    @Override
    public void onMeetingRecordingInteraction(final MeetingRecording recording) {
        final Intent intent = new Intent(this, MeetingRecordingActivity.class);
        intent.putExtras(BbbViewActivity.getBundle(recording.getPresentationUrl()));
        startActivity(intent);
    }

    /**
     * Reopens the meeting with no confirmation. On success it clears the closed flag, broadcasts
     * MEETING_UPDATED and redraws, which swaps the open button for terminate.
     */
    public void onOpenInvitationClick(final View view) {
        sendAction("open", () -> {
            invitation.setClosed(false);
            broadcastManager.sendBroadcast(new Intent("event.main_activity.MEETING_UPDATED"));
            initUi();
            final String message = getString(R.string.open_done);
            StyledToast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT,
                    StyledToast.DEFAULT_TYPE, false
            ).show();
        });
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handles the edit, share, calendar and copy items; anything else goes to the base class.
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_edit) {
            onEditInteraction();
            return true;
        }
        if (itemId == R.id.menu_sharing) {
            SharingManager.shareMeeting(this, invitation, getLocale());
            return true;
        }
        if (itemId == R.id.menu_calendar) {
            onCalendarInteraction();
            return true;
        }
        if (itemId == R.id.menu_copy) {
            onCopyInteraction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * After the user confirms, it sends "refuse" and only shows a toast; the invitation and screen
     * are not changed.
     */
    public void onRefusesInvitationClick(final View view) {
        AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setTitle(R.string.refuses)
                .setMessage(R.string.refuses_quest)
                .setNegativeButton(android.R.string.no, null)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> sendAction("refuse", () -> {
                    final String message = getString(R.string.refuses_done);
                    StyledToast.makeText(getBaseContext(), message, Toast.LENGTH_SHORT,
                            StyledToast.DEFAULT_TYPE, false
                    ).show();
                }))
                .show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws on every start, so state changes made while the activity was stopped show up
        // when it returns.
        initUi();
    }

}
