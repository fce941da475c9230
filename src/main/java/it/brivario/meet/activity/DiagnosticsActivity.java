package it.brivario.meet.activity;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.karumi.dexter.listener.DexterError;

import it.brivario.meet.App;
import it.brivario.meet.BuildConfig;
import it.brivario.meet.R;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.diagnostic.PermissionsTest;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.DeviceInfo;
import it.brivario.meet.utility.PermissionsManager;
import it.brivario.meet.utility.ui.AlertDialogWrapper;

import java.util.ArrayList;

import timber.log.Timber;
import timeline.DiagnosticItem;
import timeline.DiagnosticItemAdapter;

/**
 * Runs a diagnostic test and shows its progress as six timeline rows. The row methods, endTest and
 * onError post their UI work with runOnUiThread, so they can be called from a worker thread.
 */
public final class DiagnosticsActivity extends AbstractAppActivity {

    /*  --------------------------------------------------------
        ATTRIBUTES
        -------------------------------------------------------- */

    // indicates if push notification has been fired
    public boolean pushReceived;
    // indicates if the activity is inactive (paused) and, therefore, popups should not be shown
    private static boolean inactive = true;
    // the start time (used to track execution time)
    public long startTime;
    // the last time the battery optimization alert was shown
    public long batteryOptimizationsTime;
    // the test button view
    private Button testButtonView;
    // the timeline view
    public ListView timelineView;
    // the adapter
    public ArrayAdapter<DiagnosticItem> adapter;
    // the timeline list
    private final ArrayList<DiagnosticItem> timelineList = new ArrayList<>();

    // colors
    private int colorGreen;
    private int colorRed;
    private int colorNavy;
    private int colorGray;
    private int colorOrange;

