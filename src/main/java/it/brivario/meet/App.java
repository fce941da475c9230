/*
 * Holds process-wide state and helpers for the app. onCreate opens a private preferences file that
 * the other methods use to read and write the token, user, server URL and SIP configuration, and
 * each token or URL save is also pushed into ServiceFactory statics. As the lifecycle callback for
 * every activity, it tracks whether one is resumed. That flag gates a self-rescheduling device
 * heartbeat and a network-speed check, each running on its own Handler. It also decides from
 * stored settings whether incoming calls are ignored, builds missed-call notifications on channels
 * chosen by ringer mode, and maps API errors to toasts or upgrade dialogs. On a crash it resets
 * the mode and stops the call services before handing the crash on.
 */
package it.brivario.meet;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.view.Display;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.activity.AbstractSipActivity;
import it.brivario.meet.activity.AlertDialogActivity;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.activity.OutcomingAudioCallActivity;
import it.brivario.meet.activity.OutcomingVideoCallActivity;
import it.brivario.meet.api.HttpCode;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.config.ChannelsNotifications;
import it.brivario.meet.config.ForegroundNotificationId;
import it.brivario.meet.model.AuthResponse;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.PhoneState;
import it.brivario.meet.model.Presence;
import it.brivario.meet.model.SipConfig;
import it.brivario.meet.model.User;
import it.brivario.meet.model.WeeklySelector;
import it.brivario.meet.service.CallService;
import it.brivario.meet.service.MyConnectionService;
import it.brivario.meet.storage.IgnoreCallsPeriodicStorage;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.ConnectivityCheckerKt;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.ForegroundCheckTask;
import it.brivario.meet.utility.SipAccountManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeoutException;

import retrofit2.HttpException;

import timber.log.Timber;

import toast.StyledToast;

public class App extends AppKt implements Application.ActivityLifecycleCallbacks {
    /**
     * Static, so it is shared by the whole process. It is set on every resume and cleared on every
     * pause. Both handler loops read it on each run and stop once it is false.
     */
    private static boolean activityResumed = false;
    /**
     * Only stored and returned by the accessors below. Nothing in this class reads it.
     */
    private static String currentChatId = null;
    /**
     * Assigned only in onCreate, and only when a stored user exists and is not a guest. While it
     * is null, logEvent drops every event.
     */
    private static FirebaseAnalytics firebaseAnalytics = null;
    /**
     * Read and written through the synchronized getMode and setMode. sendDeviceAlive reads the
     * field directly.
     */
    private static int mode = AppStatus.IDLE;
    /**
     * Earliest time the next heartbeat may be sent. onCreate sets it 10 s ahead, and each
     * heartbeat sent moves it 5 s past that send.
     */
    private static Date nextDeviceStatusNotification = new Date();
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that builds
     * the App. It carries only the network check, so clearing it never cancels a pending
     * heartbeat.
     */
    private final Handler networkMonitorHandler = new Handler();
    private LocalBroadcastManager broadcastManager;
    /**
     * Carries only the heartbeat rerun, for the same reason the network handler is kept separate.
     */
    private final Handler deviceStatusHandler = new Handler();
    /**
     * Kept so onActivityCreated can reopen the same file that onCreate opened.
     */
    private String preferenceFile;
    private SharedPreferences preferences;
    /**
     * Cache read first by getSipConfig and set only by saveSipConfig. When it is null, the stored
     * JSON is parsed on every call.
     */
    private SipConfig sipConfig;
    /**
     * Filled in onCreate and by saveUser. sendAction checks this field, not the stored JSON.
     */
    private User user;

    /**
     * Returns a drawable resource id. For example, state "busy" with status "dnd" gives the same
     * icon as status "in_a_call", because the state switch returns first. A status not listed,
     * such as "available", falls to the default icon. A null state or status throws
     * NullPointerException, as any switch on a String does.
     */
    public static int getPresenceIcon(@PhoneState.State String state, @Presence.Status String status) {
        // The phone state takes precedence over the presence status
        switch (state) {
            case "ringing":
                return 2131231080;
            case "busy":
                return 2131231084;
        }
        // Only reached when the state is neither "ringing" nor "busy". Several statuses share one
        // icon: meeting, conference and busy share one, and brb and away share another.
        switch (status) {
            case "offline":
                return 2131231078;
            case "in_a_meeting":
            case "in_a_conference":
            case "busy":
                return 2131231081;
            case "in_a_call":
                return 2131231084;
            case "brb":
            case "away":
                return 2131231077;
            case "dnd":
                return 2131231082;
            default:
                return 2131231079;
        }
    }

