/*
 * Waits on a background coroutine for the diagnostics test push, then reports the result to the
 * activity. Constructing the object starts the work at once, and cancel stops it early. The loop
 * checks the activity's pushReceived flag every 300 ms until it turns true or 12 seconds pass. It
 * then unregisters the activity's receiver, marks the item as success or error, and calls endTest.
 */
package it.brivario.meet.diagnostic

import timeline.DiagnosticItem

import it.brivario.meet.R
import it.brivario.meet.activity.DiagnosticsActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class CheckNotification(activity: DiagnosticsActivity, item: DiagnosticItem) {
    private val job: Job

    fun cancel() {
        job.cancel()
        Timber.d("Cancelled")
    }

    init {
        job = CoroutineScope(Dispatchers.IO).launch {
            // Wait up to 12 seconds for the test push to arrive
            if (!activity.pushReceived) {
                var mil: Long = 0
                val time = System.currentTimeMillis()
                do {
                    mil = System.currentTimeMillis() - time
                    // Elapsed time is measured from the start, so with 300 ms steps the flag is
                    // checked about 40 times before giving up.
                    if (mil >= 12000) {
                        break
                    }
                    try {
                        Timber.d("Waiting push…")
                        delay(300)
                    } catch (e: InterruptedException) {
                        Timber.d("Waiting push timeout!")
                        e.printStackTrace()
                    }
                } while (!activity.pushReceived)
            }
            try {
                activity.broadcastManager.unregisterReceiver(activity.receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            if (activity.pushReceived) {
                activity.setItemSuccess(item)
                activity.endTest(true)
            } else {
                val msg = activity.getString(R.string.test_notification_error)
                activity.setItemError(item, msg)
                activity.endTest(false)
            }
        }
    }
}
