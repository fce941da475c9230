package it.brivario.meet.utility

import android.app.ActivityManager
import android.content.Context

/**
 * Tells whether this app's process is the one the user is looking at.
 */
class ForegroundCheckTask {

    companion object {
        /**
         * True when the process named after the package has foreground importance. A missing
         * ActivityManager or process list gives false.
         */
        fun isAppOnForeground(context: Context): Boolean {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager? ?: return false
            val packageName = context.packageName
            return activityManager.runningAppProcesses?.any {
                it.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && it.processName == packageName
            } ?: false
        }
    }
}
