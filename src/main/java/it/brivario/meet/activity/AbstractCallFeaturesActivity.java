/*
 * Starts outgoing SIP audio or video calls to one participant for the activities that extend it.
 * startCallActivity checks in order that no conference, app call or native call is running, that
 * the device is online, and that the current user may place this call. It then builds a Call from
 * the participant's destination and, once the call permission check passes, opens the outgoing
 * audio or video call screen with the call in a bundle. Refusals show warning toasts, while a
 * guest user gets a dialog offering the sign-up link instead. It also has helpers for the current
 * volume ratio and for showing the window over the lock screen.
 */
package it.brivario.meet.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import it.brivario.meet.R;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.CallRequest;
import it.brivario.meet.model.Participant;
import it.brivario.meet.model.User;
import it.brivario.meet.service.mFirebaseMessagingService;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ConnectivityCheckerKt;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import timber.log.Timber;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCallFeaturesActivity extends AbstractAppActivity {
    void startCallActivity(final Participant user, final boolean hasVideo) {
        startCallActivity(user, hasVideo, null);
    }

    void startCallActivity(final Participant user, final boolean hasVideo, final CallbackInterface callback) {
        if (!mFirebaseMessagingService.isConferenceActive() && !mFirebaseMessagingService.isCallActive() &&
            !isNativeCallActive()) {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getApplicationContext().getSystemService(
                    Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // Being online needs both an available active network and a pass from
            // ConnectivityCheckerKt.isConnected; if either fails, the offline warning is shown.
            boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isAvailable() &&
                                  ConnectivityCheckerKt.isConnected(this);
            if (isConnected) {
                // The optional callback runs only when the request is refused by
                // invalidCallRequest, and not when the user is busy, offline or has no
                // destination.
                if (!this.invalidCallRequest(getCallRequest(user, hasVideo))) {
                    Call call = getCall(user, hasVideo);
                    // getCall returns null when the participant has no usable destination, which
                    // shows the generic calling error.
                    if (call != null) {
                        new PermissionsManager(this).checkForCalls(() -> {
                            if (hasVideo) {
                                // The permission check runs again inside the start method before
                                // the intent is sent.
                                startVideoCallActivity(call);
                            } else {
                                startAudioCallActivity(call);
                            }
                        });
                    } else {
                        warningError(getString(R.string.error_calling));
                    }
                } else if (callback != null) {
                    callback.execute();
                }
            } else {
                warningError(getString(2132017666));
            }
        } else {
            warningError(getString(R.string.error_calling_busy));
        }
    }

    private Call getCall(Participant user, boolean video) {
        // A null destination, a null value or an empty value leaves no extension to dial.
        if (user.getDestination() == null || user.getDestination().getValue() == null ||
            user.getDestination().getValue().isEmpty()) {
            return null;
        }
        Call call = new Call();
        // Each call built here is a SIP call with audio on, and video is added only when
        // requested; the start time is taken as now.
        call.setAudio(true);
        call.setDeviceType("sip");
        call.setExtension(user.getDestination().getValue());
        call.setLabelColor(user.getLabelColor());
        call.setPhoto(user.getImage());
        call.setSubtitle(user.getDestination().getLabel());
        call.setStartedTime(System.currentTimeMillis());
        call.setTitle(user.getTitle());
        call.setVideo(video);

        return call;
    }

    private CallRequest getCallRequest(Participant user, boolean video) {
        // The single participant is wrapped so invalidCallRequest can read it back as the first
        // entry of the list.
        List<Participant> list = new ArrayList<>();
        list.add(user);
        CallRequest callRequest = new CallRequest();
        callRequest.setVideo(video);
        callRequest.setParticipants(list);
        return callRequest;
    }

    /**
     * Returns true when the call must not be placed. A guest gets the sign-up dialog and no toast.
     * Calling one's own contact id is refused. So is a video call when callVideo is off, or an
     * audio call when callAudio is off. A null current user is logged and gets the generic error.
     */
    private boolean invalidCallRequest(CallRequest request) {
        User currentUser = getCurrentUser();
        String alertMotivation = "";
        boolean invalid = false;
        Participant user = request.getParticipants().get(0);

        if (currentUser != null) {
            if (currentUser.isGuest()) {
                // no call
                showEvaluationModeAlert();
                invalid = true;
            } else if (currentUser.getContactId().equals(user.getId())) {
                // auto chiamata
                alertMotivation = getString(R.string.error_calling_myself);
                invalid = true;
            } else if ((request.getVideo() && !currentUser.getCallVideo()) ||
                       (!request.getVideo() && !currentUser.getCallAudio())) {
                // video call senza permesso, o audio call senza permesso
                alertMotivation = getString(R.string.error_calling_video);
                invalid = true;
            }
        } else {
            alertMotivation = getString(R.string.error_generic);
            Timber.e("Current user is null!?!?");
            invalid = true;
        }

        // An empty message means either the request is valid or the guest dialog is already on
        // screen.
        if (!alertMotivation.isEmpty()) {
            warningError(alertMotivation);
        }

        return invalid;
    }

    private void startAudioCallActivity(Call call) {
        new PermissionsManager(this).checkForCalls(() -> {
            final Intent intent = new Intent(this, OutcomingAudioCallActivity.class);
            intent.putExtras(AbstractSipActivity.getBundle(call));
            // FLAG_ACTIVITY_NO_USER_ACTION keeps the current activity from receiving
            // onUserLeaveHint for this launch.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        });
    }

    private void startVideoCallActivity(Call call) {
        new PermissionsManager(this).checkForCalls(() -> {
            final Intent intent = new Intent(this, OutcomingVideoCallActivity.class);
            intent.putExtras(AbstractSipActivity.getBundle(call));
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivity(intent);
        });
    }

    /**
     * Returns the volume of the activity's volume control stream as a fraction of that stream's
     * maximum, so 5 of 15 gives about 0.33. It returns 1 when there is no AudioManager or when the
     * stream query throws.
     */
    float getCurrentVolume() {
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(
            Context.AUDIO_SERVICE);

        if (audioManager != null) {
            float v;
            try {
                int streamType = this.getVolumeControlStream();
                v = audioManager.getStreamVolume(streamType) /
                    (float) audioManager.getStreamMaxVolume(streamType);
            } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
                v = 1f;
            }
            return v;
        } else {
            return 1f;
        }
    }

    void showEvaluationModeAlert() {
        // The dialog follows hasDarkTheme. "No" only dismisses it, and "Yes" opens the sign-up
        // link with ACTION_VIEW.
        AlertDialogWrapper.getDialog(this, hasDarkTheme).setTitle(R.string.alert_need_account).setMessage(
                R.string.alert_need_account_details).setIcon(
                2131231004).setNegativeButton(R.string.btn_no, null).setPositiveButton(
                android.R.string.yes, (iface, k) -> {
                    try {
                        startActivity(
                                new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.link_sign_up))));
                    } catch (Exception ex) {
                        // If the link cannot be opened, for example when no app handles it, the
                        // exception message is appended to the error toast.
                        fatalError(getString(R.string.error_cant_open_link) + " " + ex.getMessage());
                    }

                }).show();
    }

    void unlockScreen() {
        Window window = getWindow();
        // Keeping the screen on applies on every API level; only the lock screen handling depends
        // on the version.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            // From API 27 the activity methods replace the window flags
            setTurnScreenOn(true);
            setShowWhenLocked(true);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        }
    }
}
