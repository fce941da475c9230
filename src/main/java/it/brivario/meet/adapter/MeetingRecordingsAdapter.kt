/*
 * Feeds a RecyclerView with meeting recordings, one row per item, and reports row taps to the
 * given listener. Each row's title is a numbered string built from the row position, not from the
 * recording's own data. The context is held through a WeakReference, and titles are left unset
 * once it has been cleared. setItems replaces the backing list and redraws everything, while
 * addItems appends and notifies only the inserted range.
 */
package it.brivario.meet.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import it.brivario.meet.R
import it.brivario.meet.model.MeetingRecording
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale

class MeetingRecordingsAdapter(
    context: Context,
    listener: OnListMeetingRecordingInteractionListener
) : RecyclerView.Adapter<MeetingRecordingsAdapter.ViewHolder>() {

    private var mItems: MutableList<MeetingRecording> = ArrayList()
    private val mContext: WeakReference<Context> = WeakReference(context)
    private val mListener: OnListMeetingRecordingInteractionListener = listener

    interface OnListMeetingRecordingInteractionListener {
        fun onMeetingRecordingInteraction(recording: MeetingRecording)
    }

    class ViewHolder(val mView: View) : RecyclerView.ViewHolder(mView) {
        val mTitleView: TextView? = mView.findViewById(R.id.titleView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val recording: MeetingRecording = mItems[position]
        val context: Context? = mContext.get()
        context?.let { _ ->
            holder.mTitleView?.let { _ ->
                val title: String = String.format(
                    context.getString(R.string.meeting_recording_title),
                    position + 1
                )
                holder.mTitleView.text = title
            }
        }

        // The listener receives the recording captured at bind time, so a recycled row reports
        // whichever item it was last bound to.
        holder.mView.setOnClickListener {
            mListener.onMeetingRecordingInteraction(recording)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mLocale = mContext.get()!!.resources.configuration.locales[0]
        // attachToRoot is false because RecyclerView attaches rows itself. The parent is still
        // passed so that layout parameters resolve.
        val view: View = LayoutInflater.from(mContext.get()).inflate(R.layout.recordings_row, parent, false)
        return ViewHolder(view)
    }

    fun addItems(items: List<MeetingRecording>) {
        // The start index is the old size. For example, 3 existing items plus 2 new ones notifies
        // the range starting at 3 with count 2.
        val start = mItems.size
        mItems.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun getItemCount(): Int {
        return mItems.size
    }

    companion object {
        private var mLocale: Locale? = null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: MutableList<MeetingRecording>) {
        // The caller's list is kept by reference, so later outside edits to it appear on the next
        // redraw without any notification.
        mItems = items
        notifyDataSetChanged()
    }

}