    /**
     * Returns a string resource id, using the same precedence as getPresenceIcon. Both phone
     * states give the text used for status "in_a_call". Unlike the icons, "in_a_conference" and
     * "available" each get their own text here.
     */
    public static int getPresenceText(@PhoneState.State String state, @Presence.Status String status) {
        // The phone state takes precedence over the presence status
        switch (state) {
            case "ringing":
            case "busy":
                return 2132017727;
        }
        switch (status) {
            case "offline":
                return 2132017735;
            case "in_a_meeting":
            case "busy":
                return 2132017726;
            case "in_a_call":
                return 2132017727;
            case "in_a_conference":
                return 2132017728;
            case "available":
                return 2132017723;
            case "brb":
                return 2132017725;
            case "dnd":
                return 2132017731;
            case "away":
                return 2132017724;
            default:
                return 2132017733;
        }
    }

    /**
     * Reads the "connection_service_management" flag, which is false when unset. The cast requires
     * a context belonging to this application.
     */
    public static boolean isConnectionServiceEnabled(Context context) {
        return ((App) context.getApplicationContext()).getPreference("connection_service_management", false);
    }

    public static boolean isConnectionServiceRunning(Context context) {
        return isServiceRunning(context.getApplicationContext(), MyConnectionService.class);
    }

    /**
     * Walks every running service the platform reports, with no limit on the count, and matches on
     * the fully qualified class name. A missing ActivityManager gives false.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void logEvent(String event) {
        // Copies the static into a local, so the null check and the call use the same reference.
        FirebaseAnalytics analytics = firebaseAnalytics;
        if (analytics != null) {
            analytics.logEvent(event, null);
        }
    }

    /**
     * Runs after each successful device update. The token is always saved, which also resets
     * ServiceFactory. The user is saved only when it differs from the stored one. SIP accounts are
     * rebuilt only when the user can make audio calls and the response config differs from the
     * stored one.
     */
    private void refreshAuth(AuthResponse response) {
        String token = response.getToken();
        saveJWT(token);
        User responseUser = response.getUser();
        if (!responseUser.equals(getCurrentUser())) {
            saveUser(responseUser);
        }
        SipConfig responseSipConfig = response.getSipConfig();
        if (responseUser.getCallAudio() && !responseSipConfig.equals(getSipConfig())) {
            SipAccountManager sipAccountManager = new SipAccountManager(this);
            // The two calls differ only in their last two flags. Each returns an id, and a null or
            // negative id counts as a failure below.
            Long audioAccountId = sipAccountManager.add(responseUser, responseSipConfig, false, true);
            Long videoAccountId = sipAccountManager.add(responseUser, responseSipConfig, true, false);
            boolean audioAdded = true;
            // Ids of 0 and up are accepted. Both null and -1 fail.
            if (audioAccountId != null && audioAccountId > -1L) {
                SharedPreferences.Editor edit = this.preferences.edit();
                edit.putString("audio_account_id", Long.toString(audioAccountId.longValue()));
                edit.apply();
            } else {
                Timber.e("Unable to add SIP audio account!");
                audioAdded = false;
            }
            // The video id is stored only after the audio account succeeded. A video failure alone
            // is logged but still lets registration and the config save go ahead.
            if (audioAdded && videoAccountId != null && videoAccountId > -1L) {
                SharedPreferences.Editor editor = this.preferences.edit();
                editor.putString("video_account_id", Long.toString(videoAccountId.longValue()));
                editor.apply();
            } else {
                Timber.e("Unable to add SIP video account!");
            }
            // With no audio account, null is stored as the config. The next response then compares
            // unequal to the stored config, so adding the accounts is tried again.
            if (audioAdded) {
                sipAccountManager.register();
                saveSipConfig(responseSipConfig);
            } else {
                saveSipConfig(null);
            }
        }
    }

