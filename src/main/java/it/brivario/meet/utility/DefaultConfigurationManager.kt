/*
 * Imports a default configuration from a Java properties XML file and stores its values as
 * application preferences. Both init overloads first check that a file exists at getFilename. The
 * URI overload then reads through the content resolver, and the other reads from that path.
 * setProperties parses the file and maps each recognized key to a preference or to the server URL.
 * When no file is found, the only effect is that login_screenshot is turned off.
 */
package it.brivario.meet.utility

import android.content.res.Configuration
import android.os.Build
import android.os.Environment
import it.brivario.meet.App
import it.brivario.meet.R
import it.brivario.meet.activity.SettingsActivity
import it.brivario.meet.validator.SettingsValidator
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.util.Properties
import timber.log.Timber

class DefaultConfigurationManager {

    companion object {

        private const val PROPERTIES_FILE = "default_configuration.xml"
        private const val PATH = ""

        /**
         * Apply the default configuration from the given uri
         *
         * @param application Application
         * @param uri The  uri of the configuration file
         */
        @JvmStatic
        fun init(application: App, uri: android.net.Uri) {
            if (configurationExists(application)) {
                Timber.i("Found default configuration file $uri")
                // Opening and XML parsing both finish before anything is saved. An error there is
                // caught whatever its type, so preferences are left untouched.
                try {
                    val stream: InputStream = application.contentResolver.openInputStream(uri)!!
                    stream.use { setProperties(application, it) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    Timber.e(e)
                }
            } else {
                Timber.i("Default configuration file $uri not found")
                // Hide the screenshot picture
                application.savePreference("login_screenshot", false)
            }
        }

        @JvmStatic
        fun init(application: App) {
            val filename = getFilename(application)

            if (configurationExists(application)) {
                Timber.i("Found default configuration file $filename")
                try {
                    val stream: InputStream = FileInputStream(filename)
                    stream.use { setProperties(application, it) }
                } catch (e: IOException) {
                    e.printStackTrace()
                    Timber.e(e)
                }
            } else {
                Timber.i("Default configuration file $filename not found")
                // Hide the screenshot picture
                application.savePreference("login_screenshot", false)
            }
        }

        /**
         * Checks if an external file exists with the different application
         * keys.
         *
         * @param application Application
         * @return `true` if the external file exists, `false` otherwise
         */
        @JvmStatic
        fun configurationExists(application: App): Boolean = File(getFilename(application)).exists()

        /**
         * @param application Application
         *
         * @return the full filepath to the file location
         */
        @JvmStatic
        fun getFilename(application: App): String {
            // Below Android 11 the file sits in the app's external files directory under
            // PROPERTIES_FILE. From Android 11 it is read from the public Downloads folder and
            // named after the package, as in Downloads/<packageName>.xml.
            val filename = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                // Android 10 and prior
                application.getExternalFilesDir(PATH).toString() + "/" + PROPERTIES_FILE
            } else {
                // Android 11 and later
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() +
                    "/" + application.packageName + ".xml"
            }

            return filename
        }

        /**
         * Set application properties from an InputStream.
         *
         * @param application Application
         * @param inputStream InputStream
         */
        @JvmStatic
        @Throws(IOException::class)
        fun setProperties(application: App, inputStream: InputStream) {
            val properties = Properties()
            // loadFromXML reads the Java properties XML format in full and closes the stream when
            // it returns.
            properties.loadFromXML(inputStream)

            // Keys not matched below are ignored. Properties iterates in no defined order, so if
            // both url_api and server_name are present, each valid URL reaches saveServerUrl in an
            // unfixed order.
            for ((key, value) in properties) {
            	if (key == "incoming_call_orientation") {
            		// Only the exact text "landscape" selects landscape. Any other value, such as
            		// "Landscape" or "portrait", stores ORIENTATION_PORTRAIT.
            		val orientation: Boolean = value.toString() == "landscape"
                    Timber.i("Incoming call orientation: %s", value.toString())
            		application.savePreference("incoming_call_orientation", if (orientation) Configuration.ORIENTATION_LANDSCAPE else Configuration.ORIENTATION_PORTRAIT)
            	} else if (key == "login_screenshot") {
            		// Only the exact text "on" enables the screenshot, so "true" or "ON" store
            		// false.
            		val status: Boolean = value.toString() == "on"
                    Timber.i("Login screenshot: $status")
            		application.savePreference(key as String, status)
            	} else if (key == "url_api" || key == "server_name") {
            		val name = value.toString()
            		// An empty name is skipped with a warning, and the loop moves on to the next
            		// key.
            		if (name == "") {
                        Timber.w("No server name defined!")
            		    continue
                    }

                    Timber.i("Server name: $name")

                    // build the server url from the name and the domain of the default api url
                    val baseUrl = Uri.getDomain(android.net.Uri.parse(application.getString(R.string.default_api_url)))
                    // The URL is built from the name and the domain of the default_api_url
                    // resource. It is saved only if SettingsValidator accepts it.
                    val urlDefaultServer = SettingsActivity.getServerUrlFromName(name, baseUrl)
                    if (SettingsValidator.isValidUrl(urlDefaultServer)) {
                        application.saveServerUrl(urlDefaultServer)
                    } else {
                        Timber.e(application.getString(R.string.invalid_url))
                    }
                }
            }
        }
    }
}
