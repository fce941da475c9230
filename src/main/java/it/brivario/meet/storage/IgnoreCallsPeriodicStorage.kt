/*
 * Ties the weekly ignore-calls selector to one fixed JSON file. save serializes it with Gson, and
 * load parses it back, returning a default WeeklySelector when reading or parsing fails.
 */
package it.brivario.meet.storage

import android.content.Context
import com.google.gson.Gson
import it.brivario.meet.model.WeeklySelector

open class IgnoreCallsPeriodicStorage : AbstractStorage() {

    companion object {
        private const val STORAGE_FILENAME = "ignore_calls_periodic.json"

        @JvmStatic
        @Synchronized
        fun load(context: Context): WeeklySelector = AbstractStorage.load(context, STORAGE_FILENAME)

        @JvmStatic
        suspend fun save(context: Context, selector: WeeklySelector) {
            val out = Gson().toJson(selector)
            AbstractStorage.save(context, STORAGE_FILENAME, out)
        }
    }
}
