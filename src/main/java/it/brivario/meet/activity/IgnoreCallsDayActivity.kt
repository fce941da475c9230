/*
 * Lets the user edit the call-ignoring schedule of one weekday at a time, held in a
 * WeeklySelector. Each day has a mode ("until_from", "from_until", "day" or "inactive"), an until
 * time, a from time and an enabled flag for each time. onCreate reads the day index and the
 * selector, lets saved state replace the intent values, attaches text watchers and draws the day.
 * Each click handler changes the shared data for the current day and calls updateUi, which redraws
 * from data and ends in checkValues. Moving to another day or pressing OK requires checkValues to
 * pass, and OK writes the whole selector through IgnoreCallsPeriodicStorage on an IO coroutine.
 */
package it.brivario.meet.activity

import android.app.TimePickerDialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources

import it.brivario.meet.R
import it.brivario.meet.model.WeeklySelector
import it.brivario.meet.storage.IgnoreCallsPeriodicStorage
import it.brivario.meet.utility.ui.UiInterface

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.parceler.Parcels

import java.io.IOException

/**
 * The day index selects which group of per-day fields in data every method reads and writes: 0
 * uses the mon fields, 1 tue, and so on up to 6 for sun. The two time columns swap meaning with
 * the mode. Handlers for the left and right controls therefore map to until or from fields
 * depending on whether the day is in "until_from" or "from_until".
 */
class IgnoreCallsDayActivity : AbstractAppActivity(), UiInterface
{
    companion object
    {
        // The same two keys serve the launching intent extras and the saved instance state, so
        // getBundle builds both.
        const val INTENT_DAY = "ignore_calls_day.intent.day"
        const val INTENT_DATA = "ignore_calls_day.intent.data"
        // Wraps the selector with Parceler so it can travel as a Parcelable, and initEnvironment
        // and onCreate read it back with Parcels.unwrap. A day of -1 makes initEnvironment report
        // an error and finish. Other values outside 0 to 6 match no branch in the handlers, so
        // nothing gets edited.
        @JvmStatic
        fun getBundle(day: Int, data: WeeklySelector): Bundle
        {
            val bundle = Bundle()
            bundle.putInt(INTENT_DAY, day)
            bundle.putParcelable(INTENT_DATA, Parcels.wrap(data))
            return bundle
        }
    }

    // Index of the day being edited, 0 to 6, and -1 until initEnvironment reads the intent.
    // onDayBackClick and onDayNextClick keep it in range by wrapping around.
    private var day: Int = -1
    // Assigned in initEnvironment before any method reads it, with a new WeeklySelector as the
    // fallback. The same object is edited in place for all seven days and saved as a whole by
    // onOkClick.
    private lateinit var data: WeeklySelector
    private var dayIconView: ImageView? = null
    // Enabled flags for the time in the left and right columns. Which stored flag each one maps to
    // depends on the mode, as onCheckSxClick and onCheckDxClick show.
    private var checkSxView: CheckBox? = null
    private var checkDxView: CheckBox? = null
    private var invertView: ImageView? = null
    // updateUi makes arrowSx1View and arrowDx2View visible in every mode except "from_until",
    // which shows the other two instead.
    private var arrowSx1View: ImageView? = null
    private var arrowDx1View: ImageView? = null
    private var arrowSx2View: ImageView? = null
    private var arrowDx2View: ImageView? = null
    private var dayTxtView: TextView? = null
    private var dayDescView: TextView? = null
    private var txtSxView: TextView? = null
    private var txtDxView: TextView? = null
    private var valSxView: TextView? = null
    private var valDxView: TextView? = null
    // The three mode options. For each of the four known modes, updateUi checks one of them, and
    // both range modes check periodView.
    private var periodView: RadioButton? = null
    private var allDayView: RadioButton? = null
    private var inactiveView: RadioButton? = null
    // Must run after setContentView, since these ids belong to the layout set there.
    override fun bindView()
    {
        dayIconView = findViewById(R.id.day_icon)
        checkSxView = findViewById(R.id.check_sx)
        checkDxView = findViewById(R.id.check_dx)
        invertView = findViewById(R.id.invert)
        arrowSx1View = findViewById(R.id.arrow_sx_1)
        arrowDx1View = findViewById(R.id.arrow_dx_1)
        arrowSx2View = findViewById(R.id.arrow_sx_2)
        arrowDx2View = findViewById(R.id.arrow_dx_2)
        dayTxtView = findViewById(R.id.day_txt)
        dayDescView = findViewById(R.id.day_desc)
        txtSxView = findViewById(R.id.txt_sx)
        txtDxView = findViewById(R.id.txt_dx)
        valSxView = findViewById(R.id.val_sx)
        valDxView = findViewById(R.id.val_dx)
        periodView = findViewById(R.id.period)
        allDayView = findViewById(R.id.all_day)
        inactiveView = findViewById(R.id.inactive)
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Keeps the window open on a touch outside it, so a stray touch does not discard the
        // edits.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.ignore_calls_day_main_activity)
        bindView()
        // initEnvironment reads the intent first. A saved state, present after recreation, then
        // replaces both the day and the edited data so unsaved changes survive.
        initEnvironment()
        if(savedInstanceState != null)
        {
            day = savedInstanceState.getInt(INTENT_DAY, day)
            data = Parcels.unwrap<WeeklySelector>(savedInstanceState.getParcelable<Parcelable>(INTENT_DATA))
        }
        // Watchers are attached before the first updateUi, so the text it sets already passes
        // through them and through checkValues.
        initUi()
        updateUi()
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        super.onSaveInstanceState(outState)
        // Reuses getBundle so the keys match the ones onCreate reads back.
        outState.putAll(getBundle(day, data))
    }

