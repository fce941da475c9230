package it.brivario.meet

import android.annotation.SuppressLint
import android.content.Context
import java.util.Locale
import org.abtollc.sdk.AbtoApplication

/**
 * Base of App. It keeps the application context for code that has none at hand, and tells the
 * language the app speaks, which is the device's.
 */
open class AppKt : AbtoApplication() {

    /**
     * The language code of the device locale, e.g. "it", as the server and the dates take it.
     */
    val language: String
        get() = locale.language

    /**
     * Read at each call, so a change of the device language is followed.
     */
    val locale: Locale
        get() = Locale.getDefault()

    /**
     * The whole language tag, e.g. "it-IT", as speech recognition and Accept-Language take it.
     */
    val speechLanguage: String
        get() = locale.toLanguageTag()

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
    }

    companion object {
        /**
         * Set when the application is created, before any activity or service runs.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmStatic
        lateinit var context: Context
            private set
    }
}
