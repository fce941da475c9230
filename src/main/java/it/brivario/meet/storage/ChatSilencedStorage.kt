/*
 * Stores a date as ISO text from DateManager through AbstractStorage.save; a null date is written
 * as empty content.
 */
package it.brivario.meet.storage

import android.content.Context
import it.brivario.meet.utility.DateManager
import java.util.Date

open class ChatSilencedStorage : AbstractStorage() {

    companion object {
        @JvmStatic
        suspend fun save(context: Context, fileName: String, date: Date?) {
            val out = date?.let { DateManager.getIso(it)!! } ?: ""
            AbstractStorage.save(context, fileName, out)
        }
    }
}
