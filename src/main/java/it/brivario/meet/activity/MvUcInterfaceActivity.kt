/*
 * Handles a deep link that asks to start an audio call. onCreate reads the "call" and optional
 * "context" query parameters from the intent data. It shows a warning when the call id is missing
 * or empty, or when a context is given that differs from the configured server host. Otherwise it
 * builds a participant with a number destination and passes it to startCallActivity. In every case
 * it then calls finishAffinity, so this activity does not stay open.
 */
package it.brivario.meet.activity

import android.net.Uri
import android.os.Bundle
import it.brivario.meet.R
import it.brivario.meet.model.Call
import it.brivario.meet.model.Destination
import it.brivario.meet.model.Participant
import timber.log.Timber

class MvUcInterfaceActivity : AbstractCallFeaturesActivity() {

    override fun bindView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = Uri.parse(intent.data.toString())

        val callId = uri.getQueryParameter("call")
        if (callId == null) {
            warningError(getString(R.string.call_id_required_message))
        } else if (callId == "") {
            warningError(getString(R.string.call_empty_id_message_error))
        } else {
            val context = uri.getQueryParameter("context")
            val serverUrl = this.serverUrl.replace("https://", "")

            // An optional context must match the server host
            if (context == null || context == serverUrl) {
                startAudioCallActivity(callId)
            } else {
                warningError(getString(R.string.call_context_invalid))
            }
        }

        finishAffinity()
    }

    private fun startAudioCallActivity(callId: String) {
        Timber.d("Call number: $callId from intent")
        val participant = Participant()

        val destination = Destination()
        destination.type = "number"
        destination.label = getString(R.string.administrative_phone)
        // The destination holds the sanitized number, while the participant title below keeps the
        // raw call id as received.
        destination.value = Call.getSanitizedNumber(callId)

        participant.title = callId
        participant.destination = destination

        this.startCallActivity(participant, false, null)
    }
}
