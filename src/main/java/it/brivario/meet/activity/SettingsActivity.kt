/*
 * Settings screen that loads stored preferences into switches and labels and writes each change
 * the user makes back to the application's preference store. onCreate sets the layout and builds
 * the default ringtone JSON. Every onStart copies the server URL and runs initUi, which reads the
 * view fields assigned in bindView, fills them and then attaches the change listeners. Handlers
 * that need a permission build a CallbackInterface holding the save step and either run it at once
 * or hand it to PermissionsManager behind an explanation dialog. Turning dark theme on or off
 * schedules MainActivity through AlarmManager and then closes the task's activities.
 */
package it.brivario.meet.activity

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.addCallback
import androidx.annotation.Dimension
import androidx.appcompat.widget.SwitchCompat

import com.google.gson.Gson

import it.brivario.meet.App
import it.brivario.meet.BuildConfig
import it.brivario.meet.R
import it.brivario.meet.model.UserRingtone
import it.brivario.meet.utility.CallbackInterface
import it.brivario.meet.utility.DefaultConfigurationManager
import it.brivario.meet.utility.PermissionsManager
import it.brivario.meet.utility.ui.AlertDialogWrapper

import java.util.concurrent.ThreadLocalRandom

import xyz.aprildown.ultimateringtonepicker.RingtonePickerDialog
import xyz.aprildown.ultimateringtonepicker.UltimateRingtonePicker.RingtonePickedListener

import xyz.aprildown.ultimateringtonepicker.UltimateRingtonePicker

import toast.StyledToast

/**
 * Views are held in nullable fields and touched through safe calls, so a layout without one of
 * these ids leaves that row unset; the switch handlers, though, dereference their own switch with
 * !! and need it bound.
 */
class SettingsActivity : AbstractAppActivity() {

    /**
     * JSON of a UserRingtone for the system default ringtone labelled with the "none" string; it
     * is the fallback for both "ringtone" and "ringtone_internal". It is set in onCreate, so it
     * already exists when initUi runs from onStart.
     */
    private var defaultRingtone: String? = null

    /**
     * Copied from serverUrl in onStart just before initUi, which dereferences it with !!.
     */
    private var currentServerUrl: String? = null

    /**
     * Row that holds the GSM switch; it is dimmed to alpha 0.5 whenever that switch is disabled
     * and restored to 1 when enabled.
     */
    private var acceptIncomingCallOnGsmView: LinearLayout? = null
    private var appVersionView: TextView? = null
    private var autoAnswerValueView: TextView? = null
    private var deviceData: TextView? = null
    private var ignoreCallsUntilView: TextView? = null
    private var ignoreCallsView: LinearLayout? = null
    private var ringtoneView: TextView? = null
    private var ringtone2View: TextView? = null
    private var serverNameView: TextView? = null
    private var switchAcceptIncomingCallOnGsmView: SwitchCompat? = null
    private var switchAutoAnswerView: SwitchCompat? = null
    private var switchChatSentSoundView: SwitchCompat? = null
    private var switchDarkThemeView: SwitchCompat? = null
    private var switchIncomingCallOrientationView: SwitchCompat? = null
    private var switchSmartwatchManagementView: SwitchCompat? = null
    private var switchSpeechView: SwitchCompat? = null
    private var switchWifiOnlyView: SwitchCompat? = null

    /**
     * Serialises the default through Gson so it has the same shape as a stored pick and can go
     * through the same fromJson path in initUi and the ringtone handlers.
     */
    private fun initEnvironment() {
        defaultRingtone = Gson().toJson(
            UserRingtone(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString(),
                getString(R.string.custom_ringtone_none))
        )
    }

