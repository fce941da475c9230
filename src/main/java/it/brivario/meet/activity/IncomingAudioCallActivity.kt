/*
 * Answers an incoming audio call on top of AbstractAudioCallActivity. It logs an event before the
 * base onCreate runs. When SIP reports it is ready, it checks call permissions and, in the
 * callback, starts the call with startCall. startCall builds the answer URL from currentCall and
 * jwt and asks callService to start it, retrying once on a -1 id. Once the call connects, it
 * vibrates and sets up the in-call buttons.
 */
package it.brivario.meet.activity

import android.os.Bundle
import it.brivario.meet.App
import it.brivario.meet.R
import it.brivario.meet.config.CallConfig
import it.brivario.meet.utility.CallbackInterface
import it.brivario.meet.utility.PermissionsManager
import timber.log.Timber

class IncomingAudioCallActivity : AbstractAudioCallActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        App.logEvent("mv_audio_call_in")

        super.onCreate(savedInstanceState)
    }

    /**
     * Each onSipReady runs the permission check again, and the callback's execute starts the call.
     */
    override fun onSipReady(initialized: Boolean, registered: Boolean, onCall: Boolean, reinviting: Boolean) {
        super.onSipReady(initialized, registered, onCall, reinviting)

        val permissionsManager = PermissionsManager(this)
        permissionsManager.checkForCalls(object : CallbackInterface {
            override fun execute() {
                startCall()
            }
        })
    }

    override fun onCallConnected(sipId: Int, message: String?) {
        super.onCallConnected(sipId, message)

        vibrate()

        setAddCallButton()
        setTransferButton()
        setHoldButton()
        setKeypadButton()
        setRecordButton()
    }

    private fun startCall() {
        Timber.i("Starting Sip call…")

        // Without a call to answer or a service to start it, the task is closed at once.
        if (currentCall == null || callService == null) {
            fatalError()
            finishAndRemoveTask()
            return
        }

        if (jwt.isNullOrEmpty()) {
            fatalError(getString(R.string.missing_token_error))
            finishAndRemoveTask()
            return
        }

        // For example, callToAnswer "sip:a", jwt "t" and id 7 give
        // "sip:a?X-Token=t&X-Answer-ID=7".
        val incomingUrl = "${currentCall!!.callToAnswer}?X-Token=$jwt&X-Answer-ID=${currentCall!!.id}"

        val sipId = callService!!.startCall(incomingUrl)

        // Only one retry. The first -1 restarts the service and tries again after 3500 ms. A
        // second -1 ends the call with the DELAY_FINISH delay.
        if (sipId == -1 && retryCall < 1) {
            Timber.w("Invalid ID call, retry…")

            // retryCall is inherited and never reset here, so each activity gets only one retry.
            retryCall++

            callService?.restart()

            val runnable = Runnable { startCall() }

            retryCallHandler.postDelayed(runnable, 3500)
            return
        } else if (sipId == -1) {
            fatalError()

            finishCall(sipId, CallConfig.DELAY_FINISH)
            return
        }

        // The sipId is stored on currentCall before the in-progress text is shown.
        currentCall?.sipId = sipId

        startCallText(sipId, R.string.call_in_progress)
    }
}