    /**
     * Sends a heartbeat only while an activity is resumed, a user is stored, the next send time
     * has been reached and the mode is AppStatus.IDLE.
     */
    @SuppressLint("CheckResult")
    private void sendDeviceAlive() {
        if (!activityResumed) {
            return;
        }
        if (getCurrentUser() == null) {
            return;
        }
        if (new Date().before(nextDeviceStatusNotification)) {
            return;
        }
        if (mode != AppStatus.IDLE) {
            return;
        }
        // Sends and reschedules only while the screen is on and unlocked and the app is in the
        // foreground. Otherwise nothing is posted, so the loop stays stopped until the next
        // onActivityResumed calls this again.
        if (isUsingDevice()) {
            Calendar calendar = Calendar.getInstance();
            // The next send is allowed no earlier than 5 s from now, matching the delay posted
            // below.
            calendar.add(Calendar.MILLISECOND, 5000);
            nextDeviceStatusNotification = calendar.getTime();
            // Dropping queued reruns first keeps at most one pending heartbeat, even though every
            // resume can start the loop again.
            this.deviceStatusHandler.removeCallbacksAndMessages(null);
            // The rerun goes through every gate again, so a pause, a mode change or a signed-out
            // user quietly ends the loop.
            this.deviceStatusHandler.postDelayed(() -> sendDeviceAlive(), 5000);
            // The response is ignored. Failures are only logged and show no toast, unlike the
            // other API calls here.
            ServiceFactory.createDeviceService().status().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(response -> {
                    }, throwable -> Timber.e("Throwable %s", throwable.getMessage()));
        }
    }

    /**
     * Begins with a generic message and narrows it by error type. HTTP codes not listed below keep
     * the generic message. Upgrade-required and not-implemented open dialogs instead and return
     * without a toast.
     */
    public void checkApiFailure(Throwable throwable) {
        Timber.e(throwable.toString());
        String message = getString(2132017788);
        if (throwable instanceof HttpException) {
            int code = ((HttpException) throwable).code();
            if (code == HttpCode.MALFORMED_REQUEST || code == HttpCode.UNAUTHORIZED || code == HttpCode.FORBIDDEN) {
                message = getString(2132017190);
            } else if (code == HttpCode.NOT_FOUND) {
                message = getString(2132017677);
            } else if (code == HttpCode.UPGRADE_REQUIRED) {
                showUpgradeAppRequired();
                return;
            } else if (code == HttpCode.NOT_IMPLEMENTED) {
                showUpgradeServerRequired();
                return;
            }
        } else if (throwable instanceof UnknownHostException) {
            message = getString(2132017794);
        } else if (throwable instanceof SocketTimeoutException) {
            message = getString(2132017202);
        } else if (throwable instanceof TimeoutException) {
            message = getString(2132017202);
        } else if (throwable instanceof RuntimeException) {
            message = throwable.getMessage();
        } else {
            throwable.printStackTrace();
            Timber.e("Not an HTTP API exception !?!");
        }
        StyledToast.makeText(this, message, Toast.LENGTH_LONG, StyledToast.ERROR, 2131230994, false).show();
    }