    /**
     * Inizializza la UI.
     */
    private fun initUi() {
        // Server name
        if (currentServerUrl!!.contains(getString(R.string.meet_name))) {
            // When the URL contains the app's own meet_name string the field is left blank; any
            // other server shows serverName.
            serverNameView?.text = ""
        } else {
            serverNameView?.text = serverName
        }
        // se è stata caricata una configurazione, non lascio modificare il campo
        if (DefaultConfigurationManager.configurationExists(application)) {
            serverNameView?.isEnabled = false
        }

        // System night mode is used only as the default for "dark_theme"; once that preference is
        // stored, the stored value decides the switch.
        val darkTheme = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

        // load values from preferences
        switchSpeechView?.isChecked = application.getPreference("speech_recognition", true)
        switchWifiOnlyView?.isChecked = application.getPreference("wifi_only", false)
        switchDarkThemeView?.isChecked = application.getPreference("dark_theme", darkTheme)
        // -1 marks auto answer as off. The label shows tempAutoAnswerValue if one was saved in
        // this process, else the stored delay, else 2; for example stored -1 and no temp value
        // gives a label of 2 while the switch is unchecked.
        val autoAnswerDelay = application.getPreference("auto_answer_delay", -1)
        if (autoAnswerValueView != null) {
            autoAnswerValueView?.text = String.format(
                getString(R.string.auto_answer_value),
                tempAutoAnswerValue ?: (if (autoAnswerDelay >= 0) autoAnswerDelay else 2)
            )
        }

        // With a user, each switch is enabled from a user flag (chat, meetingManage, callVideo);
        // without one, every user-bound switch is disabled and the ignore-calls row is hidden. The
        // dark theme switch stays enabled in both cases.
        val user = currentUser
        if (user != null) {
            // While the connection service is on, the GSM switch is greyed out and disabled, the
            // same rule onSmartwatchManagementClick applies; the smartwatch switch mirrors this
            // check rather than reading its preference key.
            val isConnectionServiceEnabled = App.isConnectionServiceEnabled(this)
            if (isConnectionServiceEnabled) {
                acceptIncomingCallOnGsmView?.alpha = .5f
                switchAcceptIncomingCallOnGsmView?.isEnabled = false
            } else {
                acceptIncomingCallOnGsmView?.alpha = 1f
                switchAcceptIncomingCallOnGsmView?.isEnabled = true
            }
            switchAcceptIncomingCallOnGsmView?.isChecked =
                application.getPreference("accept_incoming_call_on_gsm", false)
            ignoreCallsView?.visibility = View.VISIBLE
            switchChatSentSoundView?.isChecked =
                application.getPreference("chat_sent_sound", true)
            switchChatSentSoundView?.isEnabled = user.chat
            switchAutoAnswerView?.isChecked = autoAnswerDelay >= 0
            // Orientation is stored as 1 or 2 with 1 as default; the switch is checked only for 2.
            switchIncomingCallOrientationView?.isChecked =
                application.getPreference("incoming_call_orientation", 1) == 2
            switchSmartwatchManagementView?.isEnabled = true
            switchSmartwatchManagementView?.isChecked = isConnectionServiceEnabled
            switchSpeechView?.isEnabled = user.meetingManage
            switchWifiOnlyView?.isEnabled = user.callVideo
        } else {
            acceptIncomingCallOnGsmView?.alpha = .5f
            ignoreCallsView?.visibility = View.GONE
            switchAcceptIncomingCallOnGsmView?.isEnabled = false
            switchAutoAnswerView?.isEnabled = false
            switchChatSentSoundView?.isEnabled = false
            switchIncomingCallOrientationView?.isEnabled = false
            switchSmartwatchManagementView?.isEnabled = false
            switchSpeechView?.isEnabled = false
            switchWifiOnlyView?.isEnabled = false
        }

        // device data
        if (deviceData != null) {
            // Shown as manufacturer, model, then "Android" and the release string, taken from
            // Build.
            deviceData?.text =
                String.format("%s %s - Android %s", Build.MANUFACTURER, Build.MODEL, Build.VERSION.RELEASE)
        }
        // app version
        if (appVersionView != null) {
            appVersionView?.text = String.format(getString(R.string.about_version), BuildConfig.VERSION_NAME)
        }

        // ringtones
        val ringtone1 = Gson().fromJson(
            application.getPreference("ringtone", defaultRingtone), UserRingtone::class.java
        )
        val ringtone2 = Gson().fromJson(
            application.getPreference("ringtone_internal", defaultRingtone), UserRingtone::class.java
        )
        ringtoneView?.text = ringtone1.name
        ringtone2View?.text = ringtone2.name

        // set checked listener
        switchChatSentSoundView?.setOnCheckedChangeListener { button, _ -> onChatSentSoundClick(button) }
        // Listeners are attached after the values above are loaded, so on the first pass the
        // programmatic isChecked assignments do not reach the save handlers. The auto-answer and
        // orientation switches get no listener here.
        switchDarkThemeView?.setOnCheckedChangeListener { button, _ -> onDarkThemeClick(button) }
        switchSpeechView?.setOnCheckedChangeListener { button, _ -> onSpeechClick(button) }
        switchWifiOnlyView?.setOnCheckedChangeListener { button, _ -> onWifiOnlyClick(button) }
        switchAcceptIncomingCallOnGsmView?.setOnCheckedChangeListener { button, _ -> onAcceptIncomingCallOnGsmClick(
            button
        ) }
        switchSmartwatchManagementView?.setOnCheckedChangeListener { button, _ -> onSmartwatchManagementClick(
            button
        ) }
    }

