package it.brivario.meet.activity

import android.net.Uri
import android.os.Bundle
import it.brivario.meet.R
import it.brivario.meet.model.Call
import it.brivario.meet.model.Destination
import it.brivario.meet.model.Participant
import timber.log.Timber

class CallInterfaceActivity : AbstractCallFeaturesActivity() {
    override fun bindView() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = Uri.parse(intent.data.toString())
        // verifying that links matches the restrictions on Meet versions.
        val version = data.getQueryParameter("version")
        if (!version.equals("1")) {
            warningError(getString(R.string.outdated_app_message))
            finishAffinity()
            return
        }

        // verifying that links contains the parameter "call" with a non-null value.
        val callUri = data.getQueryParameter("call")
        if (callUri == null) {
            warningError(getString(R.string.call_invalid_syntax))
        } else if (callUri == "") {
            warningError(getString(R.string.call_invalid_no_address))
        } else {
            // The "context" parameter may be omitted.
            // If present, the "context" parameter limits calls to the same Meet platform.
            val context = data.getQueryParameter("context")
            val url = this.serverUrl
            val address =
                url.replace("https://", "")
            if (context != null && context != address) {
                warningError(getString(R.string.call_error))
            } else {
                startAudioCallActivity(callUri)
            }
        }
        // At the end the activity is finished.
        finishAffinity()
    }

    private fun startAudioCallActivity(callUri: String) {
        Timber.d("Call number: $callUri from intent")
        val participant = Participant()
        val destination = Destination()
        destination.type = "number"
        destination.label = getString(R.string.tab_number)
        destination.value = Call.getSanitizedNumber(callUri)
        participant.title = callUri
        participant.destination = destination
        startCallActivity(participant, false, null)
    }
}