    // receives the push notifications fired during the test
    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Only the "check_notification" action sets pushReceived. Other actions are only logged. A
        // null intent or a null action goes to fatalError and stops there.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                DiagnosticsActivity.this.fatalError("NULL INTENT");
                return;
            }
            if (intent.getAction() == null) {
                DiagnosticsActivity.this.fatalError("Undefined push notification");
                return;
            }
            String action = intent.getAction();
            // The action was checked for null above, so equals cannot throw here.
            if (action.equals("check_notification")) {
                DiagnosticsActivity.this.pushReceived = true;
            } else {
                Timber.w("Unknown push notification: %s", intent.getAction());
            }
        }
    };

    /*  --------------------------------------------------------
        ERROR MANAGEMENT
        -------------------------------------------------------- */

    public void onError(DexterError error) {
        // The Dexter error reaches the user only as its toString text.
        onError(error.toString());
    }

    /**
     * The message is always logged. The dialog, the button reset and the refresh happen only while
     * the activity is resumed. While it is paused, the button stays disabled.
     */
    public void onError(final String errorMessage) {
        Timber.e(errorMessage);
        // if the page is inactive, no warning should be shown
        if (inactive) {
            return;
        }
        // regardless the type of error, listening has been stopped, therefore, the button should be re-enabled
        // we also need to hide the progress bar
        runOnUiThread(
            () -> {
                enableTestButton();
                hideProgressBar();
                // The dialog is not cancelable. The support button sends the same error text with
                // the request.
                AlertDialogWrapper.getDialog(this, hasDarkTheme)
                    .setCancelable(false)
                    .setIcon(2131230995)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(errorMessage)
                    .setNeutralButton(android.R.string.cancel, null)
                    .setPositiveButton(R.string.activity_diagnostics_button_support, (dialog, which) -> DeviceInfo.sendSupportRequest(this, errorMessage))
                    .show();
                // Rows changed by setItemError before this call are redrawn here, on the UI
                // thread.
                adapter.notifyDataSetChanged();
            }
        );
    }

    /**
     * Logs a warning and refreshes the timeline.
     * @param warningMessage The warning message.
     */
    private void onWarning(String warningMessage) {
        // Unlike onError, there is no inactive check. The test button stays disabled, so the test
        // can go on after a warning.
        Timber.w(warningMessage);
        runOnUiThread(
            () -> {
                this.hideProgressBar();
                adapter.notifyDataSetChanged();
            }
        );
    }

    /*  --------------------------------------------------------
        TEST CONTROL METHODS
        -------------------------------------------------------- */

    /*
     * Checks permissions, settings (on behalf of the user) and power optimizations.
     * At most one dialog is shown, for the first check that requires the user's action.
     */
    private void checkPermissions() {
        // Perform checks
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // The else-if chain opens a dialog only for the first check that fails. The later checks
        // run again on the next onStart or test click. So after each settings screen, the next
        // missing item is shown.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        final PermissionsManager permissionsManager = new PermissionsManager(this);
        final PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // Check for diagnostics
        if (permissionsManager.shouldCheckDiagnostics()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_diagnostics_title)
                .setMessage(R.string.dialog_diagnostics_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> permissionsManager.checkForDiagnostics(null))
                .show();
        }
        // Check for phone contacts and calls
        else if (permissionsManager.shouldCheckPhoneContactsCalls()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_permission_contact_phone_call_title)
                .setMessage(R.string.dialog_permission_contact_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The permission request is started first, and then the dialog is closed.
                    permissionsManager.checkForPhoneContactsCalls(() -> {});
                    dialog.cancel();
                })
                .show();
        }
        // Check if the data budget is enabled (Settings App)
        else if (ConnectivityChecker.isDataRestricted(this)) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_data_budget_title)
                .setMessage(R.string.dialog_data_budget_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    permissionsManager.openSettings(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS);
                    dialog.cancel();
                })
                .show();
        }
        // Check for overlays
        else if (!Settings.canDrawOverlays(this)) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_data_budget_title)
                .setMessage(R.string.dialog_permission_overlays_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    permissionsManager.openSettings(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    dialog.cancel();
                })
                .show();
        }
        // Check for power optimizations (Settings App) - not repeated until the last alert time has expired
        else if (
            powerManager != null &&
            !powerManager.isIgnoringBatteryOptimizations(getPackageName()) &&
            CacheManager.isExpired(this.batteryOptimizationsTime, 300)
        ) {
            // mark the current time
            this.batteryOptimizationsTime = System.currentTimeMillis();
            // The alert time is stored before the dialog is shown. The throttle counts from the
            // moment the alert appeared, whether or not the user taps OK.
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_data_budget_title)
                .setMessage(R.string.dialog_power_optimizations_description)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // create the intent
                    Intent intent = new Intent();
                    // With the package URI, this action opens this app's own details page.
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    // attempt to go directly to the app settings
                    try {
                        startActivity(intent);
                    }
                    // if an exception happens, display all settings
                    catch (Exception exception) {
                        Timber.w("Fallback to global settings");
                        // The same intent is reused, so the package data stays attached to the
                        // general settings request.
                        intent.setAction(Settings.ACTION_SETTINGS);
                        startActivity(intent);
                    }
                })
                .show();
        }
        // Check the alarm permission (Settings App: Android 12 or higher, API 31+)
        else if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            alarmManager != null &&
            !alarmManager.canScheduleExactAlarms()
        ) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_data_budget_title)
                .setMessage(R.string.dialog_permission_contact_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    permissionsManager.openSettings(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
                    dialog.cancel();
                })
                .show();
        }
        // Check the full-screen intent permission (Settings App: Android 14, API 34+)
        else if (
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
            !notificationManager.canUseFullScreenIntent()
        ) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(2131755011)
                .setTitle(R.string.dialog_data_budget_title)
                .setMessage(R.string.dialog_permission_contact_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    permissionsManager.openSettings(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT);
                    dialog.cancel();
                })
                .show();
        }
    }

    /**
     * Disables the test button.
     */
    private void disableTestButton() {
        // if the view has been already loaded
        if (this.testButtonView != null) {
            // The green tint and the running label mark a test in progress. enableTestButton
            // undoes both. The null check covers calls made before bindView.
            this.testButtonView.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.md_green_500)));
            this.testButtonView.setEnabled(false);
            this.testButtonView.setText(R.string.activity_diagnostics_button_running);
        }
    }

    /**
     * Enables the test button and restores the normal button text.
     */
    public void enableTestButton() {
        // if the view has been already loaded
        if (this.testButtonView != null) {
            // Restores the tint, the enabled state and the push label that disableTestButton
            // replaced.
            this.testButtonView.setBackgroundTintList(ColorStateList.valueOf(getColor(2131099673)));
            this.testButtonView.setEnabled(true);
            this.testButtonView.setText(R.string.activity_diagnostics_button_push);
        }
    }

    /**
     * Exposes the inherited broadcastManager field outside the activity.
     */
    public LocalBroadcastManager getBroadcastManager() {
        return broadcastManager;
    }

    /**
     * Hides the progress bar.
     */
    @Override
    public void hideProgressBar() {
        super.hideProgressBar();
    }

    /**
     * Shows the progress bar.
     */
    @Override
    public void showProgressBar() {
        super.showProgressBar();
    }

    /**
     * Gets the duration of the test in milliseconds.
     * The duration is compared against the timestamp taken at the beginning of the test. As such, this function should be called before a test terminates.
     * @return The formatted duration of the test in milliseconds.
     */
    private String getDuration() {
        // Gives the milliseconds since startTime. For example, startTime 1000 and now 4250 give
        // "3250" for the format string. startTime is only read here, so it must be set when the
        // test starts. If it is left at 0, the figure counts from 0.
        return String.format(getString(R.string.activity_diagnostics_timeline_row_duration), Long.toString(System.currentTimeMillis() - this.startTime));
    }

    /**
     * Gets a timeline row describing a test.
     * @param number The number of test in the sequence.
     * @param title The title of the test (e.g.: "This is a test").
     * @param text The text describing the test (e.g.: "Running this test we are able to...").
     * @return The row representing the test.
     */
    private DiagnosticItem getTestRow(int number, String title, String text) {
        // Rows are numbered from 1, so the constructor receives number - 1. resetTest reads the
        // row back with getItem(number - 1).
        DiagnosticItem item = new DiagnosticItem(number - 1);
        item.setTitle(title);
        item.setDescription(text);
        item.setDescriptionColor(this.hasDarkTheme ? getColor(R.color.md_blue_grey_50) : getColor(R.color.md_blue_grey_300));
        item.setBellowLineColor(this.colorNavy);
        item.setBellowLineSize(6);
        item.setImageSize(28);
        item.setBackgroundColor(this.colorNavy);
        item.setBackgroundSize(28);
        item.setTitleColor(this.hasDarkTheme ? getColor(R.color.md_blue_grey_700) : getColor(R.color.md_white));
        item.setDescriptionColor(this.colorGray);
        return item;
    }

    /**
     * Resets a registered test to its initial state.
     * After each new run to button click, the test view should be reset to the initial state, that is the same applied when the view was created.
     * @param number The number of the test.
     * @param testage The text describing the test.
     */
    private void resetTest(int number, String testage) {
        // update the view
        DiagnosticItem item = this.adapter.getItem(number - 1);
        // If the position is missing, nothing is changed but the list is still refreshed. A null
        // text becomes "".
        if (item != null) {
            item.setDescription(testage == null ? "" : testage);
            item.setDescriptionColor(this.colorGray);
            item.setBackgroundColor(this.colorNavy);
            item.setBellowLineColor(this.colorNavy);
            // Clears the bitmap that the setItem methods attach, so no success, warning or error
            // icon survives into a new run.
            item.setImage(null);
        }
        this.adapter.notifyDataSetChanged();
    }

    /*  --------------------------------------------------------
        PUBLIC METHODS
        -------------------------------------------------------- */

    /**
     * Ends the test and optionally shows the confirmation dialog.
     * @param showConfirmationDialog True whether the confirmation dialog should be displayed, false otherwise.
     */
    public void endTest(boolean showConfirmationDialog) {
        // if the activity is now inactive, it should not continue
        if (inactive) {
            // While paused, the test ends silently. The success dialog is not shown later, and the
            // button is not re-enabled here.
            return;
        }
        // we need to hide the progress bar
        runOnUiThread(
            () -> {
                hideProgressBar();
                // show the alternative dialog if the test was successful
                if (showConfirmationDialog) {
                    AlertDialogWrapper.getDialog(this, hasDarkTheme)
                        .setCancelable(false)
                        .setIcon(R.drawable.ic_info_blue)
                        .setTitle(R.string.activity_diagnostics_success_title)
                        .setMessage(R.string.activity_diagnostics_success_description)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
                }
            }
        );
    }

    /**
     * Marks it as successful.
     * @param item The timeline row to be marked as successful.
     */
    public void setItemSuccess(DiagnosticItem item) {
        // Appends the duration to the value from item.getDescription(). It must run before startTime is reset
        // for another test.
        item.setDescription(item.getDescription().concat(this.getDuration()));
        item.setDescriptionColor(this.colorGreen);
        item.setBackgroundColor(this.colorGreen);
        item.setBellowLineColor(this.colorGreen);
        // The bitmap is decoded again on every call.
        item.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_timeline_success_green));
        runOnUiThread(
            () -> {
                this.hideProgressBar();
                adapter.notifyDataSetChanged();
            }
        );
    }

    /**
     * Marks a row as returning with a warning.
     * @param item The timeline row to be marked as Warning.
     * @param warning The warning message to be shown as row subtext.
     */
    public void setItemWarning(DiagnosticItem item, String warning) {
        // warning must not be null, because concat is called on it. The row is updated before the
        // refresh that onWarning posts.
        item.setDescription(warning.concat(this.getDuration()));
        item.setDescriptionColor(this.colorOrange);
        item.setBackgroundColor(this.colorOrange);
        item.setBellowLineColor(this.colorOrange);
        item.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_alert_orange));
        this.onWarning(warning);
    }

    /**
     * Marks a row as returning with an error.
     * @param item The timeline row to be marked as failed.
     * @param error The error message to be shown as row subtext.
     */
    public void setItemError(DiagnosticItem item, String error) {
        // error must not be null. The row is always updated, but onError shows the dialog and
        // re-enables the button only while the activity is active.
        item.setDescription(error.concat(this.getDuration()));
        item.setDescriptionColor(this.colorRed);
        item.setBackgroundColor(this.colorRed);
        item.setBellowLineColor(this.colorRed);
        item.setImage(BitmapFactory.decodeResource(getResources(), R.drawable.ic_close_red));
        this.onError(error);
    }

    /*  --------------------------------------------------------
        LISTENERS
        -------------------------------------------------------- */

    /**
     * Binds the view to the activity attributes.
     */
    @Override
    public void bindView() {
        this.timelineView = findViewById(R.id.activity_diagnostics_timeline);
        this.testButtonView = findViewById(R.id.activity_diagnostics_button_push);
    }

    /**
     * Handles an activity creation event.
     * This initializes the layout with the appropriate methods and callbacks.
     * @param savedInstanceState The saved instance state, if the activity has been restored from its previous state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The colours must be read before the rows are built, because getTestRow copies colorNavy
        // and colorGray into each row.
        super.onCreate(savedInstanceState);
        // inflate the layout
        setContentView(R.layout.activity_diagnostics);
        // display the back button
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // bind the colors
        this.colorGreen = getColor(R.color.md_green_500);
        this.colorRed = getColor(R.color.compat_red);
        this.colorNavy = getColor(R.color.mv_deepBlue);
        this.colorGray = getColor(R.color.md_blue_grey_300);
        this.colorOrange = getColor(R.color.md_orange_600);
        // build the timeline list
        this.timelineList.add(this.getTestRow(1, getString(R.string.activity_diagnostics_timeline_permissions_title), getString(R.string.activity_diagnostics_timeline_permissions_text)));
        // The order of the rows sets the positions 0 to 5 that resetTest addresses by number. Row
        // 4 must use the same version text as its reset in onTestClick.
        this.timelineList.add(this.getTestRow(2, getString(R.string.activity_diagnostics_timeline_sip_title), getString(R.string.activity_diagnostics_timeline_sip_text)));
        this.timelineList.add(this.getTestRow(3, getString(R.string.activity_diagnostics_timeline_push_title), getString(R.string.activity_diagnostics_timeline_push_text)));
        this.timelineList.add(this.getTestRow(4, getString(R.string.activity_diagnostics_timeline_app_title), String.format(getString(R.string.activity_diagnostics_timeline_app_text), BuildConfig.VERSION_NAME)));
        this.timelineList.add(this.getTestRow(5, getString(R.string.activity_diagnostics_timeline_contact_title), getString(R.string.activity_diagnostics_timeline_contact_text)));
        this.timelineList.add(this.getTestRow(6, getString(R.string.activity_diagnostics_timeline_call_title), getString(R.string.activity_diagnostics_timeline_call_text)));
        // attach the timeline adapter
        this.adapter = new DiagnosticItemAdapter(this, 0, this.timelineList, false);
        this.timelineView.setAdapter(this.adapter);
        // log the event
        App.logEvent("mv_diagnostics");
    }

    /**
     * Handles creating the options menu.
     * @param menu The menu to be inflated.
     * @return Boolean (true if the menu has been created and displayed, false otherwise).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_all, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the device info with a support button. Every item, handled or not, still goes to
        // super.
        if (item.getItemId() == R.id.menu_copy_info) {
            String deviceInfo = DeviceInfo.getInfoString(this, null);
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(R.drawable.ic_info_blue)
                .setTitle(R.string.device_info_label)
                .setMessage(deviceInfo)
                .setNeutralButton(android.R.string.cancel, null)
                .setPositiveButton(
                    R.string.activity_diagnostics_button_support,
                    (dialog, which) -> {
                        // The support request gets null here, not the device info text shown
                        // above.
                        DeviceInfo.sendSupportRequest(this, null);
                    }
                ).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the pause event.
     */
    @Override
    protected void onPause() {
        // inactive is static, so it is shared by every instance. It starts true, so no popup
        // appears before the first onResume.
        super.onPause();
        // update the app mode
        App.setMode(AppStatus.IDLE);
        // the activity is inactive
        inactive = true;
    }

    /**
     * Handles an activity resuming.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // update the app mode
        App.setMode(AppStatus.TESTING);
        // the activity is active
        inactive = false;
    }

    /*
     * Handles an activity start event.
     * This calls for the check of the permissions.
     */
    @Override
    protected void onStart() {
        // This runs on every start. Returning from a settings screen opened by checkPermissions
        // therefore shows the next pending check.
        super.onStart();
        // handle permission checks
        this.checkPermissions();
    }

    /**
     * Handles tapping on the test button.
     * We inspect the permissions and, if all of them have been assigned, we proceed with the processing of the test, otherwise the permissions dialog is displayed.
     * @param view The view the user tapped.
     */
    public void onTestClick(View view) {
        // Only the diagnostics and contact/call permissions block the test. The settings checks in
        // checkPermissions do not.
        PermissionsManager permissionsManager = new PermissionsManager(this);
        if (!permissionsManager.shouldCheckDiagnostics() && !permissionsManager.shouldCheckPhoneContactsCalls()) {
            // disable the test button
            this.disableTestButton();
            this.timelineView.smoothScrollToPosition(0);
            // reset the tests
            this.resetTest(1, getString(R.string.activity_diagnostics_timeline_permissions_text));
            // Each row gets back the same text it was given in onCreate before PermissionsTest runs again.
            this.resetTest(2, getString(R.string.activity_diagnostics_timeline_sip_text));
            this.resetTest(3, getString(R.string.activity_diagnostics_timeline_push_text));
            this.resetTest(4, String.format(getString(R.string.activity_diagnostics_timeline_app_text), BuildConfig.VERSION_NAME));
            this.resetTest(5, getString(R.string.activity_diagnostics_timeline_contact_text));
            this.resetTest(6, getString(R.string.activity_diagnostics_timeline_call_text));
            // start the process
            runOnUiThread(() -> new PermissionsTest(this).execute());
        } else {
            // ask for the missing permissions
            this.checkPermissions();
        }
    }

}