    /**
     * The dialog is closed first. Only digits are kept and an empty result becomes 2. Accepted
     * delays are 2 through 44; for example "1 5" becomes 15 and is saved, while "60" or "1" sets
     * an error and shows a warning. A value equal to the stored one writes nothing.
     */
    private fun saveAutoAnswer(di: DialogInterface, input: EditText) {
        di.cancel()
        // With no stored value auto answer is off (-1, as in initUi), so any accepted delay is a
        // change and is saved.
        val autoAnswerDelay = application.getPreference("auto_answer_delay", -1)
        var answerDelay = input.text.toString().replace("\\D".toRegex(), "")
        if (answerDelay.isEmpty()) {
            answerDelay = "2"
        }
        // After the digit filter the string is non-empty digits, so toIntOrNull fails only on
        // overflow; "99999999999" becomes Int.MAX_VALUE and is rejected by the range check.
        val delay = answerDelay.toIntOrNull() ?: Int.MAX_VALUE
        if (delay < 2 || delay >= 45) { // troppo breve o troppo lungo
            input.error = getString(R.string.error_auto_answer_delay)
            warningError(input.error as String)
        } else if (delay != autoAnswerDelay) {
            // Kept in the companion so the label in initUi shows this delay after the activity is
            // recreated within the same process.
            tempAutoAnswerValue = delay
            application.savePreference("auto_answer_delay", delay)
            if (autoAnswerValueView != null) {
                autoAnswerValueView?.text =
                    String.format(getString(R.string.auto_answer_value), delay)
            }
            App.logEvent("mv_auto_answer")
        }
    }

