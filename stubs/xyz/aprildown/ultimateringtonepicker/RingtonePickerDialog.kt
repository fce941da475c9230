// Stand-in for the UltimateRingtonePicker library (not served): a dialog listing the device's
// ringtones of the types asked for, from RingtoneManager, with the preselected one checked. OK
// reports the checked entry (or none) to the listener; Cancel reports nothing.
package xyz.aprildown.ultimateringtonepicker

import android.app.Dialog
import android.content.Context
import android.media.RingtoneManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

class RingtonePickerDialog : DialogFragment() {
    private var settings: UltimateRingtonePicker.Settings? = null
    private var title: CharSequence? = null
    private var listener: UltimateRingtonePicker.RingtonePickedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An ephemeral instance keeps its settings and listener in memory only: once recreated it
        // has nothing to show or report to, so it closes.
        if (listener == null) {
            showsDialog = false
            dismissAllowingStateLoss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val settings = settings!!
        val listener = listener!!
        val entries = ringtones(requireContext(), settings.systemRingtonePicker.ringtoneTypes)
        var checked = entries.indexOfFirst { it.uri in settings.preSelectUris }
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setSingleChoiceItems(entries.map { it.name }.toTypedArray(), checked) { _, which -> checked = which }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                listener.onRingtonePicked(if (checked >= 0) listOf(entries[checked]) else emptyList())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun ringtones(context: Context, types: Set<Int>): List<UltimateRingtonePicker.RingtoneEntry> {
        val manager = RingtoneManager(context)
        manager.setType(types.fold(0) { all, type -> all or type })
        val cursor = manager.cursor ?: return emptyList()
        val entries = ArrayList<UltimateRingtonePicker.RingtoneEntry>()
        while (cursor.moveToNext()) {
            entries.add(
                UltimateRingtonePicker.RingtoneEntry(
                    manager.getRingtoneUri(cursor.position),
                    cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                )
            )
        }
        return entries
    }

    companion object {
        fun createEphemeralInstance(
            settings: UltimateRingtonePicker.Settings,
            dialogTitle: CharSequence,
            listener: UltimateRingtonePicker.RingtonePickedListener
        ): RingtonePickerDialog = RingtonePickerDialog().also {
            it.settings = settings
            it.title = dialogTitle
            it.listener = listener
        }
    }
}
