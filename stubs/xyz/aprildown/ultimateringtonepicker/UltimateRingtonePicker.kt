// Stand-in for the UltimateRingtonePicker library (not served): the picker's settings, the picked
// entries and the listener that RingtonePickerDialog reports to.
package xyz.aprildown.ultimateringtonepicker

import android.net.Uri

object UltimateRingtonePicker {
    /** preSelectUris are checked when the picker opens. */
    class Settings(
        val preSelectUris: Set<Uri>,
        val systemRingtonePicker: SystemRingtonePicker
    )

    /** ringtoneTypes are RingtoneManager.TYPE_* values. */
    class SystemRingtonePicker(val ringtoneTypes: Set<Int>)

    class RingtoneEntry(val uri: Uri, val name: String)

    interface RingtonePickedListener {
        fun onRingtonePicked(ringtones: List<RingtoneEntry>)
    }
}
