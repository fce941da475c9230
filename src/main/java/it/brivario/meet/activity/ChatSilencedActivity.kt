/*
 * Lets the user mute chat notifications for the contact groups passed in the launch intent, either
 * until they turn it back on or until a chosen date and time. onCreate unwraps the groups and
 * broadcasts a clear-notification request for each one. The switch handlers keep at most one
 * choice checked, and choosing "until" opens the date picker and then the time picker, which both
 * fill the shared calendar field. onOkClick hands the switch states to saveSettings, which writes
 * through ChatManager for every group. It then returns the groups and a silenced flag as the
 * activity result and broadcasts a groups-updated event.
 */
package it.brivario.meet.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.View
import android.widget.LinearLayout
import it.brivario.meet.App
import it.brivario.meet.R
import it.brivario.meet.model.ContactGroup
import it.brivario.meet.service.ChatServiceReceiver
import it.brivario.meet.utility.ChatManager
import it.brivario.meet.utility.DateManager
import java.util.Calendar
import java.util.Date
import org.parceler.Parcels

class ChatSilencedActivity : AbstractWeeklySelectorActivity() {

    /**
     * Looked up in setContentView and hidden on every updateUi call, so the periodic option never
     * shows on this screen.
     */
    private var periodicView: LinearLayout? = null

    /**
     * Holds the last picked moment, copied from calendar in updateUi; nothing here sets it back to
     * null.
     */
    private var expire: Date? = null
    /**
     * Recreated on each datePicker call and then changed in place by the date and time listeners;
     * it stays null until the first pick.
     */
    private var calendar: Calendar? = null

    /**
     * Set by initEnvironment during onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contactGroups: List<ContactGroup>

    private fun initEnvironment() {
        // On API 33 and later the typed getParcelableExtra overload is used, and older versions
        // use the deprecated one; both unwrap the Parceler wrapper written by getBundle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            contactGroups = Parcels.unwrap(
                intent.getParcelableExtra(
                    INTENT_CONTACT_GROUPS,
                    Parcelable::class.java
                )
            )
        } else {
            @Suppress("DEPRECATION")
            contactGroups = Parcels.unwrap(intent.getParcelableExtra(INTENT_CONTACT_GROUPS))
        }
    }

    /**
     * saveSettings passes null for the until-deactivated choice and the picked time for the until
     * choice; the same value goes to every group.
     */
    private fun setSilenced(date: Date?) {
        for (contactGroup in contactGroups) {
            ChatManager.setSilenced(this, contactGroup.group.id, date)
        }
    }

    /**
     * Overridden so that periodicView is found as soon as the layout is inflated, before updateUi
     * can touch it.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)

        periodicView = findViewById(R.id.periodic)
    }

    override fun updateUi() {
        periodicView?.visibility = View.GONE

        // Calendar.getTime never returns null, so this test only checks that a calendar exists.
        if (calendar?.time != null) {
            expire = calendar?.time
        }

        // With no pick yet, the label shows the default moment from getTime(Date(), 8), the same
        // one datePicker opens on.
        if (expire == null) {
            untilDateView?.text = DateManager.getDayHour(getTime(Date(), 8), language)
        } else {
            untilDateView?.text = DateManager.getDayHour(expire!!, language)
        }

        // Only the first group decides the switch states, and an empty group list throws
        // IndexOutOfBoundsException here.
        if (!ChatManager.isSilenced(this, contactGroups[0].group.id)) {
            untilDeactivatedSwitch?.isChecked = false
            untilSwitch?.isChecked = false
        } else {
            // expire is only filled from this screen's picker, so on a fresh open a silenced group
            // shows the until-deactivated switch.
            if (expire == null) {
                untilDeactivatedSwitch?.isChecked = true
                untilSwitch?.isChecked = false
            } else {
                untilSwitch?.isChecked = true
                untilDeactivatedSwitch?.isChecked = false
            }
        }
    }

    /**
     * When neither flag is set, nothing is written; the periodic flag is ignored, and the event is
     * logged on every call.
     */
    override fun saveSettings(untilDeactivated: Boolean, until: Boolean, periodic: Boolean) {
        if (untilDeactivated) {
            setSilenced(null)
        } else if (until) {
            // If the picker never ran, calendar is null and null is passed, which is the same
            // value as the until-deactivated branch.
            setSilenced(calendar?.time)
            updateUi()
        }

        App.logEvent("mv_chat_silenced")
    }

