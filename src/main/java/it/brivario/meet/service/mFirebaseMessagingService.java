/*
 * Receives push messages from Firebase Cloud Messaging and turns each data payload into app
 * actions: local broadcasts for chat, meeting, group and message-status updates, incoming audio or
 * video calls, call signals, and chat or invitation notifications. onMessageReceived branches on
 * the payload's "type" and hands off to startCall, sendCallSignal or showNotification. Two static
 * fields are shared across service instances: callSignalAttempt counts deferred call-signal
 * retries, and nextNotificationSound holds the end of the five-second window in which further chat
 * notifications are posted silently. Delivery and read receipts go to the server through
 * ServiceFactory's message service on the io scheduler.
 */
package it.brivario.meet.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.activity.AbstractAnswerActivity;
import it.brivario.meet.activity.AbstractOngoingCallActivity;
import it.brivario.meet.activity.AnswerFullActivity;
import it.brivario.meet.activity.AnswerSlimActivity;
import it.brivario.meet.activity.ChatSilencedActivity;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.config.ChannelsNotifications;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageStatusUpdate;
import it.brivario.meet.model.MessageStatusUser;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ThreadLocalRandom;

import timber.log.Timber;

import org.parceler.Parcels;

@SuppressLint({"FirebaseUnknownNullness", "RestrictedApi"})
public class mFirebaseMessagingService extends FirebaseMessagingService {
    // Key of the RemoteInput attached to the reply action, so the typed reply text is returned
    // under this name in the reply broadcast.
    public static final String REMOTE_INPUT = "remote_input";
    // Number of 300 ms deferrals of the current call signal. It is static, so every pending signal
    // shares one counter, and it is reset to 0 after each broadcast.
    private static int callSignalAttempt = 0;
    // Until this time, newly shown chat or badge notifications are moved to a quiet channel. It
    // starts at class load, so the first notification after that always alerts.
    private static Date nextNotificationSound = new Date();

    // Runs call signals, and reposts them with a delay while no call screen is open yet.
    private final Handler callSignalHandler = new Handler();

    // Set at the start of onMessageReceived and onNewToken, before any helper that reads it runs.
    private App application;

    // startCall checks this after the native-call and conference checks, and answers a new
    // incoming call with "busy" when it is true.
    public static boolean isCallActive() {
        return App.getMode() == AppStatus.IN_CALL;
    }

    public static boolean isConferenceActive() {
        return App.getMode() == AppStatus.IN_CONFERENCE;
    }

    // With the connection service enabled, a running service or any App mode but IDLE counts as
    // "no native call". Otherwise the telephony call state decides, and a missing TelephonyManager
    // also yields false.
    private boolean isNativeCallActive() {
        if (App.isConnectionServiceEnabled(this)) {
            if (App.isConnectionServiceRunning(this)) {
                return false;
            } else if (App.getMode() != AppStatus.IDLE) {
                return false;
            }
        }
        TelephonyManager telephony = (TelephonyManager) getApplicationContext()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Any non-idle state, ringing or off-hook, counts as a native call in progress.
        return telephony != null && telephony.getCallState() != TelephonyManager.CALL_STATE_IDLE;
    }

    private boolean isTesting() {
        return App.getMode() == AppStatus.TESTING;
    }

    // True only for plain "message" items whose content contains "@" plus the lowercased first or
    // second word of the current user's full name. For example, "First Last" matches "@first" or
    // "@last". A silenced chat still raises a notification when this returns true.
    private boolean isUserQuoted(final Message message) {
        if (!message.getType().equals("message")) {
            return false;
        }
        final String fullName = this.application.getCurrentUser().getFullName();
        // A full name without a space is never matched, even when it appears after an "@".
        if (fullName.contains(" ")) {
            String quoted = "@" + fullName.split(" ")[0].toLowerCase();
            if (message.getContent().contains(quoted)) {
                return true;
            } else if (fullName.split(" ").length > 1) {
                quoted = "@" + fullName.split(" ")[1].toLowerCase();
                return message.getContent().contains(quoted);
            }
        }
        return false;
    }

