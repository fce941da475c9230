/*
 * Builds a plain-text diagnostic report about the app settings, server, Wi‑Fi connection, current
 * user and device, and opens an email chooser with that report for a support request.
 * sendSupportRequest calls getInfoString, which reads three preferences from the App instance,
 * turns them into ON/OFF lines and fills the infos_template string resource together with the
 * network details from getNetworkInfo. The context's application context must be an App, or the
 * cast throws.
 */
package it.brivario.meet.utility

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import it.brivario.meet.App
import it.brivario.meet.BuildConfig
import it.brivario.meet.R

class DeviceInfo {
    companion object {
        @JvmStatic
        fun getInfoString(
            context: Context,
            device_token: String?
        ): String {
            val app = (context.applicationContext as App)
            // A negative delay (the default is -1) means auto answer is off; a stored 5 prints "ON
            // (5 sec.)".
            val autoAnswerDelay = app.getPreference("auto_answer_delay", -1)
            val useConnectionServices = app.getPreference("connection_service_management", false)
            val acceptIncomingCallsOnGsm =
                app.getPreference("accept_incoming_call_on_gsm", false)

            val info =
                app.getString(R.string.preference_managed_cs_title) +
                        ": " + (if (useConnectionServices) "ON" else "OFF") +
                        "\n" + app.getString(R.string.preference_accept_gsm_incoming_calls_title) +
                        ": " + (if (acceptIncomingCallsOnGsm) "ON" else "OFF") +
                        "\n" + app.getString(R.string.preference_auto_answer_calls_title) +
                        ": " + (if (autoAnswerDelay >= 0) "ON ($autoAnswerDelay sec.)" else "OFF") + "\n"


            // The arguments are positional, so infos_template must take ten values in exactly this
            // order; the last one is the device token, or an empty string when it is null.
            return String.format(
                app.getString(R.string.infos_template),
                app.getString(R.string.app_name),
                BuildConfig.VERSION_NAME,
                "production",
                app.serverUrl,
                getNetworkInfo(context),
                if (app.currentUser == null) "<no user>" else app.currentUser!!.fullName + " (" + app.currentUser!!.contactId + ")",
                Build.BRAND + " (" + Build.DEVICE + ")",
                Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")",
                info, device_token ?: ""
            )
        }

        @JvmStatic
        private fun getNetworkInfo(context: Context): String {
            val wifiManager = context.getSystemService((Context.WIFI_SERVICE)) as WifiManager
            // connectionInfo can be null, and the report then gets an empty string instead of
            // Wi‑Fi details.
            val info: WifiInfo? = wifiManager.connectionInfo

            return info?.toString() ?: ""
        }

        @JvmStatic
        fun sendSupportRequest(context: Context, device_token: String?) {
            val subject = String.format(
                context.getString(R.string.support_request_email_subject),
                context.getString(R.string.app_name)
            )

            val intent = Intent(Intent.ACTION_SEND).apply {
                putExtra(
                    Intent.EXTRA_EMAIL,
                    arrayOf(context.getString(R.string.support_email))
                )
                putExtra(Intent.EXTRA_SUBJECT, subject)
                putExtra(Intent.EXTRA_TEXT, getInfoString(context, device_token))
                type = "message/rfc822"
            }

            // FLAG_ACTIVITY_NEW_TASK lets the chooser be started from a non-Activity context, such
            // as the application context.
            Intent.createChooser(intent, context.getString(R.string.send_email)).also {
                it.flags = Intent.FLAG_ACTIVITY_NEW_TASK

                context.startActivity(it)
            }
        }
    }
}
