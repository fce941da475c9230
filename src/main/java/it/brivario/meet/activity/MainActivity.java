/*
 * Runs the signed-in main screen: a drawer with the user's presence, a toolbar with search, and a
 * tabbed pager of call history, chats and meetings, whose tabs depend on the user's feature flags.
 * onCreate loads the current user and builds the UI, requests the push token and registers
 * receivers only when a user exists; onStart then walks a chain of permission prompts and replays
 * the launch intent through onNewIntent. Static fields hold the pager indices, the unseen
 * invitation count, the push token and the current tab, so they outlive a single activity instance
 * in the process. Chat multi-selection lives in selectedChats and drives the silence menu items
 * and search visibility. Presence and status-message edits go to the presence service through
 * RxJava and refresh the drawer header only after the server accepts them.
 */
package it.brivario.meet.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.content.res.AppCompatResources;
import android.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.firebase.messaging.FirebaseMessaging;

import toast.StyledToast;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.App;
import it.brivario.meet.BuildConfig;
import it.brivario.meet.R;
import it.brivario.meet.adapter.ChatFragmentInterface;
import it.brivario.meet.adapter.HistoryFragmentInterface;
import it.brivario.meet.adapter.MeetingFragmentInterface;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.Image;
import it.brivario.meet.fragment.ChatsFragment;
import it.brivario.meet.fragment.HistoryFragment;
import it.brivario.meet.fragment.MeetingFragment;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.Destination;
import it.brivario.meet.model.Device;
import it.brivario.meet.model.History;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Participant;
import it.brivario.meet.model.Presence;
import it.brivario.meet.model.User;
import it.brivario.meet.service.MyConnectionService;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.PlayStoreManager;
import it.brivario.meet.utility.RecorderManager;
import it.brivario.meet.utility.SharingManager;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.DateFormatter;
import it.brivario.meet.utility.ui.TabLayoutBadged;
import it.brivario.meet.utility.ui.TabLayoutBadgedView;
import it.brivario.meet.utility.ui.search.SearchFieldActivity;
import it.brivario.meet.utility.ui.search.SearchFieldInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;
import org.parceler.Parcels;

/**
 * Receives the drawer's navigation clicks and the item callbacks of the history, chat and meeting
 * fragments, so every list tap ends up in one of the on...Interaction methods below.
 */
