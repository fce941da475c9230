/*
 * Pairs a ringtone URI string with a name; uri parses the string on each read and falls back to
 * the default ringtone on NullPointerException.
 */
package it.brivario.meet.model

import android.media.RingtoneManager
import android.net.Uri

data class UserRingtone(
        val uriString: String,
        val name: String
) {
    val uri: Uri
        get() = try {
            Uri.parse(uriString)
        } catch (e: NullPointerException) {
            e.printStackTrace()
            RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
        }
}