    // Returns whether the current day's two times are in an order the mode allows, comparing them
    // as minutes since midnight, and recolours both columns, warning on failure. "until_from"
    // needs until strictly before from: 08:30 and 18:00 give 510 < 1080, so it passes.
    // "from_until" needs until strictly after from: from 09:00 until 17:00 gives 1020 > 540. Equal
    // times fail in both range modes. "day", "inactive" and any other mode always pass.
    private fun checkValues(): Boolean
    {
        // Hours and minutes of the "until" (u) and "from" (f) times of the selected day
        val mode: String
        val u1 : Int;
        val u2: Int;
        val f1: Int;
        val f2: Int;
        when(day)
        {
            0 ->
            {
                mode = data.monMode
                // Each time string must be hours, a colon and minutes, as timePicker writes it, or
                // these conversions throw. The times are parsed in every mode, even those where
                // the result cannot fail.
                u1 = data.monU.split(":")[0].toInt()
                u2 = data.monU.split(":")[1].toInt()
                f1 = data.monF.split(":")[0].toInt()
                f2 = data.monF.split(":")[1].toInt()
            }

            1 ->
            {
                mode = data.tueMode
                u1 = data.tueU.split(":")[0].toInt()
                u2 = data.tueU.split(":")[1].toInt()
                f1 = data.tueF.split(":")[0].toInt()
                f2 = data.tueF.split(":")[1].toInt()
            }

            2 ->
            {
                mode = data.wedMode
                u1 = data.wedU.split(":")[0].toInt()
                u2 = data.wedU.split(":")[1].toInt()
                f1 = data.wedF.split(":")[0].toInt()
                f2 = data.wedF.split(":")[1].toInt()
            }

            3 ->
            {
                mode = data.thuMode
                u1 = data.thuU.split(":")[0].toInt()
                u2 = data.thuU.split(":")[1].toInt()
                f1 = data.thuF.split(":")[0].toInt()
                f2 = data.thuF.split(":")[1].toInt()
            }

            4 ->
            {
                mode = data.friMode
                u1 = data.friU.split(":")[0].toInt()
                u2 = data.friU.split(":")[1].toInt()
                f1 = data.friF.split(":")[0].toInt()
                f2 = data.friF.split(":")[1].toInt()
            }

            5 ->
            {
                mode = data.satMode
                u1 = data.satU.split(":")[0].toInt()
                u2 = data.satU.split(":")[1].toInt()
                f1 = data.satF.split(":")[0].toInt()
                f2 = data.satF.split(":")[1].toInt()
            }

            6 ->
            {
                mode = data.sunMode
                u1 = data.sunU.split(":")[0].toInt()
                u2 = data.sunU.split(":")[1].toInt()
                f1 = data.sunF.split(":")[0].toInt()
                f2 = data.sunF.split(":")[1].toInt()
            }

            else ->
            {
                // A day outside 0 to 6 uses these fixed values. Until 08:30 (510) against from
                // 18:00 (1080) in "until_from" passes, so the check then only resets the colours.
                mode = "until_from"
                u1 = 8
                u2 = 30
                f1 = 18
                f2 = 0
            }
        }

        val localErrorColor = getColor(R.color.textColorError)
        val localDisabledColor = getColor(R.color.textColorGray)
        val correctValues = !((mode == "until_from" && u1 * 60 + u2 >= f1 * 60 + f2) || (mode == "from_until" && u1 * 60 + u2 <= f1 * 60 + f2))

        if(correctValues)
        {
            txtSxView?.setTextColor(localDisabledColor)
            valSxView?.setTextColor(localDisabledColor)
            txtDxView?.setTextColor(localDisabledColor)
            valDxView?.setTextColor(localDisabledColor)
        }
        else
        {
            txtSxView?.setTextColor(localErrorColor)
            valSxView?.setTextColor(localErrorColor)
            txtDxView?.setTextColor(localErrorColor)
            valDxView?.setTextColor(localErrorColor)
            // The warning appears on every failing call, and checkValues runs after each text
            // change and at the end of each updateUi.
            warningError(getString(R.string.error_message_check_dates))
        }

        return correctValues
    }

