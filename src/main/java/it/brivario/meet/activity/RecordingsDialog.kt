/*
 * Lists recordings passed in through the launching intent. The caller builds the extras with
 * getBundle, which wraps the list with Parceler under the "recordings" key. onCreate sets the
 * layout, then initEnvironment unwraps that list and initUi hands it to a RecordingsAdapter on the
 * recycler view. The activity receives adapter callbacks through RecordingsInterface, finishing
 * after its transition on the close click, and releases the adapter in onDestroy.
 */
package it.brivario.meet.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import it.brivario.meet.R
import it.brivario.meet.adapter.RecordingsAdapter
import it.brivario.meet.adapter.RecordingsInterface
import it.brivario.meet.model.Recording
import org.parceler.Parcels

class RecordingsDialog : AbstractAppActivity(), RecordingsInterface<Recording> {

    private var recordingsView: RecyclerView? = null

    private var recordingList: List<Recording>? = null

    override fun bindView() {
        recordingsView = findViewById(R.id.recordingsView)
    }

    private fun initEnvironment() {
        val intent: Intent = intent
        // From API 33 the typed getParcelableExtra overload is used, and older releases use the
        // untyped form. Both return the Parceler wrapper that unwrap turns back into the list.
        recordingList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Parcels.unwrap<List<Recording>>(intent.getParcelableExtra(INTENT_RECORDINGS, Parcelable::class.java))
        } else {
            Parcels.unwrap<List<Recording>>(intent.getParcelableExtra<Parcelable>(INTENT_RECORDINGS))
        }
    }

    private fun initUi() {
        val adapter = RecordingsAdapter(this)
        adapter.setItems(recordingList)
        // Needs bindView to have found the recycler view before this runs, because of the !! here.
        recordingsView!!.adapter = adapter
    }

    override fun onCloseClick(view: View) {
        finishAfterTransition()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recordings_dialog)

        initEnvironment()
        initUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        (recordingsView!!.adapter as RecordingsAdapter).release()
    }

    companion object {
        private const val INTENT_RECORDINGS = "recordings"

        /**
         * Counterpart of initEnvironment: the key and the Parceler wrapping must match on both
         * sides for the list to be read back.
         */
        @JvmStatic
        fun getBundle(recordings: List<Recording>): Bundle {
            val options = Bundle()
            options.putParcelable(INTENT_RECORDINGS, Parcels.wrap(recordings))
            return options
        }
    }
}