public final class MainActivity extends AbstractCallFeaturesActivity
  implements NavigationView.OnNavigationItemSelectedListener,
  MeetingFragmentInterface,
  HistoryFragmentInterface,
  ChatFragmentInterface
{
  /**
   * The history tab is always added first, so its index never changes.
   */
  private static final int PAGER_HISTORY = 0;

  /**
   * Public so other code can find which pager position hosts the chats; its value is only
   * meaningful after initPagerUi has set it.
   */
  public static int PAGER_CHAT = 1;
  private static int PAGER_MEETINGS = 2;

  /**
   * Counts MEETING_UPDATED broadcasts since the meetings tab was last selected. Static, so the
   * count survives a recreated activity in the same process; selecting the meetings tab resets it
   * to zero.
   */
  private static Integer newInvitations = 0;
  /**
   * Push token from initFCM. While it is null, onStart asks for it again and the locale receiver
   * skips resending device info.
   */
  private static String registrationId;

  /**
   * Last page reported by the pager listener; read by getCurrentPagerItem and by
   * onSelectedChatReset to decide search visibility.
   */
  private static int currentPagerItem;

  /**
   * Toggled by the filter menu item and passed to every meeting list reload, including reloads
   * triggered by search text.
   */
  private boolean filterRecordings = false;
  /**
   * True only when onCreate registered both receivers, which happens only with a signed-in user;
   * onDestroy checks it because unregistering a receiver that was never registered throws
   * IllegalArgumentException.
   */
  private boolean receiverRegistered = false;

  private DrawerLayout drawer;
  private FloatingActionButton fabNewCall;
  private FloatingActionButton fabNewChat;
  private FloatingActionButton fabNewMeeting;

  private ImageView presenceImageView;
  private LinearLayout backToCall;
  private ConstraintLayout mainView;
  private NavigationView navigationView;
  private TabLayoutBadged tabView;
  private TextView networkUnavailableView;
  private TextView presenceMessageView;
  private Toolbar toolbar;
  private ViewPager pagerView;

  /**
   * These menu items are captured in onPrepareOptionsMenu and stay null until the menu is
   * prepared, which is why every use checks for null.
   */
  private MenuItem chatSilenceOnButton;
  private MenuItem chatSilenceOffButton;
  private MenuItem filterButton;

  /**
   * Each fragment stays null when the user lacks that feature, since initPagerUi creates it only
   * when the flag allows.
   */
  private MeetingFragment meetingFragment;
  private ChatsFragment chatsFragment;

  /**
   * Null when the activity has no support action bar; every caller guards for that.
   */
  private SearchFieldActivity searchManager;

  /**
   * The snackbar is reused while it is on screen and set back to null when dismissed, so
   * updateSnackbarIgnoreCalls builds a new one next time.
   */
  private Snackbar ignoreSnackbar;

  /**
   * Content shared from another app waits here until the user taps a chat; onChatInteraction
   * consumes it once and any back press discards it.
   */
  private String sharedText;
  private Uri sharedImage;

  /**
   * A non-empty list means chat selection mode. Created in onCreate before the user check, so back
   * handling can read it even without a user.
   */
  private List<ContactGroup> selectedChats;

  /**
   * Millisecond timestamps of the last battery-optimization prompt and the last successful update
   * query, handed to CacheManager.isExpired for throttling. Both live in memory only and start
   * over with a new activity instance.
   */
  private long batteryOptimizationsTime;
  private long cacheUpgradeTime;

  /**
   * Null when no user is signed in; onStart, onResume and onNewIntent then return early because no
   * UI was built.
   */
  private User user;

  /**
   * Launchers must be registered before the activity starts, hence field initialisers. Returning
   * from the ignore-calls screen re-evaluates the snackbar whatever the result.
   */
  private final ActivityResultLauncher<Intent> ignoreCallsResultLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(), result -> updateSnackbarIgnoreCalls()
  );

  /**
   * A chat that came back with RESULT_OK and its group_id has its unread count cleared, then the
   * chat tab badge is recomputed from the fragment.
   */
  private final ActivityResultLauncher<Intent> messagesResultLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    result -> {
      if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
        String groupId = result.getData().getStringExtra("group_id");
        if (groupId != null && chatsFragment != null) {
          chatsFragment.resetNewMessagesCount(groupId);
          updateChatsWithNewMessagesCount();
        }
      }

    }
  );

  /**
   * Applies the returned silenced flag to every group that came back, then drops the selection;
   * the reset also runs when the result is cancelled or empty.
   */
  private final ActivityResultLauncher<Intent> chatSilencedResultLauncher = registerForActivityResult(
    new ActivityResultContracts.StartActivityForResult(),
    result -> {
      Intent intent = result.getData();
      if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
        List<ContactGroup> groups =
          Parcels.unwrap(intent.getParcelableExtra("contact_groups"));
        boolean silenced = intent.getBooleanExtra("silenced", false);

        if (groups != null && chatsFragment != null)
          for (ContactGroup group : groups)
            chatsFragment.updateSilenced(group.getGroup().getId(), silenced);
      }

      onSelectedChatReset();
    }
  );

  /**
   * Any callbacks or messages still queued on this handler are dropped in onDestroy.
   */
  private final Handler ignoreCallsHandler = new Handler();

  /**
   * Registered with the local broadcast manager for the actions listed in onCreate; it runs on the
   * main thread, so it touches views directly.
   */
  private final BroadcastReceiver receiver = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      // Intents without an action are ignored before the switch, since switching on a null string
      // would throw.
      String action = intent != null ? intent.getAction() : null;
      if (action == null) return;

      switch (action) {
        // Example: two meeting updates arrive while the chats tab is shown, so the meetings badge
        // reads 2; selecting the meetings tab then sets the count to 0 and clears the badge. While
        // meetings is already the current tab, the count grows without updating the badge and is
        // cleared on the next selection of that tab.
        case "event.main_activity.MEETING_UPDATED":
          newInvitations++;

          if (pagerView.getCurrentItem() != PAGER_MEETINGS)
            updateInvitationsCount();

          break;
        case "event.main_activity.CHATS_UPDATED":
          updateChatsWithNewMessagesCount();
          break;
        case "event.main_activity.CHATS_REFRESHED":
          onSelectedChatReset();
          break;
        case "event.presence.USER_PRESENCE_CHANGED":
          Contact contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
          // Only events about the logged-in user's own contact change the header. Events about
          // other contacts are ignored, and so are phone states, which carry no presence.
          if (contact != null && user != null && contact.getId() != null && contact.getId().equals(user.getContactId())) {
            // The cached user is updated before redrawing so later calls to user.toContact, such
            // as after a status edit, start from the new presence.
            user.setPresence(contact.getPresence());
            user.setStatusMessage(contact.getStatusMessage());

            updatePresenceUi(contact);
          }

          break;
        // Both resets put the user back to available and use the localized idle/available label as
        // the status message, then redraw the header from the user.
        case "event.presence.PHONE_STATE_RESET":
        case "event.presence.USER_PRESENCE_RESET":
          int stringId = App.getPresenceText("idle", "available");
          user.setPresence("available");
          user.setStatusMessage(getString(stringId));

          updatePresenceUi(user.toContact());
          break;
      }
    }
  };

  /**
   * Registered on the context, not the local manager, because locale changes are a system
   * broadcast. It rebuilds the API services with the new language and resends device info, but
   * only when a JWT and a push token both exist.
   */
  private final BroadcastReceiver receiverLocale = new BroadcastReceiver()
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (application.getJWT() != null && registrationId != null) {
        ServiceFactory.reset();
        ServiceFactory.language = Locale.getDefault().getLanguage();

        application.sendDeviceInfo(new Device(registrationId));
      }
    }
  };

  /**
   * The first call stores the current time in seconds under latest_crash_date. The result is true
   * after more than three recorded accesses and more than 86400 seconds (one day) past that stamp;
   * for example with a stamp of 1000, a time of 87401 passes because 1000 + 86400 = 87400 is below
   * it.
   */
  private boolean checkAppReview()
  {
    int currentTimestamp = (int) (System.currentTimeMillis() / 1000);
    if (application.getPreference("latest_crash_date", 0) == 0)
      application.savePreference("latest_crash_date", currentTimestamp);

    return application.getPreference("number_of_access", 0) > 3 &&
      application.getPreference("latest_crash_date", currentTimestamp) + 86400 < currentTimestamp;
  }

  private void checkAppUpgrade()
  {
    // Checked at most every three days (value in seconds)
    if (!CacheManager.isExpired(cacheUpgradeTime, 259200)) return;
    // The query is asynchronous. cacheUpgradeTime is written only on success, so a failed query is
    // tried again on the next call instead of waiting three days.
    AppUpdateManagerFactory.create(this).getAppUpdateInfo().addOnSuccessListener(
      info -> {
        // Only version codes ending in zero trigger the prompt: 2150 shows it, 2151 does not.
        // isFinishing stops a dialog from being attached to an activity that is closing.
        this.cacheUpgradeTime = System.currentTimeMillis();

        // 2 means that an update is available
        if (info.updateAvailability() != 2 ||
          info.availableVersionCode() % 10 != 0 ||
          isFinishing())
          return;

        // Later just closes the dialog; yes sends the user to the store listing.
        AlertDialogWrapper.getDialog(this, hasDarkTheme)
          .setTitle(R.string.update_title)
          .setMessage(R.string.update_message)
          .setIcon(R.drawable.upgrade)
          .setNeutralButton(R.string.update_later, null)
          .setPositiveButton(android.R.string.yes, (dialog, which) -> PlayStoreManager.goToPlayStore(this))
          .show();
      }
    );
  }

  /**
   * An else-if chain, so one call shows at most one dialog; since onStart calls it every time,
   * each still-missing item surfaces on a later start. The order is startup permissions, data
   * saver, overlay drawing, battery optimization, exact alarms (API 31+), full-screen intents (API
   * 34+), then a disabled calling account.
   */
  private void checkPermissions()
  {
    AlarmManager alarmManager = (AlarmManager) getSystemService(android.content.Context.ALARM_SERVICE);
    ComponentName componentName = new ComponentName(getApplicationContext(), MyConnectionService.class);
    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    PermissionsManager permissionsManager = new PermissionsManager(this);
    // The calling account is identified by the connection service component plus the package name,
    // the same handle used below to check whether it exists and is enabled.
    PhoneAccountHandle phoneAccountHandle = new PhoneAccountHandle(componentName, getPackageName());
    PowerManager powerManager = (PowerManager) getSystemService(android.content.Context.POWER_SERVICE);
    TelecomManager telecomManager = (TelecomManager) getSystemService(TELECOM_SERVICE);

    // Every dialog in this chain is non-cancelable, so it closes only through its OK button.
    if (permissionsManager.shouldCheck())
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.permissions_title_startup)
        .setMessage(R.string.permissions_message_startup)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            permissionsManager.checkForCalls(() -> {});
            dialog.cancel();
          }
        )
        .show();
    else if (ConnectivityChecker.isDataRestricted(this))
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.update_title)
        .setMessage(R.string.permissions_data_saver_message)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            permissionsManager.openSettings(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
            dialog.cancel();
          }
        )
        .show();
    else if (!Settings.canDrawOverlays(this))
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.update_title)
        .setMessage(R.string.permissions_message_overlays)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            permissionsManager.openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            dialog.cancel();
          }
        )
        .show();
    else if (
      powerManager != null &&
        !powerManager.isIgnoringBatteryOptimizations(getPackageName()) &&
        // Asked again after five minutes (value in seconds)
        CacheManager.isExpired(batteryOptimizationsTime, 300)
    ) {
      // The timestamp is set when the dialog is shown, not when the user acts, so a later start
      // within the window skips this prompt and the chain can reach the next check.
      batteryOptimizationsTime = System.currentTimeMillis();

      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.update_title)
        .setMessage(R.string.permissions_message_battery_optimization)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            // Opens this app's details page; if that screen cannot be started, the same intent is
            // retried with the general settings action.
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));

            try {
              startActivity(intent);
            } catch (Exception e) {
              Timber.d("Fallback to global settings");
              intent.setAction(Settings.ACTION_SETTINGS);
              startActivity(intent);
            }
          }
        )
        .show();
    } else if (
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        alarmManager != null &&
        !alarmManager.canScheduleExactAlarms()
    )
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.update_title)
        .setMessage(R.string.permissions_message_startup)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            permissionsManager.openSettings(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            dialog.cancel();
          }
        )
        .show();
    else if (
      Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
        !notificationManager.canUseFullScreenIntent()
    )
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.update_title)
        .setMessage(R.string.permissions_message_startup)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) -> {
            permissionsManager.openSettings(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
            dialog.cancel();
          }
        )
        .show();
    else if (
      getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY) &&
        telecomManager != null &&
        telecomManager.getPhoneAccount(phoneAccountHandle) != null &&
        !telecomManager.getPhoneAccount(phoneAccountHandle).isEnabled()
    )
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setCancelable(false)
        .setIcon(R.mipmap.ic_launcher)
        .setTitle(R.string.permissions_title_phone_account)
        .setMessage(R.string.permissions_message_startup)
        .setPositiveButton(
          android.R.string.ok,
          (dialog, which) ->
          {
            // Starts the system telecom screen for enabling accounts by explicit component; if it
            // cannot be started, the error is logged and the dialog still closes.
            try {
              Intent intent = new Intent();
              intent.setComponent(
                new ComponentName(
                  "com.android.server.telecom",
                  "com.android.server.telecom.settings.EnableAccountPreferenceActivity"
                )
              );
              startActivity(intent);
            } catch (Exception e) {
              Timber.e(e);
            }
            dialog.cancel();
          }
        )
        .show();
  }

  /**
   * One-time migrations keyed on the last app version code that ran. A fresh install reads 0 and
   * runs both blocks; an install last seen at 2000 runs only the second. Channel deletions that
   * hit a SecurityException are printed and skipped.
   */
  private void executeAppUpdate()
  {
    if (application.getPreference("last_app_version", 0) < 1570)
      try {
        NotificationManagerCompat notificationMenager = NotificationManagerCompat.from(this);
        notificationMenager.deleteNotificationChannel("10001");
        notificationMenager.deleteNotificationChannel("10002");
        notificationMenager.deleteNotificationChannel("10003");
        notificationMenager.deleteNotificationChannel("10004");
        notificationMenager.deleteNotificationChannel("10005");
        notificationMenager.deleteNotificationChannel("10006");
        notificationMenager.deleteNotificationChannel("100001");
        notificationMenager.deleteNotificationChannel("100002");
        notificationMenager.deleteNotificationChannel("100003");
        notificationMenager.deleteNotificationChannel("100004");
        notificationMenager.deleteNotificationChannel("100005");
        notificationMenager.deleteNotificationChannel("100006");
        notificationMenager.deleteNotificationChannel("100007");
        notificationMenager.deleteNotificationChannel("100008");
        notificationMenager.deleteNotificationChannel("100009");
        notificationMenager.deleteNotificationChannel("100010");
        notificationMenager.deleteNotificationChannel("100011");
        notificationMenager.deleteNotificationChannel("100012");
      } catch (SecurityException e) {
        e.printStackTrace();
      }

    if (application.getPreference("last_app_version", 0) < 2143)
      try {
        NotificationManagerCompat notificationMenager = NotificationManagerCompat.from(this);
        notificationMenager.deleteNotificationChannel("10001");
        notificationMenager.deleteNotificationChannel("10002");
        notificationMenager.deleteNotificationChannel("10003");
      } catch (SecurityException e) {
        e.printStackTrace();
      }

    // Recording the current code afterwards keeps these migrations from repeating on the next
    // start.
    if (application.getPreference("last_app_version", 0) != BuildConfig.VERSION_CODE)
      application.savePreference("last_app_version", BuildConfig.VERSION_CODE);
  }

  /**
   * Maps call status and direction to a label. For rejected or busy, an outgoing call reads as
   * cancelled and an incoming one as rejected; for answered, outgoing reads answered and incoming
   * successful. Any unlisted status falls to unknown.
   */
  private String getCallStatus(final History history)
  {
    @StringRes int statusRes;

    switch (history.getCallStatus()) {
      case "rejected":
      case "busy":
        statusRes = history.getCallType().equals("placed") ?
          R.string.status_cancelled :
          R.string.status_rejected
        ;

        break;
      case "answered":
        statusRes = history.getCallType().equals("placed") ?
          R.string.status_answered :
          R.string.status_successful
        ;

        break;
      case "missed":
        statusRes = R.string.status_missed;
        break;
      case "not_answered":
        statusRes = R.string.status_not_answered;
        break;
      case "unavailable":
        statusRes = R.string.status_unavailable;
        break;
      default:
        statusRes = R.string.status_unknown;
        break;
    }

    return getString(statusRes);
  }

  public static int getCurrentPagerItem()
  {
    return currentPagerItem;
  }

  /**
   * Only onPageSelected has work; it applies the per-page rules for buttons, badges, search and
   * selection.
   */
  private ViewPager.OnPageChangeListener getPagerListener()
  {
    return new ViewPager.OnPageChangeListener()
    {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        // Not used
      }

      @Override
      public void onPageSelected(int position)
      {
        currentPagerItem = position;

        // The new-call button appears only on history and only when the user may make audio or
        // video calls.
        if (position == PAGER_HISTORY && (user.getCallAudio() || user.getCallVideo()))
          fabNewCall.show();
        else
          fabNewCall.hide();

        if (position == PAGER_CHAT) fabNewChat.show();
        else fabNewChat.hide();

        if (position == PAGER_MEETINGS && user.getMeetingManage()) fabNewMeeting.show();
        else fabNewMeeting.hide();

        // Visiting the meetings tab marks pending invitations as seen and clears its badge.
        if (position == PAGER_MEETINGS && newInvitations > 0) {
          newInvitations = 0;
          updateInvitationsCount();
        }

        // Search is hidden on history, any chat selection is dropped on page change, and the
        // filter item is meetings-only. The saved position is what initPagerUi and
        // onPrepareOptionsMenu read back later.
        if (searchManager != null) searchManager.setVisible(position != PAGER_HISTORY);
        if (!selectedChats.isEmpty()) onSelectedChatReset();
        if (filterButton != null) filterButton.setVisible(position == PAGER_MEETINGS);

        application.savePreference("latest_main_tab_selected", position);
      }

      @Override
      public void onPageScrollStateChanged(int state)
      {
        // Not used
      }
    };
  }

  public static String getRegistrationId()
  {
    return registrationId;
  }

  private SearchFieldInterface getSearchInterface()
  {
    // On every search change both lists reload page 1 whenever the current tab is not history, so
    // typing on the chats tab also reloads meetings with the current recordings filter.
    return (filter) -> {
      if (chatsFragment != null && pagerView.getCurrentItem() != PAGER_HISTORY)
        chatsFragment.loadItems(1, filter);
      if (meetingFragment != null && pagerView.getCurrentItem() != PAGER_HISTORY)
        meetingFragment.loadItems(1, filterRecordings, filter);
    };
  }

  private void handleIncomingContent(final Intent intent)
  {
    // Dispatches on the shared MIME type: plain text, the generic image type, or one listed in
    // Image.SUPPORTED_MIME. The hint toast appears when any pending share exists, including one
    // stored earlier and not yet used.
    String type = intent.getType();

    if ("text/plain".equals(type))
      handleIncomingText(intent);
    else if ("image/*".equals(type) || Arrays.asList(Image.SUPPORTED_MIME).contains(type))
      handleIncomingImage(intent);
    else
      warningError(getString(R.string.content_not_supported));

    if (sharedText != null || sharedImage != null)
      StyledToast.make(this, getString(R.string.content_chat_select), Toast.LENGTH_LONG, StyledToast.STYLE_PRIMARY, false).show();
  }

  private void handleIncomingImage(final Intent intent)
  {
    // A share without a stream URI shows a warning and leaves any earlier pending content
    // unchanged.
    Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);

    if (image == null)
      warningError(getString(R.string.content_chat_error_image));
    else sharedImage = image;
  }

  private void handleIncomingText(final Intent intent)
  {
    // Missing text shows a warning and keeps whatever was pending before.
    String text = intent.getStringExtra(Intent.EXTRA_TEXT);

    if (text == null)
      warningError(getString(R.string.content_chat_error_image));
    else sharedText = text;
  }

  private void initActionBar()
  {
    // The toggle links the drawer to the toolbar's navigation icon; syncState makes that icon
    // match whether the drawer is currently open.
    setSupportActionBar(toolbar);
    ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
      this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
    );

    drawer.addDrawerListener(toggle);
    toggle.syncState();

    ActionBar supportActionBar = getSupportActionBar();
    // The search manager must exist before initPagerUi, which hands it to each fragment.
    if (supportActionBar != null)
      searchManager = new SearchFieldActivity(this, supportActionBar, getSearchInterface(), null);

    // Both banners start hidden; the network callbacks and the back-to-call logic show them later.
    backToCall.setVisibility(View.GONE);
    networkUnavailableView.setVisibility(View.GONE);
  }

  private void initFCM()
  {
    // The listeners are bound to the activity, so they are dropped when it stops. On success the
    // token is kept statically and sent to the server with the device info.
    FirebaseMessaging.getInstance()
      .getToken()
      .addOnSuccessListener(
        this,
        instanceIdResult -> {
          registrationId = instanceIdResult;
          application.sendDeviceInfo(new Device(instanceIdResult));
        }
      )
      .addOnCanceledListener(this, () -> warningError("initFCM canceled"))
      .addOnFailureListener(this, exception -> warningError("initFCM fail: " + exception.getMessage()));
  }

  private void initNavigationUi()
  {
    navigationView.setNavigationItemSelectedListener(this);

    // Drawer items follow the feature flags; password change appears only for non-guest users
    // whose password_change preference is set.
    View headerView = navigationView.getHeaderView(0);
    Menu menu = navigationView.getMenu();

    ((TextView) headerView.findViewById(R.id.user)).setText(user.getFullName());

    menu.findItem(R.id.nav_chat).setVisible(user.getChat());
    menu.findItem(R.id.nav_meetings).setVisible(user.getMeetingParticipate());
    menu.findItem(R.id.nav_password).setVisible(
      !user.isGuest() && application.getPreference("password_change", false)
    );

    // The presence views are captured here before updatePresenceUi, which writes to them, and
    // later broadcast handlers rely on them too.
    presenceImageView = headerView.findViewById(R.id.presence_image);
    presenceMessageView = headerView.findViewById(R.id.presence_message);

    updatePresenceUi(user.toContact());

    // presenceManage has three states: null hides the whole presence area, true shows the icon
    // with the edit indicator, and false hides the icon but keeps the message with the
    // phone-signal indicator.
    if (user.getPresenceManage() == null) {
      presenceImageView.setVisibility(View.GONE);
      presenceMessageView.setVisibility(View.GONE);
    } else if (user.getPresenceManage()) {
      presenceImageView.setVisibility(View.VISIBLE);
      presenceMessageView.setCompoundDrawablesWithIntrinsicBounds(
        0, 0, R.drawable.status_action, 0
      );
    } else {
      presenceImageView.setVisibility(View.GONE);
      presenceMessageView.setCompoundDrawablesWithIntrinsicBounds(
        0, 0, R.drawable.phone_signal, 0
      );
    }
  }

  private void initPagerUi()
  {
    // pages counts the tabs actually added and becomes the offscreen limit, so every tab's
    // fragment stays alive while switching.
    int pages = 1;
    // The indices are static: a user signed in before in this process may have swapped them.
    PAGER_CHAT = 1;
    PAGER_MEETINGS = 2;

    mFragmentPagerAdapter pagerAdapter = new mFragmentPagerAdapter(getSupportFragmentManager());
    pagerAdapter.addFragment(new HistoryFragment(), getString(R.string.menu_history), PAGER_HISTORY);

    if (user.getChat()) {
      pages++;

      chatsFragment = new ChatsFragment();

      if (searchManager != null) chatsFragment.setSearchManager(searchManager);

      pagerAdapter.addFragment(chatsFragment, getString(R.string.menu_chat), PAGER_CHAT);
    }

    if (user.getMeetingParticipate()) {
      pages++;

      if (!user.getChat()) {
        // These indices are static, so the swap lasts until this method runs again. Everything
        // that reads PAGER_CHAT or PAGER_MEETINGS must do so at call time, after this method has
        // run.
        PAGER_MEETINGS = 1;
        PAGER_CHAT = 2;
      }

      meetingFragment = new MeetingFragment();
      if (searchManager != null) meetingFragment.setSearchManager(searchManager);

      pagerAdapter.addFragment(meetingFragment, getString(R.string.menu_meeting), PAGER_MEETINGS);
    }

    // Tabs are added before the adapter is attached, and setupWithViewPager then builds one tab
    // per adapter page using its titles, which is why it runs after setAdapter.
    pagerAdapter.notifyDataSetChanged();

    pagerView.setAdapter(pagerAdapter);
    pagerView.setOffscreenPageLimit(pages);
    ViewPager.OnPageChangeListener pagerListener = getPagerListener();
    pagerView.addOnPageChangeListener(pagerListener);
    tabView.setupWithViewPager(pagerView);

    // Restores the saved tab; a saved value of 3 with fewer than three pages falls back to
    // history, for example 2 pages and saved 3 gives 0.
    int latestSelectedTab = application.getPreference("latest_main_tab_selected", 0);
    if (pages < 3 && latestSelectedTab == 3) latestSelectedTab = 0;

    pagerView.setCurrentItem(latestSelectedTab);
    // A pager already on that page reports no selection, so the page's rules are applied here too.
    pagerListener.onPageSelected(pagerView.getCurrentItem());
  }

  private void initUi()
  {
    // The action bar goes first because initPagerUi passes its search manager to the fragments;
    // the navigation header goes before the pager.
    initActionBar();
    initNavigationUi();
    initPagerUi();
  }

  private void onBackButtonPressed()
  {
    // Any pending share is discarded on every back press, then exactly one step runs: clear the
    // selection, close the drawer, clear and close search, or finish.
    sharedText = null;
    sharedImage = null;

    if (!selectedChats.isEmpty())
      onSelectedChatReset();
    else if (drawer.isDrawerOpen(GravityCompat.START))
      drawer.closeDrawer(GravityCompat.START);
    else if (searchManager != null && searchManager.isSearchOpened()) {
      searchManager.setSearchText(null);
      searchManager.close();
    } else finish();
  }

  private void onSelectedChatReset()
  {
    // The selection list is cleared only when a chats fragment exists. The silence items are
    // hidden and search visibility follows the last selected page.
    if (chatsFragment != null) {
      chatsFragment.unselectItems();
      selectedChats.clear();
    }
    if (chatSilenceOffButton != null) chatSilenceOffButton.setVisible(false);
    if (chatSilenceOnButton != null) chatSilenceOnButton.setVisible(false);
    if (searchManager != null) searchManager.setVisible(currentPagerItem != PAGER_HISTORY);
  }

  private boolean selectedChatsContains(final ContactGroup contactGroup)
  {
    // Matches by group id rather than object identity, so a fresh ContactGroup for an already
    // selected chat counts as present.
    for (int i = 0; i < selectedChats.size(); i++)
      if (selectedChats.get(i).getGroup().getId().equals(contactGroup.getGroup().getId()))
        return true;

    return false;
  }

  @SuppressLint("CheckResult")
  private void setPresence(final @Presence.Status String status)
  {
    // Sends the new presence; the cached user and the header change only after the server replies,
    // and errors are printed and passed to checkApiFailure.
    ServiceFactory.createPresenceService()
      .presence(status)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError(Throwable::printStackTrace)
      .subscribe(
        response -> {
          user.setPresence(status);

          updatePresenceUi(user.toContact());

          StyledToast.make(this, getString(R.string.data_saved), Toast.LENGTH_LONG, StyledToast.STYLE_SECONDARY, false).show();
        },
        application::checkApiFailure
      );
  }

  @SuppressLint("CheckResult")
  private void setStatusMessage(final String statusMessage)
  {
    // Same flow as setPresence; an empty string is what the delete-message menu item sends to
    // clear the status.
    ServiceFactory.createPresenceService()
      .status(statusMessage)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .doOnError(Throwable::printStackTrace)
      .subscribe(
        response -> {
          user.setStatusMessage(statusMessage);

          updatePresenceUi(user.toContact());

          StyledToast.make(this, getString(R.string.data_saved), Toast.LENGTH_LONG, StyledToast.STYLE_SECONDARY, false).show();
        },
        application::checkApiFailure
      );
  }

  private void showMessagesActivity(final String groupId, final View view)
  {
    // Loads the group before opening the chat. Failures are retried through RetryWithDelay(2,
    // 2000).
    showProgressBar();

    Disposable disposable = ServiceFactory.createGroupService()
      .get(groupId)
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .retryWhen(new RetryWithDelay(2, 2000))
      .timeout(
        10,
        TimeUnit.SECONDS,
        observer -> runOnUiThread(
          () -> {
            hideProgressBar();

            // The message depends on whether the current connection counts as fast, to tell a
            // plain failure from an unstable link.
            int errorMessage = ConnectivityChecker.isConnectedFast(MainActivity.this) ?
              R.string.error_connection :
              R.string.error_connection_unstable;

            Snackbar.make(view, errorMessage, Snackbar.LENGTH_SHORT)
              .setActionTextColor(Color.YELLOW)
              .setAction(R.string.refresh, clickedView -> showMessagesActivity(groupId, view))
              .show();
          }
        )
      )
      .doOnTerminate(this::hideProgressBar)
      .subscribe(
        group -> {
          // Launched through messagesResultLauncher so that returning from the chat resets its
          // unread count.
          Intent intent = new Intent(this, MessagesActivity.class);
          intent.putExtras(MessagesActivity.getBundle(group, null, null));
          messagesResultLauncher.launch(intent);
        },
        application::checkApiFailure
      );

    // Kept in the composite so the request is disposed with the activity.
    mCompositeDisposable.add(disposable);
  }

  private void updateChatsWithNewMessagesCount()
  {
    // The badge follows the current chat index; nothing changes when that tab has no badge view or
    // chats are disabled.
    TabLayoutBadgedView badgeView = tabView.getTabCustomViewAt(PAGER_CHAT);

    if (badgeView != null && chatsFragment != null)
      badgeView.setTabCount(chatsFragment.getChatsWithNewMessagesCount());
  }

  private void updateInvitationsCount()
  {
    TabLayoutBadgedView badgeView = tabView.getTabCustomViewAt(PAGER_MEETINGS);

    if (badgeView != null) badgeView.setTabCount(newInvitations);
  }

  private void updatePresenceUi(final Contact contact)
  {
    // Icon and default label come from the presence value; a non-empty status message replaces the
    // label.
    @DrawableRes int resIcon = App.getPresenceIcon("idle", contact.getPresence());
    @StringRes int resText = App.getPresenceText("idle", contact.getPresence());

    presenceImageView.setImageDrawable(ContextCompat.getDrawable(this, resIcon));
    if (contact.getStatusMessage().isEmpty())
      presenceMessageView.setText(resText);
    else presenceMessageView.setText(contact.getStatusMessage());
  }

  private void updateSnackbarIgnoreCalls()
  {
    // While calls are being ignored an indefinite snackbar stays up; its details action opens
    // IgnoreCallsActivity through a launcher whose result runs this method again. When ignoring
    // has ended, an existing snackbar is dismissed.
    if (application.mustIgnoreCalls()) {
      String snackBarText = getString(R.string.calls_ignored);

      if (ignoreSnackbar == null) {
        ignoreSnackbar = Snackbar.make(mainView, snackBarText, Snackbar.LENGTH_INDEFINITE);
        ignoreSnackbar.addCallback(
          new Snackbar.Callback()
          {
            @Override
            public void onDismissed(Snackbar transientBottomBar, int event)
            {
              ignoreSnackbar = null;
            }
          }
        );
      }

      ignoreSnackbar.setText(snackBarText);
      ignoreSnackbar.setActionTextColor(Color.YELLOW);
      ignoreSnackbar.setAction(
        R.string.details,
        view -> {
          Intent intent = new Intent(this, IgnoreCallsActivity.class);
          ignoreCallsResultLauncher.launch(intent);
        }
      );
      ignoreSnackbar.show();
    } else if (ignoreSnackbar != null) ignoreSnackbar.dismiss();
  }

  private void userStatusMessageDialog()
  {
    // A multi-line field prefilled with the current status; OK hands the text to setStatusMessage,
    // so the header changes only after the server accepts it.
    final EditText edittext = new EditText(this);
    edittext.setLayoutParams(
      new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1
      )
    );
    edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
    edittext.setText(user.getStatusMessage());
    edittext.setHorizontalScrollBarEnabled(true);
    edittext.setVerticalScrollBarEnabled(true);
    edittext.setSingleLine(false);
    edittext.setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    edittext.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    edittext.setText(user.getStatusMessage());

    AlertDialogWrapper.getDialog(this, hasDarkTheme)
      .setTitle(R.string.data_status_message)
      .setView(edittext)
      .setNeutralButton(android.R.string.cancel, null)
      .setPositiveButton(
        android.R.string.ok,
        (dialog, which) -> {
          setStatusMessage(edittext.getText().toString());
          dialog.cancel();
        }
      )
      .show();
  }

  @Override
  public void bindView()
  {
    // Every init method and handler reads these fields, so the views must be bound before initUi
    // runs.
    backToCall = findViewById(R.id.back_to_call);
    drawer = findViewById(R.id.drawer_layout);
    fabNewCall = findViewById(R.id.fab_new_call);
    fabNewChat = findViewById(R.id.fab_new_chat);
    fabNewMeeting = findViewById(R.id.fab_new_meeting);
    mainView = findViewById(R.id.main_view);
    navigationView = findViewById(R.id.nav_view);
    networkUnavailableView = findViewById(R.id.network_unavailable);
    pagerView = findViewById(R.id.pager_view);
    tabView = findViewById(R.id.tab_view);
    toolbar = findViewById(R.id.toolbar);
  }

  public void onAvatarClick(View view) {}

  public void onBackToCallClick(View view) {}

  @Override
  public void onChatDeselect(final ContactGroup contactGroup, final View checkView)
  {
    // Only the first entry with the same group id is removed, and the flag is cleared on the
    // object that was passed in.
    for (int i = 0; i < selectedChats.size(); i++)
      if (selectedChats.get(i).getGroup().getId().equals(contactGroup.getGroup().getId())) {
        selectedChats.remove(i);
        contactGroup.setSelected(false);

        break;
      }

    checkView.setVisibility(View.GONE);

    // Leaving selection mode hides both silence items and brings search back.
    if (selectedChats.isEmpty()) {
      if (chatSilenceOnButton != null) chatSilenceOnButton.setVisible(false);
      if (chatSilenceOffButton != null) chatSilenceOffButton.setVisible(false);
      if (searchManager != null) searchManager.setVisible(true);
    }
  }

  @Override
  public void onChatInteraction(final ContactGroup contactGroup, final View checkView)
  {
    // In selection mode a tap toggles selection. Otherwise the pending share is copied and cleared
    // before opening the chat, so it is delivered once.
    if (!selectedChats.isEmpty()) {
      if (contactGroup.isSelected()) onChatDeselect(contactGroup, checkView);
      else onChatSelect(contactGroup, checkView);
    } else {
      String text = sharedText;
      Uri image = sharedImage;
      sharedText = null;
      sharedImage = null;

      super.onChatInteraction(contactGroup, text, image);
    }
  }

  @Override
  public void onChatSelect(final ContactGroup contactGroup, final View checkView)
  {
    // Duplicates are skipped by group id. The silence items reflect the chat tapped last, not the
    // whole selection.
    if (!selectedChatsContains(contactGroup)) {
      contactGroup.setSelected(true);

      selectedChats.add(contactGroup);
    }

    checkView.setVisibility(View.VISIBLE);

    if (chatSilenceOnButton != null) chatSilenceOnButton.setVisible(!contactGroup.isSilenced());
    if (chatSilenceOffButton != null) chatSilenceOffButton.setVisible(contactGroup.isSilenced());
    if (searchManager != null) searchManager.setVisible(false);
  }

  @Override
  public void onContactInteraction(final Contact contact)
  {
    super.onContactInteraction(contact);
  }

  @Override
  public void onContactInteraction(final ContactGroup contactGroup)
  {
    try {
      // Uses the first participant as the contact and copies the group's phone state and presence
      // onto it; any failure, such as an empty list or a participant that is not a Contact, is
      // logged and nothing opens.
      Contact contact = (Contact) contactGroup.getGroup().getParticipants().get(0);
      contact.setPhoneState(contactGroup.getPhoneState());
      contact.setPresence(contactGroup.getPresence());

      super.onContactInteraction(contact);
    } catch (Exception e) {
      Timber.w("Participant not found in this group");
    }
  }

  @Override
  public void onContactInteraction(final History history)
  {
    // An outgoing call to a number with no company contact id but with an image URI is treated as
    // an address-book contact; every other entry opens the company contact.
    if (
      history.getCallType() != null &&
        history.getCallType().equals("placed") &&
        history.getContactId().isEmpty() &&
        !history.getImage().isEmpty()
    ) {
      // The phone contact id is the second path segment of the image uri
      String phoneContactId = Uri.parse(history.getImage()).getPathSegments().get(1);

      if (phoneContactId != null)
        showPhoneContact(phoneContactId);
      else
        AlertDialogWrapper.getDialog(this, hasDarkTheme)
          .setMessage(2132017381)
          .setPositiveButton(android.R.string.ok, null)
          .show();
    } else showCompanyContact(history.toContact(), mainView);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_main);
    // Migrations run before the user check, so they also run when nobody is signed in.
    executeAppUpdate();

    user = getCurrentUser();
    selectedChats = new ArrayList<>();

    if (user != null) {
      initUi();
      initFCM();

      IntentFilter filter = new IntentFilter();
      filter.addAction("event.main_activity.CHATS_REFRESHED");
      filter.addAction("event.main_activity.CHATS_UPDATED");
      filter.addAction("event.main_activity.MEETING_UPDATED");
      filter.addAction("event.presence.PHONE_STATE_CHANGED");
      filter.addAction("event.presence.PHONE_STATE_RESET");
      filter.addAction("event.presence.USER_PRESENCE_CHANGED");
      filter.addAction("event.presence.USER_PRESENCE_RESET");

      // App events go through the local broadcast manager, while the system locale broadcast needs
      // a context registration.
      broadcastManager.registerReceiver(receiver, filter);

      IntentFilter filterLocale = new IntentFilter();
      filterLocale.addAction(Intent.ACTION_LOCALE_CHANGED);
      registerReceiver(receiverLocale, filterLocale);

      receiverRegistered = true;

      checkAppUpgrade();

      // Each creation with a user counts as one access; checkAppReview reads this counter.
      int currentAccess = application.getPreference("number_of_access", 0);
      application.savePreference("number_of_access", currentAccess + 1);

      // If chat messages are still waiting to be sent, the chat service is started to deliver
      // them.
      if (user.getChat() && ChatManager.isMessageWaiting(this))
        ChatManager.startChatService(this);
    }

    // The back callback is registered even without a user, so back still works on an empty screen.
    getOnBackPressedDispatcher().addCallback(
      new OnBackPressedCallback(true)
      {
        @Override
        public void handleOnBackPressed()
        {
          onBackButtonPressed();
        }
      }
    );
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater menuInflater = getMenuInflater();

    // Search and meeting items exist only when there is a search manager; the chat selection items
    // are always inflated.
    if (searchManager != null) {
      searchManager.onCreateOptionsMenu(menu);
      menuInflater.inflate(R.menu.menu_meetings, menu);
    }

    menuInflater.inflate(R.menu.menu_chat_long_click_start, menu);
    menuInflater.inflate(R.menu.menu_chat_long_click_end, menu);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
  {
    // Both receivers are unregistered only when onCreate registered them; the launchers are
    // released on every destroy.
    if (receiverRegistered) {
      broadcastManager.unregisterReceiver(receiver);
      unregisterReceiver(receiverLocale);
    }

    chatSilencedResultLauncher.unregister();
    ignoreCallsHandler.removeCallbacksAndMessages(null);
    ignoreCallsResultLauncher.unregister();
    messagesResultLauncher.unregister();

    super.onDestroy();
  }

  @Override
  public void onGroupInteraction(final ContactGroup contactGroup)
  {
    showGroupDetails(contactGroup.getGroup(), mainView);
  }

  @Override
  public void onHistoryInteraction(final History history)
  {
    @DrawableRes int icon;
    int duration = history.getDuration();
    String message = "";
    AlertDialog.Builder dialog = AlertDialogWrapper.getDialog(this, hasDarkTheme);

    // Builds one dialog per history type. For calls the message reads "<status> (<human start
    // time>)", plus a destination line when one is set, a recordings button when recordings exist
    // for the call id, and a button that calls back with the same media.
    switch (history.getType()) {
      case "call":
        String callStatus = getCallStatus(history);
        int callReaction = history.getVideo() ?
          R.string.data_video_call :
          R.string.data_audio_call
        ;

        icon = hasDarkTheme ?
          history.getVideo() ? R.drawable.video_call_white : R.drawable.call_white :
          history.getVideo() ? R.drawable.video_call : R.drawable.call
        ;
        message = callStatus.concat(" (")
          .concat(DateFormatter.getHuman(this, history.getStartTime(), getLocale()))
          .concat(")");

        Destination destination = history.getDestination();
        if (destination != null && !destination.getValue().isEmpty())
          message = message.concat("\n").concat(history.getDestination().getValue());

        List recordings = RecorderManager.getRecordings(this, history.getCallId());
        if (!recordings.isEmpty())
          dialog.setNegativeButton(
            R.string.recordings,
            (d, which) -> {
              Intent intent = new Intent(this, RecordingsDialog.class);
              intent.putExtras(RecordingsDialog.getBundle(recordings));
              startActivity(intent);
            }
          );

        dialog.setPositiveButton(
          callReaction, (d, which) -> startCallActivity(history.toParticipant(), history.getVideo())
        );

        break;
      case "conference":
        icon = hasDarkTheme ? R.drawable.conference_call_white : R.drawable.conference_call;

        // A closed conference shows only a notice; an open one gets details and join actions built
        // from its room id.
        if (history.getClosed()) {
          message = getString(R.string.call_conference_notice_ended);
          dialog.setPositiveButton(android.R.string.ok, null);
        } else {
          final Invitation invitation = new Invitation();
          invitation.setRoomId(history.getRoomId());

          message = String.format(
            getString(R.string.data_meeting_message), DateFormatter.getHuman(this, history.getStartTime(), getLocale())
          );

          dialog.setNegativeButton(
            R.string.details,
            (d, which) -> showInvitation(invitation.getRoomId(), mainView)
          );
          dialog.setPositiveButton(
            R.string.join,
            (d, which) -> startConferenceActivity(invitation)
          );
        }

        break;
      default:
        icon = 2131230995;
        break;
    }

    // Talk time is appended for any type whose duration is positive, formatted from seconds.
    if (duration > 0)
      message = message
        .concat("\n")
        .concat(
          String.format(
            getString(R.string.data_talk_time),
            DateFormatter.getTimeFromSeconds(history.getDuration())
          )
        );

    dialog.setTitle(history.getTitle());
    dialog.setIcon(icon);
    dialog.setNeutralButton(android.R.string.cancel, null);
    dialog.setMessage(message);
    dialog.show();
  }

  @Override
  public void onInvitationsCalendarInteraction(final Invitation invitation)
  {
    super.onInvitationsCalendarInteraction(invitation);
  }

  @Override
  public void onInvitationsInteraction(final Invitation invitation)
  {
    super.onInvitationsInteraction(invitation);
  }

  @Override
  public void onInvitationsParticipantsInteraction(final List<Participant> party, final View view)
  {
    Intent intent = new Intent(this, ParticipantsDialog.class);
    intent.putExtras(ParticipantsDialog.getBundle(party));
    startActivity(intent);
  }

  @Override
  public void onInvitationsShareInteraction(final Invitation invitation)
  {
    SharingManager.shareMeeting(this, invitation, getLocale());
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item)
  {
    int id = item.getItemId();

    // History uses position 0 directly, while chats and meetings use the current indices. The
    // about item leaves the drawer open, and logout closes it only after confirmation.
    if (id == R.id.nav_history) {
      pagerView.setCurrentItem(0);
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_call) {
      startActivity(new Intent(this, ContactsActivity.class));
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_chat) {
      pagerView.setCurrentItem(PAGER_CHAT);
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_meetings) {
      pagerView.setCurrentItem(PAGER_MEETINGS);
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_settings) {
      startActivity(new Intent(this, SettingsActivity.class));
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_diagnostics) {
      startActivity(new Intent(this, DiagnosticsActivity.class));
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_about) {
      PlayStoreManager.goToPlayStore(this);
    } else if (id == R.id.nav_password) {
      startActivity(new Intent(this, PasswordChangeActivity.class));
      drawer.closeDrawer(GravityCompat.START);
    } else if (id == R.id.nav_logout)
      AlertDialogWrapper.getDialog(this, hasDarkTheme)
        .setTitle(R.string.update_title)
        .setMessage(R.string.logout_confirm)
        .setIcon(R.drawable.logout)
        .setNeutralButton(android.R.string.no, null)
        .setPositiveButton(
          android.R.string.yes,
          (dialog, which) -> {
            drawer.closeDrawer(GravityCompat.START);
            logout();
          }
        )
        .show();

    // Returning true marks the item as handled for every id.
    return true;
  }

  @Override
  protected void onNetworkAvailable()
  {
    super.onNetworkAvailable();

    // Hides the offline banner and tries to send chat messages queued while offline.
    if (networkUnavailableView != null) networkUnavailableView.setVisibility(View.GONE);

    ChatManager.sendWaitingMessages(this);
  }

  @Override
  public void onNetworkUnavailable()
  {
    super.onNetworkUnavailable();

    if (networkUnavailableView != null) networkUnavailableView.setVisibility(View.VISIBLE);
  }

  public void onNewCallClick(View view)
  {
    startActivity(new Intent(this, ContactsActivity.class));
  }

  public void onNewChatClick(View view)
  {
    // Guests get the evaluation-mode alert instead of the contact picker.
    if (user.isGuest())
      showEvaluationModeAlert();
    else {
      Intent intent = new Intent(this, ChatContactsActivity.class);
      intent.putExtra("next", true);

      startActivity(intent);
    }
  }

  @Override
  protected void onNewIntent(final Intent intent)
  {
    // Also invoked from onStart with the launch intent. Each view action switches to its tab and
    // clears the notifications listed for it; without a user only a warning appears.
    super.onNewIntent(intent);

    String action = intent.getAction();
    if (action == null) return;

    if (user == null) {
      warningError(getString(R.string.data_fetch_failed));
      return;
    }

    switch (action) {
      case "event.main_activity.OPEN_SETTINGS":
        Intent intentSettings = new Intent(this, SettingsActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP reuses a settings screen already in the stack instead of
        // stacking a new one.
        intentSettings.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intentSettings);
        break;
      case "event.main_activity.VIEW_HISTORY":
        pagerView.setCurrentItem(PAGER_HISTORY);

        application.clearNotifications("10003");
        application.clearNotifications("10001");
        application.clearNotifications("10002");
        break;
      case "event.main_activity.VIEW_CHAT":
        pagerView.setCurrentItem(PAGER_CHAT);
        break;
      case "event.main_activity.VIEW_MEETINGS":
        pagerView.setCurrentItem(PAGER_MEETINGS);

        application.clearNotifications("10009");
        application.clearNotifications("10007");
        application.clearNotifications("10008");
        break;
      case "event.main_activity.OPEN_CHAT":
        pagerView.setCurrentItem(PAGER_CHAT);

        application.clearNotifications("10006");
        application.clearNotifications("10004");
        application.clearNotifications("10005");

        // OPEN_CHAT also loads and opens the named group when the intent carries a group_id.
        String groupId = intent.getStringExtra("group_id");

        if (groupId != null) showMessagesActivity(groupId, mainView);

        break;
      // Shared content is routed to the chats tab and stored until the user picks a chat.
      case Intent.ACTION_SEND:
        pagerView.setCurrentItem(PAGER_CHAT);

        application.clearNotifications("10006");
        application.clearNotifications("10004");
        application.clearNotifications("10005");

        handleIncomingContent(intent);

        break;
    }
  }

  public void onNewInviteClick(View view)
  {
    if (user.isGuest())
      showEvaluationModeAlert();
    else {
      // Opens the meeting editor with an empty invitation for a new meeting.
      Invitation invitation = new Invitation();
      Intent intent = new Intent(this, MeetingEditActivity.class);
      intent.putExtras(MeetingEditActivity.getBundle(invitation));
      startActivity(intent);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    if (searchManager != null && item.getItemId() == R.id.search_icon) {
      if (!searchManager.isSearchOpened()) searchManager.open();

      return true;
    }

    // Toggling the filter swaps the icon and reloads meetings from page 1 with the current search
    // text.
    if (searchManager != null && item.getItemId() == R.id.action_filter) {
      filterRecordings = !filterRecordings;

      item.setIcon(AppCompatResources.getDrawable(this, filterRecordings ?
        R.drawable.filter_on :
        R.drawable.filter_off
      ));

      if (meetingFragment != null) {
        meetingFragment.setFilter(filterRecordings);
        meetingFragment.loadItems(1, filterRecordings, searchManager.getSearchText());
      }

      return true;
    }

    // Opens the silence screen for the current selection; its result updates the list and resets
    // the selection.
    if (item.getItemId() == R.id.action_chat_silence) {
      if (!selectedChats.isEmpty()) {
        Intent intent = new Intent(this, ChatSilencedActivity.class);
        intent.putExtras(ChatSilencedActivity.getBundle(selectedChats));

        chatSilencedResultLauncher.launch(intent);
      }

      return true;
    }

    if (item.getItemId() == R.id.action_chat_silence_off) {
      // Unsilences every item the fragment marks as selected, both in local storage and in the
      // list, then leaves selection mode.
      if (!selectedChats.isEmpty() && chatsFragment != null) {
        for (ContactGroup contactGroup : chatsFragment.getItems())
          if (contactGroup.isSelected()) {
            ChatManager.removeSilenced(this, contactGroup.getGroup().getId());
            chatsFragment.updateSilenced(contactGroup.getGroup().getId(), false);
          }

        onSelectedChatReset();
      }

      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu)
  {
    if (searchManager != null) {
      searchManager.onPrepareOptionsMenu(menu);

      // Visibility follows the saved tab preference rather than asking the pager, and the filter
      // item is captured for the page listener.
      int latestSelectedTab = application.getPreference("latest_main_tab_selected", 0);
      searchManager.setVisible(latestSelectedTab != PAGER_HISTORY);

      filterButton = menu.findItem(R.id.action_filter);
      filterButton.setVisible(latestSelectedTab == PAGER_MEETINGS);
    }

    // Both silence items start hidden on every menu preparation; onChatSelect shows the right one
    // again.
    chatSilenceOnButton = menu.findItem(R.id.action_chat_silence);
    chatSilenceOffButton = menu.findItem(R.id.action_chat_silence_off);

    if (chatSilenceOnButton != null) chatSilenceOnButton.setVisible(false);
    if (chatSilenceOffButton != null) chatSilenceOffButton.setVisible(false);

    return super.onPrepareOptionsMenu(menu);
  }

  public void onPresenceClick(View view)
  {
    // Without presence management the click only edits the status message.
    if (!user.getPresenceManage()) {
      userStatusMessageDialog();
      return;
    }

    PopupMenu popup = new PopupMenu(this, view);
    popup.inflate(R.menu.menu_presence);
    popup.setForceShowIcon(true);

    popup.setOnMenuItemClickListener(
      item -> {
        int id = item.getItemId();

        if (id == R.id.available) setPresence("available");
        else if (id == R.id.away) setPresence("away");
        else if (id == R.id.busy) setPresence("busy");
        else if (id == R.id.brb) setPresence("brb");
        else if (id == R.id.dnd) setPresence("dnd");
        else if (id == R.id.offline) setPresence("offline");
        else if (id == R.id.message) userStatusMessageDialog();
        else if (id == R.id.message_delete) setStatusMessage("");

        return true;
      }
    );

    // While there is no status message, the item at position 7 of the inflated menu is hidden.
    if (user.getStatusMessage().isEmpty())
      popup.getMenu().getItem(7).setVisible(false);

    popup.show();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // Checked on every resume because the ignore-calls state can change while the screen is away.
    if (user != null) updateSnackbarIgnoreCalls();
  }

  @Override
  protected void onStart()
  {
    super.onStart();

    if (user == null) return;
    // Asks for the push token again whenever the first request never produced one.
    if (registrationId == null) initFCM();

    checkPermissions();

    Intent intent = getIntent();

    // The launch intent's action is replayed once through onNewIntent, then cleared so a later
    // start does not repeat it.
    if (intent != null && intent.getAction() != null) {
      onNewIntent(intent);
      setIntent(null);
    }
  }
}
