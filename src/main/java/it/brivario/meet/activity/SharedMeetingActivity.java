/*
 * Opens a meeting from a shared link. onCreate calls initEnvironment, which builds a closed
 * placeholder invitation and picks the server URL. A signed-in user on the configured server
 * fetches the invitation at once; otherwise a guest sign-in must succeed first, and
 * checkLoginResponse stores its token and user before the same fetch. The loaded invitation
 * replaces the placeholder, sets isOwner, refreshes the menu and calls initUi. Login failures and
 * a fetch timeout end in an alert that finishes the activity when dismissed.
 */
package it.brivario.meet.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.adapter.ParticipantsInterface;
import it.brivario.meet.api.HttpCode;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.AuthRequest;
import it.brivario.meet.model.AuthResponse;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Participant;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.SharedLink;
import it.brivario.meet.utility.rxjava.RetryWithDelay;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity that opens a meeting from a shared link, signing in as a guest when the user
 * is not already logged in on the server of the link.
 */
public final class SharedMeetingActivity extends MeetingActivity implements LoginInterface {

    /**
     * Returns true only for a success code with a non-null body, and only then stores jwt and
     * user. Every other outcome shows an alert that finishes on dismissal. That includes the two
     * upgrade codes, so their own dialog is followed by this one. Codes not listed keep the
     * default message.
     */
    private boolean checkLoginResponse(Response<AuthResponse> response) {
        String message = getString(2132017536);
        boolean success = false;
        switch (response.code()) {
            case HttpCode.SUCCESS:
                AuthResponse authResponse = response.body();
                if (authResponse != null) {
                    jwt = authResponse.getToken();
                    user = authResponse.getUser();
                    success = true;
                }
                break;
            case HttpCode.NOT_IMPLEMENTED: //Server upgrade is required
                application.showUpgradeServerRequired();
                break;
            case HttpCode.UPGRADE_REQUIRED: //App update is required
                application.showUpgradeAppRequired();
                break;
            case HttpCode.MALFORMED_REQUEST:
            case HttpCode.UNAUTHORIZED:
            case HttpCode.FORBIDDEN:
                message = getString(2132017531);
                break;
            case HttpCode.NOT_FOUND:
                message = getString(2132017381);
                break;
        }
        if (!success) {
            application.showAlertDialog(message, this::finish);
        }
        return success;
    }

    private void initEnvironment() {
        Uri data = getIntent().getData();
        String roomId = SharedLink.getRoomId(data);
        invitation = new Invitation();
        // An invalid room id is stored as null, but the branches below test the raw id again.
        invitation.setRoomId(Invitation.isRoomIdValid(roomId) ? roomId : null);
        // Placeholder values that keep the UI consistent until the real invitation arrives.
        invitation.setStartTime(DateManager.getIso(1970, 1, 1, 0, 0));
        invitation.setEndTime(DateManager.getIso(2099, 1, 1, 0, 0));
        invitation.setOwner(new Contact());
        invitation.setParticipants(new ArrayList<>());
        invitation.setClosed(true);
        // The assignment sits inside the condition. serverUrl takes the link's API URL and falls
        // back to the configured server when the link has none. With no intent data, serverUrl
        // keeps whatever value it already had.
        if (data != null && (serverUrl = SharedLink.getApiUrl(data)) == null) {
            serverUrl = getServerUrl();
        }
        isOwner = false;
        // A signed-in user on the same server reuses the existing token. A valid server and room
        // id without that sign-in go through a guest login using credentials from string
        // resources. Anything else aborts with an alert.
        if (serverUrl != null && user != null && getServerUrl().equals(serverUrl) && Invitation.isRoomIdValid(roomId)) {
            App.logEvent("mv_meeting_shared");
            loadSharedInvitation();
        } else if (serverUrl != null && Invitation.isRoomIdValid(roomId)) {
            AuthRequest request = new AuthRequest();
            request.setUsername(getString(2132017156));
            request.setPassword(getString(2132017155));
            App.logEvent("mv_meeting_guest");
            login(scrollView, request);
        } else {
            application.showAlertDialog(getString(2132017943), this::finish);
        }
    }

    private void loadSharedInvitation() {
        showProgressBar();
        // The request runs on the io scheduler and delivers on the main thread. Errors pass
        // through RetryWithDelay before reaching checkApiFailure. doOnTerminate hides the progress
        // bar after success or error.
        Disposable disposable = ServiceFactory.createMeetingService(serverUrl, jwt)
                .get(invitation.getRoomId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(20L, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    hideProgressBar();
                    String message = ConnectivityChecker.isConnectedFast(SharedMeetingActivity.this) ?
                            getString(2132017202) : getString(2132017665);
                    application.showAlertDialog(message, this::finish);
                }))
                .doOnTerminate(this::hideProgressBar)
                .subscribe(invitation -> {
                    this.invitation = invitation;
                    // Ownership needs a user, the configured server and a contact id equal to the
                    // loaded owner's id.
                    isOwner = user != null && invitation != null && getServerUrl().equals(serverUrl) && user.getContactId().equals(this.invitation.getOwner().getId());
                    // Re-runs onCreateOptionsMenu so the menu matches the loaded owner.
                    invalidateOptionsMenu();
                    initUi();
                }, application::checkApiFailure);
        mCompositeDisposable.add(disposable);
    }

    private void showParticipant(Participant participant) {
        application.showAlertDialog(getString(2132017382), null);
    }

    @Override
    ParticipantsInterface<Participant> getParticipantsInterface() {
        // Participants listed from another server only show an alert when tapped.
        return getServerUrl().equals(serverUrl) ? super.getParticipantsInterface() : this::showParticipant;
    }

    @Override
    void initUi() {
        super.initUi();
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(2131230975);
            actionBar.setTitle(getString(2132017803));
        }
        // An owner without an id hides the content; onCreateOptionsMenu applies the same test to
        // the menu.
        if (invitation.getOwner().getId() == null) {
            scrollView.setVisibility(View.GONE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void login(AuthRequest request) {
        showProgressBar();
        ServiceFactory.createLoginService(serverUrl)
                .login(request, request.getProviderType()).enqueue(new Callback<AuthResponse>() {
            @Override
            public void onFailure(Call<AuthResponse> call, Throwable t) {
                hideProgressBar();
                Timber.e(t.toString());
                application.showAlertDialog(t.getMessage(), SharedMeetingActivity.this::finish);
            }

            @Override
            public void onResponse(Call<AuthResponse> call, Response<AuthResponse> response) {
                hideProgressBar();
                if (checkLoginResponse(response))
                    loadSharedInvitation();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initEnvironment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (invitation.getOwner().getId() == null) {
            // Returning true without inflating gives an empty menu until an owner id exists.
            return true;
        } else {
            return super.onCreateOptionsMenu(menu);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        // Up closes the activity instead of navigating to a parent.
        return false;
    }
}
