/*
 * Configures how incoming calls are ignored: until deactivated, until a chosen time, or on a
 * weekly schedule. The three choices are stored as app preferences under ignore_calls_* keys, and
 * updateUi copies them back onto the switches. updateUi then loads the weekly data from
 * IgnoreCallsPeriodicStorage in a main-thread coroutine. The date and time pickers save the chosen
 * moment as an ISO string under ignore_calls_until_time. Tapping a day opens
 * IgnoreCallsDayActivity with that day and the loaded data.
 */
package it.brivario.meet.activity

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import it.brivario.meet.R
import it.brivario.meet.storage.IgnoreCallsPeriodicStorage
import it.brivario.meet.utility.DateManager
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IgnoreCallsActivity : AbstractWeeklySelectorActivity() {

    /**
     * Writes each flag, then sets the switches to the same values so the screen matches what is
     * stored.
     */
    override fun saveSettings(untilDeactivated: Boolean, until: Boolean, periodic: Boolean) {
        application.savePreference("ignore_calls_until_deactivated", untilDeactivated)
        application.savePreference("ignore_calls_until", until)
        application.savePreference("ignore_calls_periodic", periodic)

        untilDeactivatedSwitch?.isChecked = untilDeactivated
        untilSwitch?.isChecked = until
        periodicSwitch?.isChecked = periodic
    }

    override fun updateUi() {
        untilDeactivatedSwitch?.isChecked = application.getPreference("ignore_calls_until_deactivated", false)
        untilSwitch?.isChecked = application.getPreference("ignore_calls_until", false)

        // Without an ignoreCallsDate the label shows the default from getTime(Date(), 1), which is
        // also the date the pickers start from.
        if (application.ignoreCallsDate != null) {
            untilDateView?.text = DateManager.getDayHour(application.ignoreCallsDate!!, language)
        } else {
            untilDateView?.text = DateManager.getDayHour(getTime(Date(), 1), language)
        }

        periodicSwitch?.isChecked = application.getPreference("ignore_calls_periodic", false)

        // Runs on the main dispatcher; a failed load or a null result, which makes dataPeriodic!!
        // throw, shows a warning and keeps the screen open.
        CoroutineScope(Dispatchers.Main).launch {
            dataPeriodic = IgnoreCallsPeriodicStorage.load(this@IgnoreCallsActivity)

            try {
                setPeriodicData(dataPeriodic!!)
            } catch (e: Exception) {
                e.printStackTrace()
                warningError(e.message)
            }
        }
    }

    override fun datePicker() {
        val calendar = Calendar.getInstance()
        calendar.time = application.ignoreCallsDate ?: getTime(Date(), 1)

        val dateListener = DatePickerDialog.OnDateSetListener { _, year, month, day ->
            calendar.set(year, month, day)

            // The day is saved before a time is picked, so cancelling the time dialog keeps the
            // new day with the earlier time of day.
            application.savePreference("ignore_calls_until_time", DateManager.getIso(calendar.time))

            timePicker()
        }

        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val day = calendar[Calendar.DATE]

        val datePickerDialog = DatePickerDialog(this, dateListener, year, month, day)
        datePickerDialog.datePicker.minDate = System.currentTimeMillis() - 1000
        datePickerDialog.show()
    }

    override fun timePicker() {
        val calendar = Calendar.getInstance()
        // This starts again from application.ignoreCallsDate rather than from datePicker's
        // calendar, so the day saved below is whatever that value holds when the dialog opens.
        calendar.time = application.ignoreCallsDate ?: getTime(Date(), 1)

        val timeListener = TimePickerDialog.OnTimeSetListener { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            calendar.set(Calendar.SECOND, 0)

            application.savePreference("ignore_calls_until_time", DateManager.getIso(calendar.time))

            // Refreshes the label and switches from the stored preferences.
            updateUi()
        }

        val hour = calendar[Calendar.HOUR_OF_DAY]
        val minute = calendar[Calendar.MINUTE]
        val timePickerDialog = TimePickerDialog(this, timeListener, hour, minute, true)
        timePickerDialog.show()
    }

    /**
     * If the coroutine in updateUi has not filled dataPeriodic yet, the !! throws, and the catch
     * reports it through fatalError.
     */
    override fun onDayClick(day: Int) {
        try {
            val intent = Intent(this, IgnoreCallsDayActivity::class.java)
            intent.putExtras(IgnoreCallsDayActivity.getBundle(day, dataPeriodic!!))
            resultLauncher.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            fatalError(e.message)
        }
    }

    /**
     * Only closes with RESULT_CANCELED; settings are saved by saveSettings, not here.
     */
    fun onOkClick(view: View) {
        setResult(RESULT_CANCELED)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_ignore_calls)
    }
}