    private fun initEnvironment()
    {
        // A missing extra yields -1, which reports a fatal error and calls finish. finish does not
        // stop this method, so data is still assigned below and onCreate goes on drawing with day
        // -1, which every when treats as out of range.
        day = intent.getIntExtra(INTENT_DAY, -1)
        if(day == -1)
        {
            fatalError("Unknown day selected!")
            finish()
        }
        try
        {
            // From API 33 (TIRAMISU) the typed getParcelableExtra is used, while older releases
            // only have the untyped form. Either result is unwrapped by Parceler and cast to
            // WeeklySelector.
            data = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                Parcels.unwrap<Any>(this.intent.getParcelableExtra(INTENT_DATA, Parcelable::class.java))
            } else {
                Parcels.unwrap<Any>(this.intent.getParcelableExtra<Parcelable>(INTENT_DATA))
            }) as WeeklySelector
        }
        catch(_: Exception)
        {
            // If reading, unwrapping or casting the extra throws, editing continues on a new
            // WeeklySelector with its own defaults.
            data = WeeklySelector()
        }
    }

    private fun initUi()
    {
        // The left value field holds the from time in "from_until" and the until time otherwise,
        // as updateUi lays them out. Text set by updateUi or timePicker also passes through here,
        // so every programmatic change is stored in data too.
        valSxView?.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?)
            {
                // A day outside 0 to 6 stores nothing, but checkValues still runs.
                when(day)
                {
                    0 ->
                        if(data.monMode != "from_until") data.monU = s.toString()
                        else data.monF = s.toString()
                    1 ->
                        if(data.tueMode != "from_until") data.tueU = s.toString()
                        else data.tueF = s.toString()
                    2 ->
                        if(data.wedMode != "from_until") data.wedU = s.toString()
                        else data.wedF = s.toString()
                    3 ->
                        if(data.thuMode != "from_until") data.thuU = s.toString()
                        else data.thuF = s.toString()
                    4 ->
                        if(data.friMode != "from_until") data.friU = s.toString()
                        else data.friF = s.toString()
                    5 ->
                        if(data.satMode != "from_until") data.satU = s.toString()
                        else data.satF = s.toString()
                    6 ->
                        if(data.sunMode != "from_until") data.sunU = s.toString()
                        else data.sunF = s.toString()
                }

                // Runs even when the stored value did not change, as when updateUi rewrites the
                // same text, so the colours always match the current data.
                checkValues()
            }
        })

        // Mirror of the left watcher. The right field holds the until time in "from_until" and the
        // from time otherwise.
        valDxView?.addTextChangedListener(object : TextWatcher
        {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) { }

            override fun afterTextChanged(s: Editable?)
            {
                // As on the left, a day outside 0 to 6 stores nothing.
                when(day)
                {
                    0 ->
                        if(data.monMode != "from_until") data.monF = s.toString()
                        else data.monU = s.toString()
                    1 ->
                        if(data.tueMode != "from_until") data.tueF = s.toString()
                        else data.tueU = s.toString()
                    2 ->
                        if(data.wedMode != "from_until") data.wedF = s.toString()
                        else data.wedU = s.toString()
                    3 ->
                        if(data.thuMode != "from_until") data.thuF = s.toString()
                        else data.thuU = s.toString()
                    4 ->
                        if(data.friMode != "from_until") data.friF = s.toString()
                        else data.friU = s.toString()
                    5 ->
                        if(data.satMode != "from_until") data.satF = s.toString()
                        else data.satU = s.toString()
                    6 ->
                        if(data.sunMode != "from_until") data.sunF = s.toString()
                        else data.sunU = s.toString()
                }

                checkValues()
            }
        })
    }

    @Suppress("unused")
    fun onTimeSxClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        // The !! relies on bindView having found the view. The picker writes its result into this
        // left field, and the field's watcher stores it.
        timePicker(valSxView!!)
    }

    @Suppress("unused")
    fun onTimeDxClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        // Same as onTimeSxClick for the right field.
        timePicker(valDxView!!)
    }

    // Opens a 24-hour picker starting at the time currently shown in the field, so the field must
    // already hold hours, a colon and minutes. The chosen time is written back only as text. The
    // field's watcher then copies it into data and runs checkValues.
    private fun timePicker(view: TextView)
    {
        val startTime = view.text.toString()
        val hour = startTime.split(":")[0].toInt()
        val minute = startTime.split(":")[1].toInt()
        TimePickerDialog(this, { _, hour , minute ->
            var newMinutes: String = minute.toString()
            if (minute < 10) {
                newMinutes = "0$newMinutes"
            }
            view.text = java.lang.String.format(getString(R.string.time_format), hour, newMinutes)
        }, hour, minute, true).show()
    }

    // The left checkbox controls the flag of whichever time is shown on the left: the until flag
    // in "until_from" and the from flag in "from_until". In "day" or "inactive" neither branch
    // matches, so nothing is stored, and updateUi also disables the checkbox in those modes.
    // updateUi then fades or restores the affected column.
    @Suppress("unused")
    fun onCheckSxClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        val value = checkSxView!!.isChecked
        when(day)
        {
            0 ->
            {
                if(data.monMode == "until_from")
                    data.monUe = value
                if(data.monMode == "from_until")
                    data.monFe = value
            }
            1 ->
            {
                if(data.tueMode == "until_from")
                    data.tueUe = value
                if(data.tueMode == "from_until")
                    data.tueFe = value
            }
            2 ->
            {
                if(data.wedMode == "until_from")
                    data.wedUe = value
                if(data.wedMode == "from_until")
                    data.wedFe = value
            }
            3 ->
            {
                if(data.thuMode == "until_from")
                    data.thuUe = value
                if(data.thuMode == "from_until")
                    data.thuFe = value
            }
            4 ->
            {
                if(data.friMode == "until_from")
                    data.friUe = value
                if(data.friMode == "from_until")
                    data.friFe = value
            }
            5 ->
            {
                if(data.satMode == "until_from")
                    data.satUe = value
                if(data.satMode == "from_until")
                    data.satFe = value
            }
            6 ->
            {
                if(data.sunMode == "until_from")
                    data.sunUe = value
                if(data.sunMode == "from_until")
                    data.sunFe = value
            }
        }

        updateUi()
    }

    // Mirror of onCheckSxClick for the right column: the from flag in "until_from" and the until
    // flag in "from_until".
    @Suppress("unused")
    fun onCheckDxClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        val value = checkDxView!!.isChecked
        when(day)
        {
            0 ->
            {
                if(data.monMode == "until_from")
                    data.monFe = value
                if(data.monMode == "from_until")
                    data.monUe = value
            }
            1 ->
            {
                if(data.tueMode == "until_from")
                    data.tueFe = value
                if(data.tueMode == "from_until")
                    data.tueUe = value
            }
            2 ->
            {
                if(data.wedMode == "until_from")
                    data.wedFe = value
                if(data.wedMode == "from_until")
                    data.wedUe = value
            }
            3 ->
            {
                if(data.thuMode == "until_from")
                    data.thuFe = value
                if(data.thuMode == "from_until")
                    data.thuUe = value
            }
            4 ->
            {
                if(data.friMode == "until_from")
                    data.friFe = value
                if(data.friMode == "from_until")
                    data.friUe = value
            }
            5 ->
            {
                if(data.satMode == "until_from")
                    data.satFe = value
                if(data.satMode == "from_until")
                    data.satUe = value
            }
            6 ->
            {
                if(data.sunMode == "until_from")
                    data.sunFe = value
                if(data.sunMode == "from_until")
                    data.sunUe = value
            }
        }
        updateUi()
    }

    // Acts only while the period option is checked, which updateUi does for the two range modes,
    // and swaps "until_from" with "from_until". Times and flags stay in their fields, and updateUi
    // only moves them to the other column, so a valid pair can turn invalid. Until 08:30 and from
    // 18:00 pass as "until_from", but after inverting to "from_until" 510 is not after 1080, and
    // checkValues warns.
    @Suppress("unused")
    fun onInvertClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        if(!periodView!!.isChecked)
            return

        when(day)
        {
            0 -> data.monMode = if(data.monMode != "until_from") "until_from" else "from_until"
            1 -> data.tueMode = if(data.tueMode != "until_from") "until_from" else "from_until"
            2 -> data.wedMode = if(data.wedMode != "until_from") "until_from" else "from_until"
            3 -> data.thuMode = if(data.thuMode != "until_from") "until_from" else "from_until"
            4 -> data.friMode = if(data.friMode != "until_from") "until_from" else "from_until"
            5 -> data.satMode = if(data.satMode != "until_from") "until_from" else "from_until"
            6 -> data.sunMode = if(data.sunMode != "until_from") "until_from" else "from_until"
        }

        updateUi()
    }

    // Refuses to leave a day whose times fail checkValues, which has already shown the warning.
    // Stepping back from 0 wraps to 6.
    @Suppress("unused")
    fun onDayBackClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        if(!checkValues())
            return

        day--
        if(day == -1)
            day = 6
        updateUi()
    }

    // Same check as onDayBackClick. Stepping past 6 wraps to 0.
    @Suppress("unused")
    fun onDayNextClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        if(!checkValues())
            return

        day++
        if(day == 7)
            day = 0
        updateUi()
    }

    // Only the day on screen is validated here, yet save receives the whole selector with all
    // seven days.
    @Suppress("unused")
    fun onOkClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        // RESULT_OK is set, and the activity finished, only after save returns inside the
        // coroutine. A failed write keeps the screen open with its edits.
        if(!checkValues())
            return

        // save runs off the main thread on Dispatchers.IO. Only an IOException is caught, and its
        // warning is posted back to the UI thread.
        CoroutineScope(Dispatchers.IO).launch()
        {
            try
            {
                IgnoreCallsPeriodicStorage.save(this@IgnoreCallsDayActivity, data)
            }
            catch(e: IOException)
            {
                runOnUiThread { warningError(getString(R.string.error_unable_to_write)) }
                return@launch
            }
            setResult(RESULT_OK)
            finish()
        }
    }

    // Nothing is written here. The edits live only in data, and IgnoreCallsPeriodicStorage is
    // called only from onOkClick.
    @Suppress("unused")
    fun onCancelClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        setResult(RESULT_CANCELED)
        finish()
    }

    // The period option always stores "until_from". Choosing it for a day that was "from_until"
    // resets the column order, which onInvertClick can swap again.
    @Suppress("unused")
    fun onPeriodClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        updateMode("until_from")
    }

    @Suppress("unused")
    fun onAllDayClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        updateMode("day")
    }

    @Suppress("unused")
    fun onInactiveClick(@Suppress("UNUSED_PARAMETER") view: View)
    {
        updateMode("inactive")
    }

    // Writes the mode of the current day only, leaving its times and flags in place, so switching
    // back to a range mode shows them again. A day outside 0 to 6 changes nothing but is still
    // redrawn.
    private fun updateMode(mode: String)
    {
        when(day)
        {
            0 -> data.monMode = mode
            1 -> data.tueMode = mode
            2 -> data.wedMode = mode
            3 -> data.thuMode = mode
            4 -> data.friMode = mode
            5 -> data.satMode = mode
            6 -> data.sunMode = mode
        }
        updateUi()
    }

    // Redraws every view from data for the current day. The range modes place the until and from
    // times in the columns that match their order. "day" and "inactive" both use the "until_from"
    // layout with everything faded and the checkboxes disabled, and keep whatever checked state
    // the boxes had. Setting the value texts fires the watchers, which store the same strings
    // back. An unknown mode leaves every view but the day labels unchanged.
    private fun updateUi()
    {
        var enabledUntil: Boolean
        var enabledFrom: Boolean
        val mode: String
        val u: String
        val f: String
        when(day)
        {
            0 ->
            {
                mode = data.monMode
                u = data.monU
                f = data.monF
                enabledUntil = data.monUe
                enabledFrom = data.monFe
                dayTxtView?.text = getString(R.string.day_name_mon)
                dayDescView?.text = getString(R.string.day_desc_mon)
            }
            1 ->
            {
                mode = data.tueMode
                u = data.tueU
                f = data.tueF
                enabledUntil = data.tueUe
                enabledFrom = data.tueFe
                dayTxtView?.text = getString(R.string.day_name_tue)
                dayDescView?.text = getString(R.string.day_desc_tue)
            }
            2 ->
            {
                mode = data.wedMode
                u = data.wedU
                f = data.wedF
                enabledUntil = data.wedUe
                enabledFrom = data.wedFe
                dayTxtView?.text = getString(R.string.day_name_wed)
                dayDescView?.text = getString(R.string.day_desc_wed)
            }
            3 ->
            {
                mode = data.thuMode
                u = data.thuU
                f = data.thuF
                enabledUntil = data.thuUe
                enabledFrom = data.thuFe
                dayTxtView?.text = getString(R.string.day_name_thu)
                dayDescView?.text = getString(R.string.day_desc_thu)
            }
            4 ->
            {
                mode = data.friMode
                u = data.friU
                f = data.friF
                enabledUntil = data.friUe
                enabledFrom = data.friFe
                dayTxtView?.text = getString(R.string.day_name_fri)
                dayDescView?.text = getString(R.string.day_desc_fri)
            }
            5 ->
            {
                mode = data.satMode
                u = data.satU
                f = data.satF
                enabledUntil = data.satUe
                enabledFrom = data.satFe
                dayTxtView?.text = getString(R.string.day_name_sat)
                dayDescView?.text = getString(R.string.day_desc_sat)
            }
            6 ->
            {
                mode = data.sunMode
                u = data.sunU
                f = data.sunF
                enabledUntil = data.sunUe
                enabledFrom = data.sunFe
                dayTxtView?.text = getString(R.string.day_name_sun)
                dayDescView?.text = getString(R.string.day_desc_sun)
            }
            else ->
            {
                // A day outside 0 to 6 gets blank times and keeps its old labels. The watchers and
                // checkValues ignore such a day, so the blanks reach only the views and are never
                // parsed.
                mode = "until_from"

                u = ""
                f = ""
                enabledUntil = true
                enabledFrom = true
            }
        }

        when(mode)
        {
            "until_from" ->
            {
                // Both range modes share the plain calendar icon, while "day" and "inactive" each
                // have their own.
                dayIconView?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_calendar_16dp))
                txtSxView?.text = getString(R.string.until)
                valSxView?.text = u
                txtDxView?.text = getString(R.string.from)
                valDxView?.text = f
                arrowSx1View?.visibility = View.VISIBLE
                arrowDx1View?.visibility= View.GONE
                arrowSx2View?.visibility = View.GONE
                arrowDx2View?.visibility = View.VISIBLE
                // A column at 0.4 alpha shows that its time is switched off. The checkboxes and
                // the invert control stay fully opaque and enabled in the range modes.
                txtSxView?.alpha = if(enabledUntil) 1.0f else 0.4f
                valSxView?.alpha = if(enabledUntil) 1.0f else 0.4f
                txtDxView?.alpha = if(enabledFrom) 1.0f else 0.4f
                valDxView?.alpha = if(enabledFrom) 1.0f else 0.4f
                arrowSx1View?.alpha = if(enabledUntil) 1.0f else 0.4f
                arrowDx1View?.alpha = if(enabledFrom) 1.0f else 0.4f
                arrowSx2View?.alpha = if(enabledUntil) 1.0f else 0.4f
                arrowDx2View?.alpha = if(enabledFrom) 1.0f else 0.4f
                checkSxView?.alpha = 1.0f
                checkDxView?.alpha = 1.0f
                invertView?.alpha = 1.0f
                checkSxView?.isEnabled = true
                checkDxView?.isEnabled = true
                checkSxView?.isChecked = enabledUntil
                checkDxView?.isChecked = enabledFrom
                periodView?.isChecked = true
                allDayView?.isChecked = false
                inactiveView?.isChecked = false
            }
            "from_until" ->
            {
                dayIconView?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_calendar_16dp))
                txtSxView?.text = getString(R.string.from)
                valSxView?.text = f
                txtDxView?.text = getString(R.string.until)
                valDxView?.text = u
                arrowSx1View?.visibility = View.GONE
                arrowDx1View?.visibility= View.VISIBLE
                arrowSx2View?.visibility = View.VISIBLE
                arrowDx2View?.visibility = View.GONE
                txtSxView?.alpha = if(enabledFrom) 1.0f else 0.4f
                valSxView?.alpha = if(enabledFrom) 1.0f else 0.4f
                txtDxView?.alpha = if(enabledUntil) 1.0f else 0.4f
                valDxView?.alpha = if(enabledUntil) 1.0f else 0.4f
                arrowSx1View?.alpha = if(enabledFrom) 1.0f else 0.4f
                arrowDx1View?.alpha = if(enabledUntil) 1.0f else 0.4f
                arrowSx2View?.alpha = if(enabledFrom) 1.0f else 0.4f
                arrowDx2View?.alpha = if(enabledUntil) 1.0f else 0.4f
                checkSxView?.alpha = 1.0f
                checkDxView?.alpha = 1.0f
                invertView?.alpha = 1.0f
                checkSxView?.isEnabled = true
                checkDxView?.isEnabled = true
                checkSxView?.isChecked = enabledFrom
                checkDxView?.isChecked = enabledUntil
                periodView?.isChecked = true
                allDayView?.isChecked = false
                inactiveView?.isChecked = false
            }
            "day" ->
            {
                dayIconView?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_calendar_active_16dp))
                txtSxView?.text = getString(R.string.until)
                valSxView?.text = u
                txtDxView?.text = getString(R.string.from)
                valDxView?.text  = f
                arrowSx1View?.visibility = View.VISIBLE
                arrowDx1View?.visibility= View.GONE
                arrowSx2View?.visibility = View.GONE
                arrowDx2View?.visibility = View.VISIBLE
                txtSxView?.alpha = 0.4f
                valSxView?.alpha = 0.4f
                txtDxView?.alpha = 0.4f
                valDxView?.alpha = 0.4f
                arrowSx1View?.alpha = 0.4f
                arrowDx1View?.alpha = 0.4f
                arrowSx2View?.alpha = 0.4f
                arrowDx2View?.alpha = 0.4f
                checkSxView?.alpha = 0.4f
                checkDxView?.alpha = 0.4f
                invertView?.alpha = 0.4f
                checkSxView?.isEnabled = false
                checkDxView?.isEnabled = false
                periodView?.isChecked = false
                allDayView?.isChecked = true
                inactiveView?.isChecked = false
            }
            "inactive" ->
            {
                dayIconView?.setImageDrawable(AppCompatResources.getDrawable(this, R.drawable.ic_calendar_disabled_16dp))
                txtSxView?.text = getString(R.string.until)
                valSxView?.text = u
                txtDxView?.text = getString(R.string.from)
                valDxView?.text  = f
                arrowSx1View?.visibility = View.VISIBLE
                arrowDx1View?.visibility= View.GONE
                arrowSx2View?.visibility = View.GONE
                arrowDx2View?.visibility = View.VISIBLE
                txtSxView?.alpha = 0.4f
                valSxView?.alpha = 0.4f
                txtDxView?.alpha = 0.4f
                valDxView?.alpha = 0.4f
                arrowSx1View?.alpha = 0.4f
                arrowDx1View?.alpha = 0.4f
                arrowSx2View?.alpha = 0.4f
                arrowDx2View?.alpha = 0.4f
                checkSxView?.alpha = 0.4f
                checkDxView?.alpha = 0.4f
                invertView?.alpha = 0.4f
                checkSxView?.isEnabled = false
                checkDxView?.isEnabled = false
                periodView?.isChecked = false
                allDayView?.isChecked = false
                inactiveView?.isChecked = true
            }
        }

        // Recolours the columns for the day just drawn, and warns if its stored times are already
        // out of order.
        checkValues()
    }
}