    // Reports "read" for one message of a group. The result is ignored, and failures are retried
    // by RetryWithDelay (30, 3000) before being logged.
    @SuppressLint("CheckResult")
    public static void notifyMessageRead(final String group, final String message) {
        MessageStatusUser status = new MessageStatusUser();
        status.setStatus("read");
        ServiceFactory.createMessageService()
                .status(group, message, status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(30, 3000))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> {
                }, throwable -> Timber.e("Throwable %s", throwable.getMessage()));
    }

    // Reports "received" as soon as another user's chat message arrives, with its own
    // RetryWithDelay settings (75, 2000). The response body is discarded.
    @SuppressLint("CheckResult")
    private static void notifyMessageReceived(final String group, final String message) {
        final MessageStatusUser status = new MessageStatusUser();
        status.setStatus("received");
        ServiceFactory.createMessageService()
                .status(group, message, status).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(75, 2000))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> {
                }, throwable -> Timber.e("Throwable %s", throwable.getMessage()));
    }

    // Forwards a "system" push as a local broadcast whose action is the payload's "action". It
    // waits until an answer or ongoing-call screen has started, so that a receiver exists.
    private void sendCallSignal(@NonNull final Map<String, String> data) {
        final String action = data.get("action");
        if (action == null) {
            Timber.d("No call action available, skipping call signal…");
            return;
        }
        // The broadcast is sent at once for "check_notification", or when a call screen is open.
        // After 30 deferrals it is sent anyway, which is roughly 30 × 300 ms ≈ 9 s after the first
        // attempt.
        if (AbstractAnswerActivity.isStarted || AbstractOngoingCallActivity.isStarted || callSignalAttempt == 30
                || "check_notification".equals(action)) {
            final Intent intent = new Intent(action);
            // Only "answer" carries the device type, taken from the same payload.
            if (action.equals("answer")) {
                intent.putExtra("device_type", data.get("device_type"));
            }
            this.application.getBroadcastManager().sendBroadcast(intent);
            // Resetting here lets the next call signal wait its own full 30 attempts.
            callSignalAttempt = 0;
        } else {
            ++callSignalAttempt;
            Timber.d("No call available yet, postpone call signal: %s", action);
            // The same data map is captured, so each retry re-evaluates the conditions with the
            // same action.
            this.callSignalHandler.postDelayed(() -> sendCallSignal(data), 300);
        }
    }

    // Builds and posts one notification for "message", "group" or "invitation" payloads. "system"
    // and unknown types, or a missing type, post nothing. The type selects the channel and the
    // MainActivity action, and chat channels also get reply, read and silence actions.
    private void showNotification(final String title, final String content, @NonNull final Map<String, String> data) {
        final String type = data.get("type");
        if (type == null) {
            Timber.e("No push notification type found!");
            return;
        }
        // Tapping the notification reopens MainActivity with the type set as the intent type.
        // CLEAR_TOP drops activities above an existing MainActivity.
        final Intent intent = new Intent(this, MainActivity.class);
        intent.setType(type);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        String channelId;
        switch (type) {
            case "group":
            case "message":
                channelId = App.getChatChannel(this);
                intent.setAction("event.main_activity.OPEN_CHAT");
                intent.putExtra("group_id", data.get("id"));

                final String mex = data.get("message");
                // Gson returns null for a null "message" string, so the message id extra is added
                // only when the payload carries one.
                final Message dataMessage = new Gson().fromJson(mex, Message.class);

                if (dataMessage != null) {
                    intent.putExtra("id", dataMessage.getId());
                }
                break;
            case "invitation":
                channelId = App.getInvitationChannel(this);
                intent.setAction("event.main_activity.VIEW_MEETINGS");
                break;
            case "system":
                Timber.e("showNotification for type SYSTEM ? Why ???");
                return;
            default:
                Timber.e("No channel ID's found!");
                return;
        }

        // The first notification after the window closes alerts normally and opens a new
        // five-second window. For example, a message at t=0 on "10006" rings and sets the window
        // to t+5s, and one at t=2s is moved to "10004". Quiet notifications do not extend the
        // window.
        if ((new Date()).after(nextNotificationSound)) {
            final Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.SECOND, 5);
            nextNotificationSound = calendar.getTime();
        } else {
            // Within five seconds of the last alert, fall back to the quiet channel of the same family
            switch (channelId) {
                case "10005":
                case "10006":
                    channelId = "10004";
                    break;
                case "10008":
                case "10009":
                    channelId = "10007";
                    break;
            }
        }

        // The random id becomes the notification id and the request code of every PendingIntent
        // below. Each notification therefore has its own PendingIntents, and FLAG_UPDATE_CURRENT
        // does not overwrite another notification's extras. The upper bound is exclusive.
        final int id = ThreadLocalRandom.current().nextInt(ChannelsNotifications.MESSAGE_MIN, ChannelsNotifications.MESSAGE_MAX);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, id, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setAutoCancel(true)
                .setCategory("msg")
                .setContentIntent(pendingIntent)
                .setContentText(content)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                .setExtras(intent.getExtras())
                .setLights(getColor(R.color.orangeColor), 1000, 3000)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ico_notification)
                .setColor(ContextCompat.getColor(this, R.color.red_color))
                .setSilent(channelId.equals("10004") || channelId.equals("10007"));

        // The chat channels, silent, vibration and sound, stack by title and offer inline reply,
        // mark-as-read and silence actions. All three carry the group id, the notification id and
        // the message id.
        if (channelId.equals("10006") || channelId.equals("10004") || channelId.equals("10005")) {
            builder.setGroup(title);

            final Intent replyIntent = new Intent(this, ChatServiceReceiver.class);
            replyIntent.setAction("event.chat.MESSAGE_REPLY");
            replyIntent.putExtra("group_id", intent.getStringExtra("group_id"));
            replyIntent.putExtra("notification_id", id);
            replyIntent.putExtra("id", intent.getStringExtra("id"));

            final RemoteInput remoteInput = new RemoteInput.Builder(REMOTE_INPUT)
                    .setLabel(getString(R.string.chat_write_message))
                    .build();

            // FLAG_MUTABLE exists only from Android 12 (S). The reply intent has to be mutable
            // there so the system can add the RemoteInput text. The same flags are reused for the
            // read and silence intents.
            final int flags = Build.VERSION.SDK_INT <= Build.VERSION_CODES.R
                    ? PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE;

            final PendingIntent replyPendingIntent = PendingIntent.getBroadcast(this, id, replyIntent, flags);

            builder.addAction(new NotificationCompat.Action.Builder(R.drawable.ic_reply,
                    getString(R.string.chat_reply_message),
                    replyPendingIntent)
                    .addRemoteInput(remoteInput)
                    .build());

            // Its action has no icon (0) and goes to the same receiver as the reply, told apart by
            // the intent action.
            final Intent readedIntent = new Intent(this, ChatServiceReceiver.class);
            readedIntent.setAction("event.chat.MESSAGE_READ");
            readedIntent.putExtra("group_id", intent.getStringExtra("group_id"));
            readedIntent.putExtra("notification_id", id);
            readedIntent.putExtra("id", intent.getStringExtra("id"));

            final PendingIntent readedPendingIntent = PendingIntent.getBroadcast(this, id, readedIntent, flags);

            builder.addAction(new NotificationCompat.Action.Builder(0,
                    getString(R.string.chat_is_read),
                    readedPendingIntent)
                    .build());

            // A single unsilenced ContactGroup for this group is passed to ChatSilencedActivity,
            // which is opened in a new task because it is started from a notification.
            final Group group = new Group();
            group.setId(intent.getStringExtra("group_id"));

            final ContactGroup contactGroup = new ContactGroup();
            contactGroup.setGroup(group);
            contactGroup.setSilenced(false);

            final List<ContactGroup> contactGroupList = new ArrayList<>();
            contactGroupList.add(contactGroup);

            final Intent silencedIntent = new Intent(this, ChatSilencedActivity.class);
            silencedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            silencedIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            silencedIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            silencedIntent.putExtras(ChatSilencedActivity.getBundle(contactGroupList));

            final PendingIntent silencedPendingIntent = PendingIntent.getActivity(this, id, silencedIntent, flags);

            builder.addAction(new NotificationCompat.Action.Builder(0,
                    getString(R.string.chat_silence_questions),
                    silencedPendingIntent)
                    .build());
        }

        // The three badge channels are grouped under one shared key instead of per title.
        if (channelId.equals("10009") || channelId.equals("10007") || channelId.equals("10008")) {
            builder.setGroup("10009");
        }

        String channelName, channelDescription;
        int importance;

        // Each id gets a name and description from resources. "10004" and "10007" are low
        // importance, and the others default importance. Any other id gets an empty name and
        // default importance.
        switch (channelId) {
            case "10004":
                channelName = getString(R.string.settings_notifications_chat_silent);
                channelDescription = getString(R.string.settings_notifications_chat);
                importance = NotificationManager.IMPORTANCE_LOW;
                break;
            case "10005":
                channelName = getString(R.string.settings_notifications_chat_vibration);
                channelDescription = getString(R.string.settings_notifications_chat);
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case "10006":
                channelName = getString(R.string.settings_notifications_chat_sound);
                channelDescription = getString(R.string.settings_notifications_chat);
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case "10007":
                channelName = getString(R.string.settings_notifications_badge_silent);
                channelDescription = getString(R.string.settings_notifications_badge);
                importance = NotificationManager.IMPORTANCE_LOW;
                break;
            case "10008":
                channelName = getString(R.string.settings_notifications_badge_vibration);
                channelDescription = getString(R.string.settings_notifications_badge);
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case "10009":
                channelName = getString(R.string.settings_notifications_badge_sound);
                channelDescription = getString(R.string.settings_notifications_badge);
                importance = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            default:
                channelName = "";
                channelDescription = "";
                importance = NotificationManager.IMPORTANCE_DEFAULT;
        }

        // The channel is recreated on every notification. For an id that already exists, Android
        // only updates its name and description, so the importance, sound and vibration below
        // apply only when the id is first created.
        final NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        channel.setDescription(channelDescription);

        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        // Only the two silent channels hide the launcher badge.
        channel.setShowBadge(!channelId.equals("10004") && !channelId.equals("10007"));

        switch (channelId) {
            case "10004":
            case "10007":
                channel.enableVibration(false);
                channel.setSound(null, null);
                break;
            case "10005":
            case "10008":
                channel.enableVibration(true);
                channel.setSound(null, null);
                break;
            case "10006":
            case "10009":
                channel.enableVibration(true);
                // The sound channels play the raw resource through a notification-usage audio
                // attribute. The vibration-only ones clear the sound with setSound(null, null),
                // and unknown ids keep the platform defaults.
                channel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.ini), new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());
                break;
        }


        final NotificationManagerCompat notificationCompat = NotificationManagerCompat.from(this);
        notificationCompat.createNotificationChannel(channel);

        // From Android 13 posting needs POST_NOTIFICATIONS. Without it nothing is posted. The app
        // instead shows a dialog whose action opens this app's notification settings, then falls
        // back to the app details screen, then to the global settings screen if starting an
        // activity throws.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            Timber.e(getString(R.string.chat_disabled_notifications));
            this.application.showAlertDialog(getString(R.string.chat_disabled_notifications), () -> {
                final Intent appIntent = new Intent();
                appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                appIntent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                appIntent.setData(Uri.fromParts("package", getPackageName(), null));
                try {
                    startActivity(appIntent);
                } catch (Exception ex) {
                    try {
                        Timber.d("Fallback to application settings");
                        appIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        startActivity(appIntent);
                    } catch (Exception ex2) {
                        Timber.d("Fallback to global settings");
                        appIntent.setAction(Settings.ACTION_SETTINGS);
                        startActivity(appIntent);
                    }
                }
            });
        } else {
            // The random id means each message gets its own notification rather than replacing an
            // earlier one.
            notificationCompat.notify(id, builder.build());
        }
    }

    // The full-screen answer activity, used by startCall when the screen is off or locked. The
    // slim variant below is used when the screen is on and unlocked, or alongside a native call.
    private void startAnswerFullActivity(final Call call) {
        final Intent intent = new Intent(this, AnswerFullActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtras(AbstractAnswerActivity.getBundle(call));
        startActivity(intent);
    }

    private void startAnswerSlimActivity(final Call call) {
        final Intent intent = new Intent(this, AnswerSlimActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtras(AbstractAnswerActivity.getBundle(call));
        startActivity(intent);
    }

    // Builds a Call from the push payload and decides how to present or reject it. Nothing happens
    // without a logged-in user, and calls older than 15 s are reported as delayed.
    private void startCall(@NonNull final Map<String, String> data, final boolean isVideo) {
        final Call call = new Call();
        call.setAudio(true);
        call.setCallToAnswer(data.get("call_to_answer"));
        call.setContactId(data.get("contact_id"));
        // The extension is the same value as call_to_answer.
        call.setExtension(call.getCallToAnswer());
        call.setId(data.get("id"));
        call.setLabelColor(data.get("color"));
        call.setOrigin(data.get("origin"));
        call.setSubtitle(data.get("body"));
        call.setStartedTime(System.currentTimeMillis());
        call.setTimestamp(data.get("timestamp"));
        call.setTitle(data.get("title"));
        call.setVideo(isVideo);

        // A missing device type is stored as "unknown" so the Call always carries one.
        String deviceType = data.get("device_type");
        deviceType = deviceType == null ? "unknown" : deviceType;

        call.setDeviceType(deviceType);

        // Checked after the Call is built, so a call arriving with no user is only logged, and no
        // busy or missed notice is sent.
        if (this.application.getCurrentUser() == null) {
            Timber.e("No user defined! Cannot start the call");
            return;
        }

        // Stale calls are not rung. With a timestamp T and the current time T+20s, T+15s is before
        // now, so the call goes to notifyDelayedCall and no screen opens.
        if (call.getTimestamp() != null) {
            final Calendar calls = Calendar.getInstance();
            calls.setTime(call.getTimestamp());
            calls.add(Calendar.SECOND, 15);

            final Date current = new Date();

            if (calls.getTime().before(current)) {
                this.application.notifyDelayedCall(call);
                return;
            }
        }

        // Order sets precedence. Ignored calls come first, then a native phone call, conference,
        // app call or testing mode, and finally the screen state chooses the slim or full answer
        // activity.
        try {
            if (this.application.mustIgnoreCalls()) {
                this.application.notifyIgnoredCall(call);
            } else if (isNativeCallActive()) {
                // With this preference on, the call can ring in the slim screen over a GSM call.
                // Otherwise the caller receives "busy" and a missed-call notice is shown.
                if (this.application.getPreference("accept_incoming_call_on_gsm", false)) {
                    startAnswerSlimActivity(call);
                } else {
                    this.application.notifyMissedCall(call);
                    this.application.sendAction(call.getId(), "busy");
                }
            } else if (isConferenceActive()) {
                this.application.notifyMissedCall(call);
                this.application.sendAction(call.getId(), "busy");
            } else if (isCallActive()) {
                this.application.notifyMissedCall(call);
                this.application.sendAction(call.getId(), "busy");
            } else if (isTesting()) {
                this.application.notifyMissedCall(call);
            } else if (this.application.isScreenOn(this) && this.application.isScreenUnlocked(this)) {
                startAnswerSlimActivity(call);
            } else {
                startAnswerFullActivity(call);
            }
        } catch (final Exception e) {
            this.application.sendAction(call.getId(), "unavailable");
        }
    }

    // Routes each push by its data "type". Cases that break, rather than return, continue to the
    // notification-payload check at the end. A missing type returns at once, so even a
    // notification payload is then not shown.
    @Override
    public void onMessageReceived(@NonNull final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Stored on every delivery because the helper methods and static callbacks read this
        // field.
        this.application = (App) getApplication();

        final Map<String, String> data = remoteMessage.getData();

        // A payload with no data map skips the routing and only goes through the
        // notification-payload check.
        if (!data.isEmpty()) {
            final String type = data.get("type");
            if (type == null) {
                return;
            }
            Bundle bundle;
            switch (type) {
                case "message":
                    final String mex = data.get("message");
                    final Message message = new Gson().fromJson(mex, Message.class);

                    bundle = new Bundle();
                    bundle.putString("group_id", data.get("id"));
                    bundle.putParcelable("message", Parcels.wrap(message));

                    // The MESSAGE_RECEIVED broadcast goes out before any filtering, so open chat
                    // screens update even for silent or own messages.
                    this.application.getBroadcastManager()
                            .sendBroadcast(new Intent("event.chat.MESSAGE_RECEIVED").putExtras(bundle));

                    // Silent pushes update the UI only, with no delivery receipt and no
                    // notification.
                    if (Objects.equals(data.get("silent"), "true")) {
                        return;
                    }

                    // Echoes of the current user's own messages stop here. Assumes the message
                    // carries an owner.
                    if (this.application.getCurrentUser() != null && this.application.getCurrentUser().getContactId()
                            .equals(message.getOwner().getId())) {
                        return;
                    }

                    // The delivery receipt is sent for every other user's non-silent message, even
                    // if no notification follows.
                    notifyMessageReceived(data.get("id"), message.getId());

                    // While the user is actively on the device, no notification is shown if that
                    // chat is open or if MainActivity is on the chat tab.
                    if (this.application.isUsingDevice()) {
                        final String chatId = this.application.getCurrentChatId();
                        if (chatId != null && chatId.equals(data.get("id"))) {
                            return;
                        }
                        if (MainActivity.getCurrentPagerItem() == MainActivity.PAGER_CHAT) {
                            return;
                        }
                    }

                    String content;
                    // Voice and image messages show a fixed label instead of their content.
                    switch (message.getType()) {
                        case "voice_message":
                            content = getString(R.string.chat_bubble_voice_message);
                            break;
                        case "image_message":
                            content = getString(R.string.chat_bubble_image_message);
                            break;
                        default:
                            content = message.getContent();
                            break;
                    }

                    // Expired silences are cleared first, so a silence that has run out no longer
                    // blocks the notification below.
                    ChatManager.removeSilencedExpired(this, data.get("id"));

                    // A silenced chat still notifies when the message quotes the current user.
                    if (ChatManager.isSilenced(this, data.get("id")) && !isUserQuoted(message)) {
                        return;
                    }

                    showNotification(data.get("title"), content, data);
                    break;
                case "invitation":
                    this.application.getBroadcastManager().sendBroadcast(new Intent("event.main_activity.MEETING_UPDATED"));
                    break;
                case "group":
                    this.application.getBroadcastManager().sendBroadcast(new Intent("event.main_activity.CONTACT_GROUPS_UPDATED"));
                    break;
                case "system":
                    // Posted through the handler so the first attempt and its delayed retries run
                    // the same way.
                    this.callSignalHandler.post(() -> sendCallSignal(data));
                    break;
                case "video_call":
                    // Call pushes return here, so they never reach the notification-payload check
                    // below.
                    startCall(data, true);
                    return;
                case "audio_call":
                    startCall(data, false);
                    return;
                case "notifications_clear":
                    // Removes this group's notifications from all six chat and badge channels,
                    // then asks MainActivity to refresh the contact groups. Nothing happens
                    // without a group id.
                    final String groupId = data.get("group_id");
                    if (groupId != null) {
                        this.application.clearNotifications("10006", groupId);
                        this.application.clearNotifications("10004", groupId);
                        this.application.clearNotifications("10005", groupId);
                        this.application.clearNotifications("10009", groupId);
                        this.application.clearNotifications("10007", groupId);
                        this.application.clearNotifications("10008", groupId);

                        this.application.getBroadcastManager().sendBroadcast(new Intent("event.main_activity.CONTACT_GROUPS_UPDATED"));
                    }
                    break;
                case "message_status_update":
                    final MessageStatusUpdate messageStatusUpdate = new MessageStatusUpdate();
                    messageStatusUpdate.setMode(data.get("action"));
                    messageStatusUpdate.setDate(data.get("date"));
                    messageStatusUpdate.setGroup(data.get("group_id"));
                    messageStatusUpdate.setStatus(data.get("status"));
                    // The ids arrive as a JSON array string and are parsed into a List before
                    // being wrapped for the broadcast.
                    messageStatusUpdate.setMessages(new Gson().fromJson(data.get("messages_ids"), List.class));

                    bundle = new Bundle();
                    bundle.putString("group_id", data.get("group_id"));
                    bundle.putParcelable("messages_update", Parcels.wrap(messageStatusUpdate));

                    this.application.getBroadcastManager()
                            .sendBroadcast(new Intent("event.chat.MESSAGE_STATUS_UPDATE").putExtras(bundle));
                    break;
            }
        }

        // A notification payload is shown only when both title and body are present, using the
        // data map for the type and channel.
        final RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null && notification.getBody() != null && notification.getTitle() != null) {
            showNotification(notification.getTitle(), notification.getBody(), data);
        }
    }

    // Called when Firebase issues a new registration token. It is sent to the server only when a
    // JWT is stored, so no device info is posted while logged out.
    @Override
    public void onNewToken(@NonNull final String token) {
        super.onNewToken(token);

        this.application = (App) getApplication();
        if (this.application.getJWT() != null) {
            this.application.sendDeviceInfo(new Device(token));
        }
    }
}