    public void clearNotification(int id) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Negative ids are skipped, so -1 can be passed safely to mean no notification.
        if (notificationManager != null && id > -1) {
            notificationManager.cancel(id);
        }
    }

    public void clearNotifications(String channelId) {
        // With no group and no id, every clearable notification this package has on the channel is
        // cancelled.
        clearNotifications(channelId, null);
    }

    public void createNotificationsCallsChannels(NotificationManager notificationManager) {
        // Creates only the channel that matches the current ringer mode.
        createNotificationsCallsChannels(notificationManager, getCallChannel(this));
    }

    public LocalBroadcastManager getBroadcastManager() {
        return this.broadcastManager;
    }

    public String getCurrentChatId() {
        return currentChatId;
    }

    public Date getIgnoreCallsDate() {
        // The time is stored as a string that DateManager parses. When it was never saved, this
        // returns null.
        String preference = getPreference("ignore_calls_until_time", null);
        if (preference != null) {
            return DateManager.getDate(preference);
        }
        return null;
    }

    public String getJWT() {
        return this.preferences.getString("token", null);
    }

    public boolean getPreference(String key, boolean defaultValue) {
        return this.preferences.getBoolean(key, defaultValue);
    }

    public String getServerUrl() {
        // Falls back to the server URL from a string resource when no "url_api" has been saved.
        return getPreference("url_api", getString(2132017159));
    }

    public SipConfig getSipConfig() {
        if (this.sipConfig != null) {
            return this.sipConfig;
        }
        // When nothing is stored, Gson returns null for a null string. The parsed value is not put
        // back into the cache.
        return new Gson().fromJson(this.preferences.getString("sip_config", null), SipConfig.class);
    }

    public User getCurrentUser() {
        // Parses the stored JSON on every call and returns null when no user is stored. It can
        // therefore differ from the cached user field until saveUser runs.
        return new Gson().fromJson(this.preferences.getString("user", null), User.class);
    }

    public boolean isScreenOn(Context context) {
        Display[] displays;
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager == null) {
            displays = null;
        } else {
            displays = displayManager.getDisplays();
        }
        if (displays != null) {
            // Checks every display, not only the default one.
            for (Display display : displays) {
                // Any state but off, including doze, counts as on. A null manager or no displays
                // gives false.
                if (display != null && display.getState() != Display.STATE_OFF) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isScreenUnlocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // A missing KeyguardManager counts as locked.
        return keyguardManager != null && !keyguardManager.inKeyguardRestrictedInputMode();
    }

    public boolean isUsingDevice() {
        // The checks run left to right and stop at the first false, so the foreground check runs
        // only with the screen on and unlocked.
        return isScreenOn(this) && isScreenUnlocked(this) && ForegroundCheckTask.Companion.isAppOnForeground(this);
    }

    /**
     * Settings are tried in a fixed order: ignore until deactivated, then ignore until a time,
     * then the weekly schedule. For example, with "ignore_calls_until" on and a stored time
     * already passed, this returns false even when the periodic flag is also on, because that
     * branch never consults the schedule.
     */
    public boolean mustIgnoreCalls() {
        if (!getPreference("ignore_calls_until_deactivated", false)) {
            if (!getPreference("ignore_calls_until", false)) {
                if (!getPreference("ignore_calls_periodic", false)) {
                    return false;
                }
                WeeklySelector selector = IgnoreCallsPeriodicStorage.load(this);
                // DAY_OF_WEEK is always one of the seven constants, so the default case is never
                // reached.
                switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        return isIgnoreCallsDay(selector.getSunMode(), selector.getSunUe(), selector.getSunU(), selector.getSunFe(), selector.getSunF());
                    case Calendar.MONDAY:
                        return isIgnoreCallsDay(selector.getMonMode(), selector.getMonUe(), selector.getMonU(), selector.getMonFe(), selector.getMonF());
                    case Calendar.TUESDAY:
                        return isIgnoreCallsDay(selector.getTueMode(), selector.getTueUe(), selector.getTueU(), selector.getTueFe(), selector.getTueF());
                    case Calendar.WEDNESDAY:
                        return isIgnoreCallsDay(selector.getWedMode(), selector.getWedUe(), selector.getWedU(), selector.getWedFe(), selector.getWedF());
                    case Calendar.THURSDAY:
                        return isIgnoreCallsDay(selector.getThuMode(), selector.getThuUe(), selector.getThuU(), selector.getThuFe(), selector.getThuF());
                    case Calendar.FRIDAY:
                        return isIgnoreCallsDay(selector.getFriMode(), selector.getFriUe(), selector.getFriU(), selector.getFriFe(), selector.getFriF());
                    case Calendar.SATURDAY:
                        return isIgnoreCallsDay(selector.getSatMode(), selector.getSatUe(), selector.getSatU(), selector.getSatFe(), selector.getSatF());
                    default:
                        return false;
                }
            } else {
                Date ignoreCallsDate = getIgnoreCallsDate();
                // The stored time must lie strictly in the future. A missing or unparsable date
                // means calls are not ignored.
                if (ignoreCallsDate == null || !ignoreCallsDate.after(new Date())) {
                    return false;
                }
                return true;
            }
        } else {
            return true;
        }
    }

    public void notifyDelayedCall(Call call) {
        // The message carries the call title and the call's hour, formatted in the app language,
        // and is shown as expanded text.
        notifyMissedCall(call, 2131231029, getString(2132017248) + " " + call.getTitle(), String.format(getString(2132017239), call.getTitle(), DateManager.getHour(call.getTimestamp(), getLanguage())));
    }

    public void notifyIgnoredCall(Call call) {
        // Uses a different small icon and no message, so the content text stays the call subtitle.
        notifyMissedCall(call, 2131231002, getString(2132017244) + " " + call.getTitle(), null);
    }

    public void notifyMissedCall(Call call) {
        notifyMissedCall(call, 2131231029, getString(2132017248) + " " + call.getTitle(), null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Reopens the same file onCreate chose. preferenceFile is always set by then, because
        // onCreate runs before any activity is created.
        this.preferences = getSharedPreferences(this.preferenceFile, Context.MODE_PRIVATE);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Pending handler runs are not removed here. When they fire they see false and stop.
        activityResumed = false;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before the two calls below, because both return at once without it.
        activityResumed = true;
        sendDeviceAlive();
        checkNetworkType();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The previous handler is captured so that crashes still reach it. The finally block
        // passes the crash on even if the cleanup itself throws.
        Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                onUncaughtException(thread, throwable);
            } finally {
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, throwable);
                }
            }
        });
        registerActivityLifecycleCallbacks(this);
        // Preferences must be open before the user, server URL and token are read below. The file
        // name is the package name plus ".preferences", opened private.
        this.preferences = getSharedPreferences(this.preferenceFile = getPackageName() + ".preferences", Context.MODE_PRIVATE);
        // The broadcast manager is bound to the application context for the life of the process.
        this.broadcastManager = LocalBroadcastManager.getInstance(this);
        this.user = getCurrentUser();
        // ServiceFactory is reset before the stored URL, token, language and cache dir are
        // assigned, in the same order the save methods use.
        ServiceFactory.reset();
        ServiceFactory.baseUrl = getServerUrl();
        ServiceFactory.jwt = getJWT();
        ServiceFactory.language = getLanguage();
        ServiceFactory.setCacheDir(getCacheDir());
        // Analytics is switched on only for a stored, non-guest user. Otherwise the static stays
        // null and logEvent does nothing.
        if (!(this.user == null || this.user.isGuest())) {
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        }
        Calendar calendar = Calendar.getInstance();
        // No heartbeat goes out in the first 10 s after the process starts.
        calendar.add(Calendar.SECOND, 10);
        nextDeviceStatusNotification = calendar.getTime();
    }

    public void saveJWT(String jwt) {
        // The token is written to ServiceFactory at once. apply updates the in-memory preferences
        // immediately and writes the file in the background.
        ServiceFactory.reset();
        ServiceFactory.jwt = jwt;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("token", jwt);
        edit.apply();
    }

    public void saveServerUrl(String baseUrl) {
        ServiceFactory.reset();
        ServiceFactory.baseUrl = baseUrl;
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("url_api", baseUrl);
        edit.apply();
    }

    public void saveSipConfig(SipConfig sipConfig) {
        // Passing null clears the cache and stores the JSON text "null". getSipConfig then parses
        // that back to null.
        this.sipConfig = sipConfig;
        String json = new Gson().toJson(sipConfig);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("sip_config", json);
        edit.apply();
    }

    public void saveUser(User user) {
        // Updates the cached field that sendAction checks, together with the stored JSON.
        this.user = user;
        String json = new Gson().toJson(user);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("user", json);
        edit.apply();
    }

    @SuppressLint("CheckResult")
    public void sendAction(String action, String value) {
        // Checks the user cached at startup or by saveUser, not the stored JSON that getCurrentUser
        // reads.
        if (this.user == null) {
            StyledToast.makeText(this, getString(2132017190), Toast.LENGTH_LONG, StyledToast.ERROR, 2131230994, false).show();
            return;
        }
        // A null Observable from the service is skipped silently. Otherwise errors go through
        // RetryWithDelay, and any error still left reaches checkApiFailure.
        Observable<?> notifySipAction = ServiceFactory.createCallService().notifySipAction(action, value);
        if (notifySipAction != null) {
            notifySipAction.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).retryWhen(new RetryWithDelay(4, 1000))
                    .doOnError(Throwable::printStackTrace)
                    .subscribe(response -> {
                    }, this::checkApiFailure);
        }
    }

    @SuppressLint("CheckResult")
    public void sendDeviceInfo(Device device) {
        // Overwrites whatever language the caller set with the language of the default locale.
        device.setLanguage(Locale.getDefault().getLanguage());
        // The first RetryWithDelay argument drops to 0 when no user is stored. A successful
        // response goes to refreshAuth, which stores the returned token, user and SIP accounts.
        ServiceFactory.createDeviceService().updateInfo(device).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(getCurrentUser() != null ? 720 : 0, 5000))
                .doOnError(Throwable::printStackTrace)
                .subscribe(response -> refreshAuth(response), this::checkApiFailure);
    }

    public void setCurrentChatId(String chatId) {
        currentChatId = chatId;
    }

    public PhoneAccount setPhoneAccount(PhoneAccountHandle phoneAccountHandle) {
        // Registers the account only when Telecom does not know the handle, then queries again.
        // The result is still null if registration was refused or failed.
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager.getPhoneAccount(phoneAccountHandle) == null) {
            addAccountToTelecomManager();
        }
        return telecomManager.getPhoneAccount(phoneAccountHandle);
    }

    public void showAlertDialog(String message, AlertDialogActivity.OnClickListener onClickListener) {
        showAlertDialog(message, onClickListener, null);
    }

    public void showUpgradeAppRequired() {
        // Confirming the dialog opens the app's store page. The upgrade-server dialog below has no
        // action.
        showAlertDialog(getString(2132017906), () -> openStoreListing());
    }

    public void showUpgradeServerRequired() {
        showAlertDialog(getString(2132017907), null);
    }

    public void clearNotifications(String channelId, String groupId) {
        clearNotifications(channelId, groupId, null);
    }

    /**
     * Channel ids match getCallChannel: "10001" is silent without vibration, "10002" is vibrate
     * and "10003" is normal. Any other id creates nothing. Once a channel exists, the platform
     * keeps its vibration and light settings, so editing them here does not change channels
     * already created.
     */
    public void createNotificationsCallsChannels(NotificationManager notificationManager, String channelId) {
        if (notificationManager == null) {
            Timber.e("NotificationManager is null!");
            return;
        }
        // The three branches differ only in id, name resource and the vibration flag. Importance,
        // lights, colour and badge are the same in all three.
        if ("10003".equals(channelId)) {
            NotificationChannel notificationChannel = new NotificationChannel("10003", getString(2132017274), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getString(2132017273));
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.canBypassDnd();
            notificationManager.createNotificationChannel(notificationChannel);
        } else if ("10001".equals(channelId)) {
            NotificationChannel notificationChannel = new NotificationChannel("10001", getString(2132017275), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getString(2132017273));
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationChannel.canBypassDnd();
            notificationManager.createNotificationChannel(notificationChannel);
        } else if ("10002".equals(channelId)) {
            NotificationChannel notificationChannel = new NotificationChannel("10002", getString(2132017276), NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setDescription(getString(2132017273));
            notificationChannel.enableLights(true);
            notificationChannel.setShowBadge(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationChannel.canBypassDnd();
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public int getPreference(String key, int defaultValue) {
        // The int and String overloads below read the same file as the boolean one. A key stored
        // with a different type is not converted.
        return this.preferences.getInt(key, defaultValue);
    }

    public String getPreference(String key, String defaultValue) {
        return this.preferences.getString(key, defaultValue);
    }

    public void savePreference(String key, boolean value) {
        // Each savePreference overload uses apply, so readers in this process see the value at
        // once while the disk write happens later.
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    public void savePreference(String key, int value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    public void savePreference(String key, String value) {
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString(key, value);
        edit.apply();
    }

    public void showAlertDialog(String message, AlertDialogActivity.OnClickListener onClickListener, AlertDialogActivity.OnClickListener onCancelListener) {
        // Without a title, only the message and the two listeners are put into the dialog's
        // bundle.
        showAlertDialog(null, message, onClickListener, onCancelListener);
    }

    public void showAlertDialog(String title, String message, AlertDialogActivity.OnClickListener onClickListener, AlertDialogActivity.OnClickListener onCancelListener) {
        Intent intent = new Intent(this, AlertDialogActivity.class);
        // Required because the activity is started from the application context rather than an
        // activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(AlertDialogActivity.getBundle(title, message, onClickListener, onCancelListener));
        startActivity(intent);
    }

    private void addAccountToTelecomManager() {
        // Registration needs the MANAGE_OWN_CALLS permission. Without it a toast is shown. With
        // it, any exception from registration is logged and swallowed.
        if (checkSelfPermission("android.permission.MANAGE_OWN_CALLS") == PackageManager.PERMISSION_GRANTED) {
            try {
                ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).registerPhoneAccount(getPhoneAccount());
            } catch (Exception e) {
                e.printStackTrace();
                Timber.e(e);
            }
        } else {
            Timber.e("No permission to manage own calls: %s", "android.permission.MANAGE_OWN_CALLS");
            StyledToast.makeText(this, getString(2132017443), Toast.LENGTH_LONG, StyledToast.ERROR, 2131230994, false).show();
        }
    }

    /**
     * Runs every 25 s while an activity is resumed. It warns when a connection exists but is not
     * fast. With no connection at all, nothing is shown.
     */
    private void checkNetworkType() {
        if (activityResumed) {
            if (ConnectivityCheckerKt.isConnected(this) && !ConnectivityChecker.isConnectedFast(this)) {
                StyledToast.makeText(this, getString(2132017665), Toast.LENGTH_LONG, StyledToast.WARNING, 2131231096, false).show();
            }
            // Clearing first means that repeated resumes restart the 25 s loop instead of stacking
            // extra copies.
            this.networkMonitorHandler.removeCallbacksAndMessages(null);
            this.networkMonitorHandler.postDelayed(() -> checkNetworkType(), 25000L);
        }
    }

    public void clearNotifications(String channelId, String groupId, Integer notificationId) {
        String packageName = getPackageName();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            Timber.w("NotificationManager is NULL!");
            return;
        }
        // Starts empty, so a NullPointerException from the manager leaves nothing to loop over.
        StatusBarNotification[] statusBarNotifications = new StatusBarNotification[0];
        try {
            statusBarNotifications = notificationManager.getActiveNotifications();
        } catch (NullPointerException e) {
            Timber.e(e);
        }
        if (statusBarNotifications.length != 0) {
            for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                // Only this package's clearable notifications on the given channel are touched.
                // The channel id must not be null once such a notification exists.
                if (packageName.equals(statusBarNotification.getPackageName()) && statusBarNotification.isClearable() && channelId.equals(statusBarNotification.getNotification().getChannelId())) {
                    BaseBundle extras = statusBarNotification.getNotification().extras;
                    // A group with no id cancels every notification whose "group_id" extra
                    // matches. A group with an id cancels only that matching notification. An id
                    // given without a group matches none of these branches, so nothing is
                    // cancelled.
                    if (groupId == null && notificationId == null) {
                        notificationManager.cancel(statusBarNotification.getId());
                    } else if (groupId != null && notificationId == null && extras != null && groupId.equals(extras.getString("group_id"))) {
                        notificationManager.cancel(statusBarNotification.getId());
                    } else if (groupId != null && extras != null && groupId.equals(extras.getString("group_id")) && notificationId != null && notificationId.intValue() == statusBarNotification.getId()) {
                        notificationManager.cancel(statusBarNotification.getId());
                    }
                }
            }
        }
    }

    // Silent and vibrate ringer modes get their own channels, anything else is normal
    public static String getCallChannel(Context context) {
        // A missing AudioManager falls through to the normal channel.
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return "10001";
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return "10002";
            }
        }
        return "10003";
    }

    /**
     * Uses the same ringer-mode rule as getCallChannel with its own ids. This class creates
     * channels only for the call ids.
     */
    public static String getChatChannel(Context context) {
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return "10004";
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return "10005";
            }
        }
        return "10006";
    }

    public static String getInvitationChannel(Context context) {
        // Same ringer-mode rule again, with the invitation channel ids.
        AudioManager audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
                return "10007";
            }
            if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                return "10008";
            }
        }
        return "10009";
    }

    /**
     * Synchronized accessors. AppStatus.IDLE is the value sendDeviceAlive requires and the crash
     * handler restores.
     */
    public static synchronized int getMode() {
        return mode;
    }

    public static synchronized void setMode(int mode) {
        App.mode = mode;
    }

    private PhoneAccount getPhoneAccount() {
        // The handle points at MyConnectionService. The account is self-managed, so the app
        // handles its own call UI, and its label comes from a string resource.
        PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(new ComponentName(getApplicationContext(), MyConnectionService.class), getPackageName());
        // Calls use "tel" URIs. The handle id is the package name.
        return PhoneAccount.builder(phoneAccountHandle, getString(2132017204)).setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).addSupportedUriScheme("tel").build();
    }

    /**
     * Both times must look like "H:mm" with integer parts. They are parsed into minutes since
     * midnight before the mode is checked, so a malformed string throws even for mode "day". A
     * disabled bound contributes false.
     */
    private boolean isIgnoreCallsDay(@WeeklySelector.Mode String dayMode, boolean untilEnabled, String until, boolean fromEnabled, String from) {
        String[] untilParts = until.split(":");
        String[] fromParts = from.split(":");
        Calendar calendar = Calendar.getInstance();
        int now = (calendar.get(Calendar.HOUR_OF_DAY) * 60) + calendar.get(Calendar.MINUTE);
        int untilMinutes = (Integer.parseInt(untilParts[0]) * 60) + Integer.parseInt(untilParts[1]);
        int fromMinutes = (Integer.parseInt(fromParts[0]) * 60) + Integer.parseInt(fromParts[1]);
        switch (dayMode) {
            case "from_until":
                // Comparisons are strict. With from 12:00 and until 14:00, 13:00 (780) is ignored.
                // Exactly 12:00 or 14:00 is not ignored, and neither is 15:00 (900).
                return (fromEnabled && now > fromMinutes) && (untilEnabled && now < untilMinutes);
            case "until_from":
                // Covers the ends of the day. For example, with until 08:00 (480) and from 20:00
                // (1200), 07:00 (420) and 21:00 (1260) are ignored and 12:00 (720) is not.
                return (untilEnabled && now < untilMinutes) || (fromEnabled && now > fromMinutes);
            case "day":
                // The whole day is ignored whatever the times and flags are.
                return true;
            default:
                return false;
        }
    }

    private void onUncaughtException(Thread thread, Throwable throwable) {
        Timber.e("Crash detected: %s", throwable.getMessage());
        // Resets the mode to idle and stops both call services, so call state does not outlive the
        // crash.
        setMode(AppStatus.IDLE);
        stopService(new Intent(getApplicationContext(), CallService.class));
        stopService(new Intent(getApplicationContext(), MyConnectionService.class));
        clearNotification(ForegroundNotificationId.CALL);
        // The crash time is stored as whole seconds since the epoch, cast to int.
        int currentTimeSeconds = (int) (System.currentTimeMillis() / 1000);
        SharedPreferences.Editor edit = this.preferences.edit();
        edit.putInt("latest_crash_date", currentTimeSeconds);
        // commit writes synchronously, so the crash time is on disk before the default handler
        // usually ends the process. apply could lose it.
        edit.commit();
    }

    private void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=it.brivario.meet"));
        // Started from the application context, so a new task is required.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Notifies on the channel for the current ringer mode. Tapping the notification opens the call
     * history, and the action button starts a call back.
     */
    private void notifyMissedCall(Call call, int smallIcon, String title, String message) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.setAction("event.main_activity.VIEW_HISTORY");
        // Request codes are random: 1 to 99999 here and 100001 to 200000 for the call-back, so the
        // two never collide.
        PendingIntent historyPendingIntent = PendingIntent.getActivity(this, ThreadLocalRandom.current().nextInt(ChannelsNotifications.CALL_MISSED_MIN, ChannelsNotifications.CALL_MISSED_MAX), intent, PendingIntent.FLAG_IMMUTABLE);
        // A video call is returned through the video activity and any other call through the audio
        // one.
        Intent callBackIntent = new Intent(this, call.getVideo() ? OutcomingVideoCallActivity.class : OutcomingAudioCallActivity.class);
        // This random number is both the notification id and the call-back request code. It is
        // also put into the call bundle.
        int notificationId = ThreadLocalRandom.current().nextInt(ChannelsNotifications.CALL_MISSED_RECALL_MIN, ChannelsNotifications.CALL_MISSED_RECALL_MAX);
        callBackIntent.putExtras(AbstractSipActivity.getBundle(call, notificationId));
        PendingIntent callBackPendingIntent = PendingIntent.getActivity(this, notificationId, callBackIntent, PendingIntent.FLAG_IMMUTABLE);
        String callChannel = getCallChannel(this);
        // Auto-cancel removes the notification once it is tapped. The content text starts as the
        // call subtitle.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, callChannel).setAutoCancel(true).setCategory("alarm").setContentIntent(historyPendingIntent).setContentText(call.getSubtitle()).setContentTitle(title).setLargeIcon(BitmapFactory.decodeResource(getResources(), 2131755011)).setPriority(NotificationCompat.PRIORITY_MAX).setSmallIcon(smallIcon).addAction(2131230957, getString(2132017755).toUpperCase(), callBackPendingIntent);
        if (message != null) {
            // A message, when given, replaces the subtitle and is also shown as expanded text.
            builder.setContentText(message);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channel creation runs before every notify, so the channel exists on first use.
            createNotificationsCallsChannels(notificationManager);
            notificationManager.notify(notificationId, builder.build());
        }
        // The history broadcast is sent even when no NotificationManager was available.
        this.broadcastManager.sendBroadcast(new Intent("event.main_activity.HISTORY_UPDATED"));
    }
}
