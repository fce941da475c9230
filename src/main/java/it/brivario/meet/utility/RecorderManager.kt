/*
 * Manages per-call recording files kept under filesDir/recordings/<callId>. getFileName makes sure
 * that directory exists and returns a new timestamped .wav path, getRecordings lists the directory
 * as Recording objects, isRecordingsAvailable checks that it exists, and removeRecording deletes
 * one file by its full path. A null or empty callId makes getPath return null, so those methods
 * then return null, an empty list or false.
 */
package it.brivario.meet.utility

import android.content.Context
import it.brivario.meet.model.Recording
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import timber.log.Timber

class RecorderManager {
    companion object {
        private const val EXTENSION = "wav"

        private fun getPath(context: Context, callId: String?): String? = if (callId.isNullOrEmpty()) null else context.filesDir.path +
                "/recordings/" + callId

        @JvmStatic
        fun getFileName(context: Context, callId: String): String? {
            // Underscores replace colons so the time can be part of a file name; a time of
            // 14:05:09 becomes 14_05_09. Two calls within the same second produce the same name.
            val dateTimeNow = SimpleDateFormat("yyyy-MM-dd HH_mm_ss", context.resources.configuration.locales[0]).format((Date()))

            getPath(context, callId)?.let { path ->
                if (!File(path).exists()) {
                    Timber.d("Creating recordings path: $path")
                    val created = File(path).mkdirs()
                    if (!created) Timber.e("Unable to create recordings path: $path")
                }

                // Checked again after mkdirs, so a directory that could not be created gives null.
                if (File(path).exists()) return "$path/$dateTimeNow.$EXTENSION"
            }

            return null
        }

        @JvmStatic
        fun getRecordings(context: Context, callId: String?): List<Recording> = getPath(context, callId)?.let { path ->
            val recordings = mutableListOf<Recording>()
            File(path).listFiles()?.forEach { file ->
                val recording = Recording()
                // Reverses the underscore encoding for display: "… 14_05_09.wav" is shown as "…
                // 14:05:09".
                recording.name = file.name.replace("_", ":").replace(".$EXTENSION", "")
                recording.file = file.absolutePath
                recordings.add(recording)
            }
            recordings
        } ?: mutableListOf()

        @JvmStatic
        fun isRecordingsAvailable(context: Context, callId: String?): Boolean = getPath(context, callId)?.let { path ->
            File(path).exists()
        } ?: false

        @JvmStatic
        fun removeRecording(fileName: String): Boolean = File(fileName).delete()
    }
}
