/*
 * Stores small text files in the app's private internal storage and reads them back, and load
 * turns a file's JSON into a WeeklySelector. Subclasses pass their file names to these companion
 * functions. getData and load read synchronously under the companion object's lock. save is a
 * coroutine that writes on the IO dispatcher and does not take that lock.
 */
package it.brivario.meet.storage

import android.content.Context
import com.google.gson.Gson
import it.brivario.meet.model.WeeklySelector
import java.io.IOException
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

abstract class AbstractStorage {

    companion object {
        @JvmStatic
        @Synchronized
        fun getData(context: Context, fileName: String): String? {
            try {
                val fis = context.applicationContext.openFileInput(fileName)
                val inputStreamReader = InputStreamReader(fis, Charsets.UTF_8)
                // Reads the whole file as UTF-8, and use closes the buffered reader along with the
                // underlying stream.
                return inputStreamReader.buffered().use { it.readText() }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return null
        }

        @JvmStatic
        @Synchronized
        fun load(context: Context, fileName: String): WeeklySelector {
            val data = getData(context, fileName)
            try {
                // When the JSON is malformed, the error is logged and the code falls through to a
                // default WeeklySelector instead of propagating.
                return Gson().fromJson(data, WeeklySelector::class.java)
            } catch (e: Exception) {
                Timber.e(e.message)
            }

            // Set defaults
            return WeeklySelector()
        }

        @JvmStatic
        suspend fun save(context: Context, fileName: String, data: String) {
            // MODE_PRIVATE replaces any earlier content. getOrThrow rethrows every failure to the
            // caller, including one from opening the file.
            withContext(Dispatchers.IO) {
                runCatching {
                    val fos = context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE)
                    fos.use {
                        try {
                            it.write(data.toByteArray(Charsets.UTF_8))
                        } catch (e: IOException) {
                            Timber.e(e.message)
                            throw e
                        }
                    }
                }.getOrThrow()
            }
        }
    }
}
