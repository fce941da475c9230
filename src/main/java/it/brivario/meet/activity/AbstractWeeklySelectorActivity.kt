/*
 * Base activity for screens that show and edit a weekly schedule. bindView looks up four switches
 * and seven groups of five text views. setPeriodicData paints a WeeklySelector into those groups,
 * one group per weekday. Clicks on the switches, day rows and until-date are forwarded to abstract
 * hooks that subclasses supply: saveSettings, onDayClick and datePicker. updateUi runs on every
 * onStart and again whenever an activity started through resultLauncher returns RESULT_OK. The
 * view fields stay null until bindView runs, so that has to happen before setPeriodicData can draw
 * anything or the switch handlers can read their switches.
 */
package it.brivario.meet.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.SwitchCompat
import it.brivario.meet.R
import it.brivario.meet.model.WeeklySelector
import it.brivario.meet.utility.ui.UiInterface
import java.util.Calendar
import java.util.Date

/**
 * Abstract, so a concrete screen must implement the day, date and time pickers, the save step and
 * the UI refresh. It also inherits whatever AbstractAppActivity and UiInterface require.
 */
abstract class AbstractWeeklySelectorActivity : AbstractAppActivity(), UiInterface {
    /**
     * Registered as a property initializer, so registration happens while the activity is being
     * constructed; the Activity Result API requires this to be done before the activity reaches
     * STARTED. Only RESULT_OK triggers a refresh. A cancelled or failed result leaves the screen
     * as it was. It is protected so code outside this class can launch it.
     */
    protected var resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            updateUi()
        }
    }

    /**
     * Nothing in this class reads or assigns it. setPeriodicData takes its schedule as a parameter
     * instead of reading this field.
     */
    protected var dataPeriodic: WeeklySelector? = null

    /**
     * The three "until" and "deactivated" controls are null until bindView assigns them. The click
     * handlers dereference the switches with !!, so a click before binding throws.
     */
    protected var untilDeactivatedSwitch: SwitchCompat? = null
    protected var untilSwitch: SwitchCompat? = null
    protected var untilDateView: TextView? = null

    /**
     * Read with !! by onPeriodicClick, so it must be bound before that handler can fire.
     */
    protected var periodicSwitch: SwitchCompat? = null

    /**
     * Seven groups of five views, indexed 0 to 6. setPeriodicData maps day0 to the Monday fields
     * through day6 to the Sunday fields. In each group, Icon carries the coloured background,
     * Txt1/Val1 are the first label and value, and Txt2/Val2 are the second label and value.
     */
    private var day0IconView: TextView? = null
    private var day0Txt1View: TextView? = null
    private var day0Val1View: TextView? = null
    private var day0Txt2View: TextView? = null
    private var day0Val2View: TextView? = null
    private var day1IconView: TextView? = null
    private var day1Txt1View: TextView? = null
    private var day1Val1View: TextView? = null
    private var day1Txt2View: TextView? = null
    private var day1Val2View: TextView? = null
    private var day2IconView: TextView? = null
    private var day2Txt1View: TextView? = null
    private var day2Val1View: TextView? = null
    private var day2Txt2View: TextView? = null
    private var day2Val2View: TextView? = null
    private var day3IconView: TextView? = null
    private var day3Txt1View: TextView? = null
    private var day3Val1View: TextView? = null
    private var day3Txt2View: TextView? = null
    private var day3Val2View: TextView? = null
    private var day4IconView: TextView? = null
    private var day4Txt1View: TextView? = null
    private var day4Val1View: TextView? = null
    private var day4Txt2View: TextView? = null
    private var day4Val2View: TextView? = null
    private var day5IconView: TextView? = null
    private var day5Txt1View: TextView? = null
    private var day5Val1View: TextView? = null
    private var day5Txt2View: TextView? = null
    private var day5Val2View: TextView? = null
    private var day6IconView: TextView? = null
    private var day6Txt1View: TextView? = null
    private var day6Val1View: TextView? = null
    private var day6Txt2View: TextView? = null
    private var day6Val2View: TextView? = null

    abstract fun datePicker()

    /**
     * Returns a new Date shifted by hoursToAdd, using a Calendar in the default time zone.
     * Calendar.add carries overflow into the day, month and year. For example, 23:00 on 31 Dec
     * plus 2 gives 01:00 on 1 Jan, and a negative count moves backwards. The input Date is not
     * changed, because cal.time builds a fresh Date.
     */
    fun getTime(date: Date, hoursToAdd: Int): Date {
        val cal: Calendar = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.HOUR_OF_DAY, hoursToAdd)
        return cal.time
    }

    /**
     * The seven onNClick handlers ignore their View. They only fix the day index, 0 for Monday
     * through 6 for Sunday, matching the day groups. Their public single-View signature is the
     * shape that layout onClick attributes require.
     */
    fun on0Click(view: View) {
        onDayClick(0)
    }

    fun on1Click(view: View) {
        onDayClick(1)
    }

    fun on2Click(view: View) {
        onDayClick(2)
    }

    fun on3Click(view: View) {
        onDayClick(3)
    }

    fun on4Click(view: View) {
        onDayClick(4)
    }

    fun on5Click(view: View) {
        onDayClick(5)
    }

    fun on6Click(view: View) {
        onDayClick(6)
    }

    /**
     * Receives an index from 0 to 6 from the handlers above. What happens for a chosen day is left
     * to the subclass.
     */
    abstract fun onDayClick(day: Int)

    /**
     * Unregisters the launcher before the superclass tears the activity down, so no result
     * callback is delivered to this instance after destruction.
     */
    override fun onDestroy() {
        resultLauncher.unregister()
        super.onDestroy()
    }

    /**
     * isChecked already reflects the new state when the click arrives. The other two flags are
     * passed as false, so this call always saves with deactivated and until off.
     */
    open fun onPeriodicClick(view: View) {
        saveSettings(false, false, periodicSwitch!!.isChecked)
    }

    /**
     * Runs after super.onStart, so each time the screen becomes visible again, including on return
     * from another activity, the subclass redraws from its current data.
     */
    override fun onStart() {
        super.onStart()
        updateUi()
    }

    /**
     * The switch state is saved first. The picker is opened only when the switch ended up on, so
     * turning it off saves without asking for a date. The 150 ms delay is posted on the main
     * looper, so datePicker runs on the UI thread.
     */
    open fun onUntilClick(view: View) {
        saveSettings(false, untilSwitch!!.isChecked, false)
        if (untilSwitch!!.isChecked) {
            // Open the date picker shortly after the switch has toggled
            val handlerUntilDate = Handler(Looper.getMainLooper())
            handlerUntilDate.postDelayed({ datePicker() }, 150)
        }
    }

    /**
     * Opens the picker directly without calling saveSettings. The subclass's datePicker decides
     * what is stored.
     */
    fun onUntilDateClick(view: View) {
        datePicker()
    }

    /**
     * Passes only the deactivated flag from its switch. until and periodic go as false, the same
     * pattern as the other two switch handlers.
     */
    open fun onUntilDeactivatedClick(view: View) {
        saveSettings(untilDeactivatedSwitch!!.isChecked, false, false)
    }

    /**
     * Parameters come in the order deactivated, until, periodic. Each switch handler in this class
     * sets at most one of them to true per call.
     */
    abstract fun saveSettings(deactivated: Boolean, until: Boolean, periodic: Boolean)

    /**
     * Each weekday's mode string picks one of four layouts. "from_until" and "until_from" are
     * green with both label/value pairs; they differ only in which comes first. "day" is orange,
     * and "inactive" is red. Any other mode value matches no branch, so that day's views keep
     * whatever was last drawn. Every view is touched with ?. so unbound views are silently
     * skipped. For example, monMode "until_from" with monF "08:00" and monU "18:00" shows "until
     * 18:00" on the first line and "from 08:00" on the second.
     */
    fun setPeriodicData(data: WeeklySelector) {
        // Monday, drawn into the day0 views.
        when (data.monMode) {
            "from_until" -> {
                day0IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day0Txt1View?.visibility = View.VISIBLE
                day0Val1View?.visibility = View.VISIBLE
                day0Txt2View?.visibility = View.VISIBLE
                day0Val2View?.visibility = View.VISIBLE
                day0Txt1View?.text = getString(R.string.from)
                day0Val1View?.text = data.monF
                day0Txt2View?.text = getString(R.string.until)
                day0Val2View?.text = data.monU
            }
            "until_from" -> {
                day0IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day0Txt1View?.visibility = View.VISIBLE
                day0Val1View?.visibility = View.VISIBLE
                day0Txt2View?.visibility = View.VISIBLE
                day0Val2View?.visibility = View.VISIBLE
                day0Txt1View?.text = getString(R.string.until)
                day0Val1View?.text = data.monU
                day0Txt2View?.text = getString(R.string.from)
                day0Val2View?.text = data.monF
            }
            "day" -> {
                day0IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day0Txt1View?.visibility = View.GONE
                day0Val1View?.visibility = View.VISIBLE
                day0Txt2View?.visibility = View.GONE
                day0Val2View?.visibility = View.GONE
                day0Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day0IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day0Txt1View?.visibility = View.VISIBLE
                day0Val1View?.visibility = View.GONE
                day0Txt2View?.visibility = View.GONE
                day0Val2View?.visibility = View.GONE
                day0Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Tuesday, drawn into the day1 views with the same four branches as Monday.
        when (data.tueMode) {
            "from_until" -> {
                day1IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day1Txt1View?.visibility = View.VISIBLE
                day1Val1View?.visibility = View.VISIBLE
                day1Txt2View?.visibility = View.VISIBLE
                day1Val2View?.visibility = View.VISIBLE
                day1Txt1View?.text = getString(R.string.from)
                day1Val1View?.text = data.tueF
                day1Txt2View?.text = getString(R.string.until)
                day1Val2View?.text = data.tueU
            }
            "until_from" -> {
                day1IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day1Txt1View?.visibility = View.VISIBLE
                day1Val1View?.visibility = View.VISIBLE
                day1Txt2View?.visibility = View.VISIBLE
                day1Val2View?.visibility = View.VISIBLE
                day1Txt1View?.text = getString(R.string.until)
                day1Val1View?.text = data.tueU
                day1Txt2View?.text = getString(R.string.from)
                day1Val2View?.text = data.tueF
            }
            "day" -> {
                day1IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day1Txt1View?.visibility = View.GONE
                day1Val1View?.visibility = View.VISIBLE
                day1Txt2View?.visibility = View.GONE
                day1Val2View?.visibility = View.GONE
                day1Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day1IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day1Txt1View?.visibility = View.VISIBLE
                day1Val1View?.visibility = View.GONE
                day1Txt2View?.visibility = View.GONE
                day1Val2View?.visibility = View.GONE
                day1Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Wednesday maps to day2. It has the same branch rules, so an unknown wedMode leaves day2
        // untouched.
        when (data.wedMode) {
            "from_until" -> {
                day2IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day2Txt1View?.visibility = View.VISIBLE
                day2Val1View?.visibility = View.VISIBLE
                day2Txt2View?.visibility = View.VISIBLE
                day2Val2View?.visibility = View.VISIBLE
                day2Txt1View?.text = getString(R.string.from)
                day2Val1View?.text = data.wedF
                day2Txt2View?.text = getString(R.string.until)
                day2Val2View?.text = data.wedU
            }
            "until_from" -> {
                day2IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day2Txt1View?.visibility = View.VISIBLE
                day2Val1View?.visibility = View.VISIBLE
                day2Txt2View?.visibility = View.VISIBLE
                day2Val2View?.visibility = View.VISIBLE
                day2Txt1View?.text = getString(R.string.until)
                day2Val1View?.text = data.wedU
                day2Txt2View?.text = getString(R.string.from)
                day2Val2View?.text = data.wedF
            }
            "day" -> {
                day2IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day2Txt1View?.visibility = View.GONE
                day2Val1View?.visibility = View.VISIBLE
                day2Txt2View?.visibility = View.GONE
                day2Val2View?.visibility = View.GONE
                day2Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day2IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day2Txt1View?.visibility = View.VISIBLE
                day2Val1View?.visibility = View.GONE
                day2Txt2View?.visibility = View.GONE
                day2Val2View?.visibility = View.GONE
                day2Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Thursday maps to day3, filled from thuF and thuU.
        when (data.thuMode) {
            "from_until" -> {
                day3IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day3Txt1View?.visibility = View.VISIBLE
                day3Val1View?.visibility = View.VISIBLE
                day3Txt2View?.visibility = View.VISIBLE
                day3Val2View?.visibility = View.VISIBLE
                day3Txt1View?.text = getString(R.string.from)
                day3Val1View?.text = data.thuF
                day3Txt2View?.text = getString(R.string.until)
                day3Val2View?.text = data.thuU
            }
            "until_from" -> {
                day3IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day3Txt1View?.visibility = View.VISIBLE
                day3Val1View?.visibility = View.VISIBLE
                day3Txt2View?.visibility = View.VISIBLE
                day3Val2View?.visibility = View.VISIBLE
                day3Txt1View?.text = getString(R.string.until)
                day3Val1View?.text = data.thuU
                day3Txt2View?.text = getString(R.string.from)
                day3Val2View?.text = data.thuF
            }
            "day" -> {
                day3IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day3Txt1View?.visibility = View.GONE
                day3Val1View?.visibility = View.VISIBLE
                day3Txt2View?.visibility = View.GONE
                day3Val2View?.visibility = View.GONE
                day3Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day3IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day3Txt1View?.visibility = View.VISIBLE
                day3Val1View?.visibility = View.GONE
                day3Txt2View?.visibility = View.GONE
                day3Val2View?.visibility = View.GONE
                day3Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Friday maps to day4, filled from friF and friU.
        when (data.friMode) {
            "from_until" -> {
                day4IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day4Txt1View?.visibility = View.VISIBLE
                day4Val1View?.visibility = View.VISIBLE
                day4Txt2View?.visibility = View.VISIBLE
                day4Val2View?.visibility = View.VISIBLE
                day4Txt1View?.text = getString(R.string.from)
                day4Val1View?.text = data.friF
                day4Txt2View?.text = getString(R.string.until)
                day4Val2View?.text = data.friU
            }
            "until_from" -> {
                day4IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day4Txt1View?.visibility = View.VISIBLE
                day4Val1View?.visibility = View.VISIBLE
                day4Txt2View?.visibility = View.VISIBLE
                day4Val2View?.visibility = View.VISIBLE
                day4Txt1View?.text = getString(R.string.until)
                day4Val1View?.text = data.friU
                day4Txt2View?.text = getString(R.string.from)
                day4Val2View?.text = data.friF
            }
            "day" -> {
                day4IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day4Txt1View?.visibility = View.GONE
                day4Val1View?.visibility = View.VISIBLE
                day4Txt2View?.visibility = View.GONE
                day4Val2View?.visibility = View.GONE
                day4Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day4IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day4Txt1View?.visibility = View.VISIBLE
                day4Val1View?.visibility = View.GONE
                day4Txt2View?.visibility = View.GONE
                day4Val2View?.visibility = View.GONE
                day4Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Saturday maps to day5, filled from satF and satU.
        when (data.satMode) {
            "from_until" -> {
                day5IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day5Txt1View?.visibility = View.VISIBLE
                day5Val1View?.visibility = View.VISIBLE
                day5Txt2View?.visibility = View.VISIBLE
                day5Val2View?.visibility = View.VISIBLE
                day5Txt1View?.text = getString(R.string.from)
                day5Val1View?.text = data.satF
                day5Txt2View?.text = getString(R.string.until)
                day5Val2View?.text = data.satU
            }
            "until_from" -> {
                day5IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day5Txt1View?.visibility = View.VISIBLE
                day5Val1View?.visibility = View.VISIBLE
                day5Txt2View?.visibility = View.VISIBLE
                day5Val2View?.visibility = View.VISIBLE
                day5Txt1View?.text = getString(R.string.until)
                day5Val1View?.text = data.satU
                day5Txt2View?.text = getString(R.string.from)
                day5Val2View?.text = data.satF
            }
            "day" -> {
                day5IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day5Txt1View?.visibility = View.GONE
                day5Val1View?.visibility = View.VISIBLE
                day5Txt2View?.visibility = View.GONE
                day5Val2View?.visibility = View.GONE
                day5Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day5IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day5Txt1View?.visibility = View.VISIBLE
                day5Val1View?.visibility = View.GONE
                day5Txt2View?.visibility = View.GONE
                day5Val2View?.visibility = View.GONE
                day5Txt1View?.text = getString(R.string.inactive)
            }
        }
        // Sunday maps to day6, the last group. This completes the one-to-one mapping of the seven
        // handler indexes to weekdays.
        when (data.sunMode) {
            "from_until" -> {
                day6IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day6Txt1View?.visibility = View.VISIBLE
                day6Val1View?.visibility = View.VISIBLE
                day6Txt2View?.visibility = View.VISIBLE
                day6Val2View?.visibility = View.VISIBLE
                day6Txt1View?.text = getString(R.string.from)
                day6Val1View?.text = data.sunF
                day6Txt2View?.text = getString(R.string.until)
                day6Val2View?.text = data.sunU
            }
            "until_from" -> {
                day6IconView?.setBackgroundResource(R.drawable.layout_round_view_green)
                day6Txt1View?.visibility = View.VISIBLE
                day6Val1View?.visibility = View.VISIBLE
                day6Txt2View?.visibility = View.VISIBLE
                day6Val2View?.visibility = View.VISIBLE
                day6Txt1View?.text = getString(R.string.until)
                day6Val1View?.text = data.sunU
                day6Txt2View?.text = getString(R.string.from)
                day6Val2View?.text = data.sunF
            }
            "day" -> {
                day6IconView?.setBackgroundResource(R.drawable.layout_round_view_orange)
                day6Txt1View?.visibility = View.GONE
                day6Val1View?.visibility = View.VISIBLE
                day6Txt2View?.visibility = View.GONE
                day6Val2View?.visibility = View.GONE
                day6Val1View?.text = getString(R.string.every_day)
            }
            "inactive" -> {
                day6IconView?.setBackgroundResource(R.drawable.layout_round_view_red)
                day6Txt1View?.visibility = View.VISIBLE
                day6Val1View?.visibility = View.GONE
                day6Txt2View?.visibility = View.GONE
                day6Val2View?.visibility = View.GONE
                day6Txt1View?.text = getString(R.string.inactive)
            }
        }
    }

    /**
     * No code in this class calls timePicker; only its declaration appears here.
     */
    abstract fun timePicker()

    /**
     * Looks up each view in the current content view, so it must run after the layout has been
     * set. If an id is absent, findViewById returns null and that field stays null:
     * setPeriodicData then just skips the view, while the !!-based switch handlers would throw.
     * Each call's target type is inferred from the field it is assigned to.
     */
    public override fun bindView() {
        untilDeactivatedSwitch = findViewById(R.id.until_deactivated_switch)
        untilSwitch = findViewById(R.id.until_switch)
        untilDateView = findViewById(R.id.until_date_txt)

        periodicSwitch = findViewById(R.id.periodic_switch)

        // Ids day0 to day6 must follow the same Monday-to-Sunday order that setPeriodicData and
        // the click handlers assume.
        day0IconView = findViewById(R.id.day0_icon)
        day0Txt1View = findViewById(R.id.day0_txt1)
        day0Val1View = findViewById(R.id.day0_val1)
        day0Txt2View = findViewById(R.id.day0_txt2)
        day0Val2View = findViewById(R.id.day0_val2)
        day1IconView = findViewById(R.id.day1_icon)
        day1Txt1View = findViewById(R.id.day1_txt1)
        day1Val1View = findViewById(R.id.day1_val1)
        day1Txt2View = findViewById(R.id.day1_txt2)
        day1Val2View = findViewById(R.id.day1_val2)
        day2IconView = findViewById(R.id.day2_icon)
        day2Txt1View = findViewById(R.id.day2_txt1)
        day2Val1View = findViewById(R.id.day2_val1)
        day2Txt2View = findViewById(R.id.day2_txt2)
        day2Val2View = findViewById(R.id.day2_val2)
        day3IconView = findViewById(R.id.day3_icon)
        day3Txt1View = findViewById(R.id.day3_txt1)
        day3Val1View = findViewById(R.id.day3_val1)
        day3Txt2View = findViewById(R.id.day3_txt2)
        day3Val2View = findViewById(R.id.day3_val2)
        day4IconView = findViewById(R.id.day4_icon)
        day4Txt1View = findViewById(R.id.day4_txt1)
        day4Val1View = findViewById(R.id.day4_val1)
        day4Txt2View = findViewById(R.id.day4_txt2)
        day4Val2View = findViewById(R.id.day4_val2)
        day5IconView = findViewById(R.id.day5_icon)
        day5Txt1View = findViewById(R.id.day5_txt1)
        day5Val1View = findViewById(R.id.day5_val1)
        day5Txt2View = findViewById(R.id.day5_txt2)
        day5Val2View = findViewById(R.id.day5_val2)
        day6IconView = findViewById(R.id.day6_icon)
        day6Txt1View = findViewById(R.id.day6_txt1)
        day6Val1View = findViewById(R.id.day6_val1)
        day6Txt2View = findViewById(R.id.day6_txt2)
        day6Val2View = findViewById(R.id.day6_val2)
    }

    /**
     * Called from onStart and from the RESULT_OK branch of resultLauncher. A subclass typically
     * reloads its data here and repaints the views, for example through setPeriodicData.
     */
    abstract fun updateUi()
}