    override fun datePicker() {
        // A new calendar each time, so an earlier pick is discarded whenever the picker reopens.
        calendar = Calendar.getInstance()
        calendar!!.time = getTime(Date(), 8)

        // Only the date is set here; hour and minute keep the default until the chained timePicker
        // changes them.
        val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar?.set(year, month, day)

            timePicker()
        }

        val year = calendar!![Calendar.YEAR]
        val month = calendar!![Calendar.MONTH]
        val day = calendar!![Calendar.DATE]

        val datePickerDialog = DatePickerDialog(this, dateListener, year, month, day)
        // The minimum date is one second before now, so past days are blocked but today can still
        // be chosen.
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    /**
     * Depends on the calendar that datePicker created; calling it first throws on calendar!!.
     */
    override fun timePicker() {
        val timeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            calendar?.set(Calendar.HOUR_OF_DAY, hour)
            calendar?.set(Calendar.MINUTE, minute)
            calendar?.set(Calendar.SECOND, 0)

            // Only the label changes here; expire catches up on the next updateUi.
            untilDateView?.text = DateManager.getDayHour(calendar!!.time, language)
        }

        val hour = calendar!![Calendar.HOUR_OF_DAY]
        val minute = calendar!![Calendar.MINUTE]
        // The last argument turns on 24-hour mode.
        val timePickerDialog = TimePickerDialog(this, timeListener, hour, minute, true)
        timePickerDialog.show()
    }

    /**
     * The switches exclude each other, so checking one clears the others; the date picker opens
     * 150 ms later on the main looper, and only when the switch ends up checked.
     */
    override fun onUntilClick(view: View) {
        untilDeactivatedSwitch?.isChecked = false
        periodicSwitch?.isChecked = false

        if (untilSwitch?.isChecked == true) {
            Handler(Looper.getMainLooper()).postDelayed({
                datePicker()
            }, 150)
        }
    }

    override fun onUntilDeactivatedClick(view: View) {
        untilSwitch?.isChecked = false
        periodicSwitch?.isChecked = false
    }

    override fun onPeriodicClick(view: View) {
        untilDeactivatedSwitch?.isChecked = false
        untilSwitch?.isChecked = false
    }

    /**
     * Chat muting has no per-day settings.
     */
    override fun onDayClick(day: Int) {
        //do nothing
    }

    fun onOkClick(view: View) {
        val untilDeactivated = untilDeactivatedSwitch!!.isChecked
        val until = untilSwitch!!.isChecked
        val periodic = periodicSwitch!!.isChecked

        saveSettings(untilDeactivated, until, periodic)

        // Read again after saveSettings, because its updateUi call may have changed the switches.
        val value = untilDeactivatedSwitch!!.isChecked || untilSwitch!!.isChecked || periodicSwitch!!.isChecked

        val intent = Intent()
        intent.putExtra(INTENT_CONTACT_GROUPS, Parcels.wrap(contactGroups))
        intent.putExtra(INTENT_SILENCED, value)

        setResult(RESULT_OK, intent)

        broadcastManager.sendBroadcast(Intent("event.main_activity.CONTACT_GROUPS_UPDATED"))

        finish()
    }

    fun onCancelClick(view: View) {
        setResult(RESULT_CANCELED)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The screen closes only through OK or Cancel, not through a touch outside it.
        setFinishOnTouchOutside(false)

        setContentView(R.layout.activity_chat_silenced)

        initEnvironment()

        // The group id is used both as the group and as the notification id of the clear request.
        for (contactGroup in contactGroups) {
            val clearIntent = Intent(this, ChatServiceReceiver::class.java)
            clearIntent.action = "event.chat.CLEAR_NOTIFICATION"
            clearIntent.putExtra("group_id", contactGroup.group.id)
            clearIntent.putExtra("notification_id", contactGroup.group.id)
            broadcastManager.sendBroadcast(clearIntent)
        }
    }

    companion object {

        const val INTENT_CONTACT_GROUPS = "contact_groups"
        const val INTENT_SILENCED = "silenced"

        /**
         * Builds launch extras under the same key that initEnvironment reads.
         */
        @JvmStatic
        fun getBundle(groups: List<ContactGroup>): Bundle {
            val extras = Bundle()
            extras.putParcelable(INTENT_CONTACT_GROUPS, Parcels.wrap(groups))

            return extras
        }
    }
}