    /**
     * @see AppCompatActivity.onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // Back simply finishes this activity, with no extra handling before it closes.
        onBackPressedDispatcher.addCallback(this) { finish() }

        App.logEvent("mv_settings")

        // Must run here rather than in onStart, since initUi in onStart parses defaultRingtone as
        // its fallback.
        initEnvironment()
    }

    override fun bindView() {
        // findViewById returns null for an id the layout lacks, which the safe calls in initUi
        // tolerate.
        acceptIncomingCallOnGsmView = findViewById(R.id.accept_GSM_call)
        appVersionView = findViewById(R.id.app_version)
        deviceData = findViewById(R.id.device_data)
        switchAutoAnswerView = findViewById(R.id.switch_auto_answer)
        autoAnswerValueView = findViewById(R.id.auto_answer_value)
        ignoreCallsUntilView = findViewById(R.id.ignore_calls_until)
        ringtoneView = findViewById(R.id.ringtone)
        ringtone2View = findViewById(R.id.ringtone_2)
        switchChatSentSoundView = findViewById(R.id.switch_chat_sent_sound)
        switchDarkThemeView = findViewById(R.id.switch_dark_theme)
        ignoreCallsView = findViewById(R.id.ignore_calls)
        switchSmartwatchManagementView = findViewById(R.id.switch_smartwatch_management)
        switchAcceptIncomingCallOnGsmView = findViewById(R.id.switch_accept_GSM_call)
        switchIncomingCallOrientationView = findViewById(R.id.switch_incoming_call_orientation)
        serverNameView = findViewById(R.id.server_name)
        switchSpeechView = findViewById(R.id.switch_speech)
        switchWifiOnlyView = findViewById(R.id.switch_wifi_only)
    }

    /**
     * @see * android:onClick="onAcceptIncomingCallOnGsmClick"
     * @see android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged
     */
    fun onAcceptIncomingCallOnGsmClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Does nothing while the switch is disabled. isChecked is captured now, so the value saved
        // is the one at click time even when the callback runs later, after the permission dialog.
        val view = switchAcceptIncomingCallOnGsmView
        if (view!!.isEnabled) {
            val isChecked = view.isChecked

            val callback = object : CallbackInterface {
                override fun execute() {
                    application.savePreference("accept_incoming_call_on_gsm", isChecked)
                }
            }

            if (isChecked) {
                App.logEvent("mv_accept_call_on_gsm")
            }

            // Above O_MR1, that is API 28 and later, PermissionsManager decides whether to show
            // the phone accounts explanation first; its OK button hands the save callback to
            // checkForNativeCalls. On older versions the value is saved at once.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                val permissionsManager = PermissionsManager(this)
                if (permissionsManager.shouldCheckNativeCall()) {
                    AlertDialogWrapper.getDialog(this, hasDarkTheme)
                        .setCancelable(false)
                        .setTitle(R.string.phone_accounts_title)
                        .setMessage(R.string.phone_accounts_message)
                        .setPositiveButton(android.R.string.ok) { _, _ ->
                            permissionsManager.checkForNativeCalls(callback)
                        }
                        .show()
                } else {
                    callback.execute()
                }
            } else {
                callback.execute()
            }
        }
    }

    /**
     * @see * android:onClick="onAutoAnswerClick"
     */
    fun onAutoAnswerClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Checking the switch opens a delay dialog. With no stored delay the prefill default here
        // is 2, so the field shows "2". Whatever button closes the dialog, the dismiss listener
        // sets the switch from the stored delay: for example cancelling with -1 stored leaves the
        // switch unchecked.
        if (switchAutoAnswerView!!.isChecked) {
            val autoAnswerDelay = application.getPreference("auto_answer_delay", 2)
            val input = EditText(this)
            input.inputType = InputType.TYPE_CLASS_NUMBER
            input.setText(if (autoAnswerDelay >= 0) autoAnswerDelay.toString() else "2")
            input.setSingleLine()
            input.setTextSize(Dimension.SP, 20f)
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setTitle(R.string.auto_answer)
                .setMessage(R.string.auto_answer_choice)
                .setView(input)
                .setNeutralButton(android.R.string.cancel, null)
                .setOnDismissListener {
                    switchAutoAnswerView?.isChecked = application.getPreference("auto_answer_delay", -1) >= 0
                }
                .setPositiveButton(android.R.string.ok) { di, _ ->
                    saveAutoAnswer(
                        di,
                        input
                    )
                }
                .show()
        } else {
            // Unchecking stores -1, the off marker read by initUi and the dismiss listener;
            // tempAutoAnswerValue is left as it is, so the label keeps the last delay.
            application.savePreference("auto_answer_delay", -1)
        }
    }

    /**
     * @see * android:onClick="onChatSentSoundClick"
     * @see android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged
     */
    fun onChatSentSoundClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val isChecked = switchChatSentSoundView!!.isChecked
        // Saved straight from the switch, with no permission step or logging.
        application.savePreference("chat_sent_sound", isChecked)
    }

    /**
     * @see * android:onClick="onDarkThemeClick"
     * @see android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged
     */
    fun onDarkThemeClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Tells the user a restart is needed, applies the theme to this activity, stores the
        // choice and logs it.
        StyledToast.makeText(this, getString(R.string.reboot_app), Toast.LENGTH_LONG, StyledToast.INFO, false).show()
        val isChecked = switchDarkThemeView!!.isChecked

        setTheme(if (isChecked) R.style.AppThemeDarkNoActionBar else R.style.AppThemeNoActionBar)
        application.savePreference("dark_theme", isChecked)
        App.logEvent("mv_theme_dark_" + if (isChecked) "yes" else "no")

        // The OPEN_SETTINGS action is set on the intent that MainActivity receives when the alarm
        // below launches it.
        val mainIntent = Intent(this, MainActivity::class.java)
        mainIntent.action = "event.main_activity.OPEN_SETTINGS"
        // A random request code from 1 to Int.MAX_VALUE, together with FLAG_CANCEL_CURRENT, gives
        // a fresh PendingIntent each time; FLAG_IMMUTABLE is required when targeting API 31 and
        // later.
        val currentTimeMillis = ThreadLocalRandom.current().nextInt(1, Int.MAX_VALUE)
        val contentIntent = PendingIntent.getActivity(this, currentTimeMillis, mainIntent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // Indexed assignment is AlarmManager.set(type, time, operation): an RTC alarm 100 ms ahead
        // launches MainActivity, and 500 ms later finishAffinity closes this task's activities.
        // The alarm is registered first, so the launch does not depend on this activity.
        alarmManager[AlarmManager.RTC, System.currentTimeMillis() + 100] = contentIntent
        Handler(Looper.getMainLooper()).postDelayed({ finishAffinity() }, 500)
    }

    /**
     * @see * android:onClick="onIgnoreCallsClick"
     */
    fun onIgnoreCallsClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val ignoreCallsIntent = Intent(this, IgnoreCallsActivity::class.java)
        // Each tap starts the ignore-calls screen as a separate activity; onStart refreshes this
        // screen on return.
        startActivity(ignoreCallsIntent)
    }

    /**
     * @see * android:onClick="onIncomingCallOrientationClick"
     */
    fun onIncomingCallOrientationClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val view = switchIncomingCallOrientationView
        // Ignored while the switch is disabled, which initUi sets when there is no user; checked
        // stores 2, unchecked stores 1.
        if (view!!.isEnabled) {
            application.savePreference(
                "incoming_call_orientation",
                if (view.isChecked) 2 else 1
            )
        }
    }

    /**
     * @see * android:onClick="onLanguageClick"
     */
    fun onLanguageClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Opens the system language settings; the app's own language is not changed here.
        val intentLocaleSettings = Intent(Settings.ACTION_LOCALE_SETTINGS)
        startActivity(intentLocaleSettings)
    }

    /**
     * @see * android:onClick="onMakeQuestionClick"
     */
    fun onMakeQuestionClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // startActivity throws when no app can handle the URI; the error dialog then shows the
        // browser-unavailable text plus the exception message.
        try {
            val makeQuestionIntent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.make_question_uri)))
            startActivity(makeQuestionIntent)
        } catch (ex: Exception) {
            fatalError(getString(R.string.browser_unavailable) + " " + ex.message)
        }
    }

    /**
     * @see * android:onClick="onPrivacyInfoClick"
     */
    fun onPrivacyInfoClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        try {
            // The {LANGUAGE} placeholder in the resource URI is replaced with the language value
            // before parsing.
            val privacyInfoIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.privacy_info_uri).replace("{LANGUAGE}", language))
            )
            startActivity(privacyInfoIntent)
        } catch (ex: Exception) {
            fatalError(getString(R.string.browser_unavailable) + " " + ex.message)
        }
    }

    /**
     * @see * android:onClick="onRingtoneClick"
     */
    fun onRingtoneClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // The stored ringtone is preselected in the picker, and the system picker lists only
        // TYPE_RINGTONE sounds.
        val ringtone = Gson().fromJson(
            application.getPreference("ringtone", defaultRingtone), UserRingtone::class.java
        )
        val pickerConfig = UltimateRingtonePicker.Settings(
            setOf(ringtone.uri),
            systemRingtonePicker = UltimateRingtonePicker.SystemRingtonePicker(
                ringtoneTypes = setOf(RingtoneManager.TYPE_RINGTONE)
            )
        )

        val callback = object : CallbackInterface {
            override fun execute() {
                // Only the first entry of the result is used. An empty list stores null under
                // "ringtone" and shows the "none" label; a pick stores the UserRingtone as JSON,
                // the same shape initUi parses.
                RingtonePickerDialog.createEphemeralInstance(
                    pickerConfig,
                    getString(R.string.ringtone),
                    object : RingtonePickedListener {
                        override fun onRingtonePicked(ringtones: List<UltimateRingtonePicker.RingtoneEntry>) {
                            if (ringtones.isNotEmpty()) {
                                val picked = UserRingtone(
                                    ringtones[0].uri.toString(),
                                    ringtones[0].name
                                )
                                application.savePreference("ringtone", Gson().toJson(picked))
                                ringtoneView?.text = picked.name
                                App.logEvent("mv_ringtone")
                            } else {
                                application.savePreference("ringtone", null)
                                ringtoneView?.text = getString(R.string.custom_ringtone_none)
                            }
                        }
                    }
                ).show(supportFragmentManager, null)
            }
        }

        val permissionsManager = PermissionsManager(this)
        // When PermissionsManager reports a storage check is needed, an explanation dialog that
        // cannot be cancelled comes first and its OK button hands the picker callback to
        // checkForAttachment; otherwise the picker opens at once.
        if (permissionsManager.shouldCheckAttachment()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.external_storage_title)
                .setMessage(R.string.external_storage_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    permissionsManager.checkForAttachment(callback)
                }
                .show()
        } else {
            callback.execute()
        }
    }

    /**
     * @see * android:onClick="onRingtoneInternalClick"
     */
    fun onRingtoneInternalClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        // Same flow as onRingtoneClick, but for the "ringtone_internal" key and the second label.
        val ringtone = Gson().fromJson(
            application.getPreference("ringtone_internal", defaultRingtone), UserRingtone::class.java
        )
        val pickerConfig = UltimateRingtonePicker.Settings(
            setOf(ringtone.uri),
            systemRingtonePicker = UltimateRingtonePicker.SystemRingtonePicker(
                ringtoneTypes = setOf(RingtoneManager.TYPE_RINGTONE)
            )
        )

        val callback = object : CallbackInterface {
            override fun execute() {
                // An IllegalStateException while showing the picker, such as FragmentManager
                // raises after the state has been saved, is swallowed and no picker appears.
                try {
                    RingtonePickerDialog.createEphemeralInstance(
                        pickerConfig,
                        getString(R.string.ringtone),
                        object : RingtonePickedListener {
                            override fun onRingtonePicked(ringtones: List<UltimateRingtonePicker.RingtoneEntry>) {
                                if (ringtones.isNotEmpty()) {
                                    val picked = UserRingtone(
                                        ringtones[0].uri.toString(),
                                        ringtones[0].name
                                    )
                                    application.savePreference("ringtone_internal", Gson().toJson(picked))
                                    ringtone2View?.text = picked.name
                                    App.logEvent("mv_ringtone_2")
                                } else {
                                    // Null is stored here as well, so the second ringtone is
                                    // cleared the same way as the first.
                                    application.savePreference("ringtone_internal", null)
                                    ringtone2View?.text = getString(R.string.custom_ringtone_none)
                                }
                            }
                        }
                    ).show(supportFragmentManager, null)
                } catch (ignore: IllegalStateException) {}
            }
        }

        val permissionsManager = PermissionsManager(this)
        // Same storage check and callback hand-off as onRingtoneClick.
        if (permissionsManager.shouldCheckAttachment()) {
            AlertDialogWrapper.getDialog(this, hasDarkTheme)
                .setCancelable(false)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.external_storage_title)
                .setMessage(R.string.external_storage_message)
                .setPositiveButton(android.R.string.ok) { _, _ ->
                    permissionsManager.checkForAttachment(callback)
                }
                .show()
        } else {
            callback.execute()
        }
    }

    /**
     * @see * android:onClick="onSmartwatchManagementClick"
     */
    fun onSmartwatchManagementClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val view = switchSmartwatchManagementView
        // Ignored while disabled. Turning the connection service on unchecks the GSM switch before
        // disabling it; if it was checked, its listener fires while still enabled and runs the GSM
        // save path with false. Turning it off only enables the GSM switch again, leaving it
        // unchecked.
        if (view!!.isEnabled) {
            val isChecked = view.isChecked
            application.savePreference("connection_service_management", isChecked)
            if (isChecked) {
                App.logEvent("mv_connection_service")
                acceptIncomingCallOnGsmView?.alpha = .5f
                switchAcceptIncomingCallOnGsmView?.isChecked = false
                switchAcceptIncomingCallOnGsmView?.isEnabled = false
            } else {
                acceptIncomingCallOnGsmView?.alpha = 1f
                switchAcceptIncomingCallOnGsmView?.isEnabled = true
            }
        }
    }

    /**
     * @see * android:onClick="onSpeechClick"
     * @see android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged
     */
    fun onSpeechClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val isChecked = switchSpeechView!!.isChecked
        // Saved straight from the switch, with no permission step or logging.
        application.savePreference("speech_recognition", isChecked)
    }

    /**
     * @see AppCompatActivity.onStart
     */
    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning from the ignore-calls, language or browser screens
        // reloads the server name and all switch states.
        currentServerUrl = serverUrl
        initUi()
    }

    /**
     * @see * android:onClick="onTermsOfUseClick"
     */
    fun onTermsOfUseClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        try {
            val termsOfUseIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.terms_of_use_uri).replace("{LANGUAGE}", language))
            )
            // Same placeholder and error handling as onPrivacyInfoClick, with the terms URI.
            startActivity(termsOfUseIntent)
        } catch (ex: Exception) {
            fatalError(getString(R.string.browser_unavailable) + " " + ex.message)
        }
    }

    /**
     * @see * android:onClick="onWifiOnlyClick"
     * @see android.widget.CompoundButton.OnCheckedChangeListener.onCheckedChanged
     */
    fun onWifiOnlyClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        val isChecked = switchWifiOnlyView!!.isChecked
        // Saved straight from the switch, with no permission step or logging.
        application.savePreference("wifi_only", isChecked)
    }

    companion object {
        /**
         * Lives for the whole process and is shared by all instances; null until saveAutoAnswer
         * accepts a delay.
         */
        private var tempAutoAnswerValue: Int? = null

        @JvmStatic
        fun getServerUrlFromName(serverName: String, server: String?): String? {
            var url: String? = null
            if (serverName.contains(".")) { // il campo contiene un dominio
                url = "https://" + serverName.replace("[^\\w-.]|_|(https://)".toRegex(), "")
            } else if (server != null) {
                url = "https://" + serverName.replace("\\W|_|(https://)".toRegex(), "") + "." + server
            }
            return url
        }
    }
}
