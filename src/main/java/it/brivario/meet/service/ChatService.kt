/*
 * Shows a foreground notification with the number of chat messages still waiting in ChatManager,
 * and drives their resending from a main-looper Handler. onStartCommand starts a 15-second loop,
 * and each connectivity change that reports internet schedules one extra attempt after 3 seconds.
 * Each attempt either sends the waiting messages or, if none remain, stops the service. Local
 * broadcasts can stop the service, refresh the notification count, or, on logout, clear the
 * waiting messages and then stop.
 */
package it.brivario.meet.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import it.brivario.meet.R
import it.brivario.meet.activity.MainActivity
import it.brivario.meet.config.ChannelsNotifications
import it.brivario.meet.config.ForegroundNotificationId
import it.brivario.meet.utility.ChatManager
import it.brivario.meet.utility.connectivity.base.ConnectivityProvider

import timber.log.Timber

/*
 * Foreground service that periodically retries sending the waiting chat messages
 * and stops itself once none are left.
 */
class ChatService: Service(), ConnectivityProvider.ConnectivityStateListener {
    /**
     * Set in initReceivers during onCreate and read by stopReceivers during onDestroy.
     */
    private lateinit var broadcastManager: LocalBroadcastManager
    private var connectivityProvider: ConnectivityProvider? = null
    /**
     * Shared by the interval loop and the connectivity-triggered attempt, so every send attempt
     * runs on the main thread.
     */
    private val reSendHandler = Handler(Looper.getMainLooper())

    /**
     * One send attempt; stopping here also ends the loop, because onDestroy clears this handler's
     * queue.
     */
    private val reSend = Runnable {
        if(ChatManager.isMessageWaiting(this)) {
            ChatManager.sendWaitingMessages(this)
        } else {
            Timber.i("No waiting messages found. Auto destroy the service!")
            stopService()
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts without an action are ignored.
            intent.action ?: return
            when(intent.action) {
                "event.chat.SERVICE_STOP" -> {
                    stopService()
                }
                "event.chat.SERVICE_UPDATE" -> {
                    // The notification is rebuilt first so its count is current, and the service
                    // stops once that count reaches zero.
                    setForegroundNotification()
                    if(ChatManager.getWaitingMessages(applicationContext) == 0) {
                        stopService()
                    }
                }

                "event.common.LOGOUT" -> {
                    // Logout discards the queued messages before stopping.
                    ChatManager.removeWaitingMessages(this@ChatService.applicationContext)
                    stopService()
                }
            }
        }
    }

    /**
     * Returns null, so the service can be started but not bound.
     */
    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // The service goes foreground before it registers receivers and the connectivity listener,
        // whose callback may schedule a send.
        setForegroundNotification()
        initReceivers()
        connectivityProvider = ConnectivityProvider.createProvider(this)
        connectivityProvider?.addListener(this)
        Timber.i("Service created")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        setForegroundNotification()
        reSendInterval()
        // START_NOT_STICKY: the system does not recreate the service after killing it; every new
        // start call resets the 15-second timer.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        Timber.i("Destroying ChatService\u2026")
        // stopReceivers also clears pending handler callbacks, so no attempt runs after
        // destruction.
        stopReceivers()
        connectivityProvider?.removeListener(this)
        val notificationManager =
                applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Removes the notification that stopService left visible with DETACH.
        notificationManager.cancel(ForegroundNotificationId.CHAT)
        super.onDestroy()
    }

    override fun onStateChange(state: ConnectivityProvider.NetworkState) {
        if(hasInternet(state)) {
            Timber.i("Internet connection established")
            // removeCallbacks(reSend) collapses repeated state changes into one pending attempt.
            // It leaves the interval loop alone, because the loop posts a different lambda.
            reSendHandler.removeCallbacks(reSend)
            reSendHandler.postDelayed(reSend, 3000)
        } else {
            Timber.w("No internet connection available!")
        }
    }

    private fun hasInternet(state: ConnectivityProvider.NetworkState): Boolean {
        // Any state other than ConnectedState, or connected without internet, counts as offline.
        return (state as? ConnectivityProvider.NetworkState.ConnectedState)?.hasInternet ?: false
    }

    private fun reSendInterval() {
        // Clears everything queued, including a pending connectivity attempt and the previous
        // tick, so only one loop runs. Starting at t=0, attempts follow at 15 s, 30 s, 45 s and so
        // on, and each tick reposts itself after running reSend.
        reSendHandler.removeCallbacksAndMessages(null)
        reSendHandler.postDelayed({
            reSend.run()
            reSendInterval()
        }, 15000)
    }

    private fun getOngoingNotification() : Notification {
        val intent = Intent(this, MainActivity::class.java)
        intent.action = "event.main_activity.VIEW_CHAT"
        // A tap opens MainActivity with the VIEW_CHAT action. FLAG_UPDATE_CURRENT updates the
        // existing PendingIntent for this request code instead of creating another.
        val pendingIntent = PendingIntent.getActivity(this, ChannelsNotifications.CHAT_VIEW, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val waitingMessages = ChatManager.getWaitingMessages(applicationContext)
        // The count selects the plural form and is also formatted into the text, so 3 gives the
        // "other" form containing 3.
        val nText = resources.getQuantityString(R.plurals.resend_messages, waitingMessages, waitingMessages)
        // The channel id must match the one given to the NotificationChannel created below.
        val builder = NotificationCompat.Builder(this, "10004")
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_PROGRESS)
                .setContentIntent(pendingIntent)
                .setContentText(nText)
                .setContentTitle(getString(R.string.message_send_resend_notification_title))
                .setStyle(
                        NotificationCompat.BigTextStyle()
                                .bigText(nText)
                )
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.android_icon))
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.ic_outline_cloud_upload_24)
                .setSound(null)
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            // From Android R on, the same tap intent is also used as a full-screen intent.
            builder.setFullScreenIntent(pendingIntent, true)
        }
        // The channel is created on every rebuild; for an existing channel, Android keeps its
        // importance, sound and light settings.
        val notificationChannel = NotificationChannel("10004", getString(R.string.system_notification_name), NotificationManager.IMPORTANCE_DEFAULT).apply {
            setSound(null, null)
            description = getString(R.string.system_notification_description)
            lightColor = Color.RED
            enableLights(true)
            setShowBadge(false)
            enableVibration(false)
        }
        val notificationManager = NotificationManagerCompat.from(this)
        notificationManager.createNotificationChannel(notificationChannel)
        return builder.build()
    }

    private fun setForegroundNotification() {
        val notification = getOngoingNotification()
        // From Q on, the data-sync foreground type is passed; earlier versions use the
        // two-argument overload.
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            startForeground(ForegroundNotificationId.CHAT, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else if(Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            startForeground(ForegroundNotificationId.CHAT, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        } else {
            startForeground(ForegroundNotificationId.CHAT, notification)
        }
    }

    private fun stopService() {
        // DETACH leaves the notification visible. onDestroy cancels it by the same id.
        stopForeground(STOP_FOREGROUND_DETACH)
        // stopSelf(int) stops only if 666667 equals the latest start id; the stopService call that
        // follows stops the service either way.
        stopSelf(666667)
        stopService(Intent(this, ChatService::class.java))
    }

    private fun initReceivers() {
        val intentFilter = IntentFilter().apply {
            addAction("event.chat.SERVICE_STOP")
            addAction("event.chat.SERVICE_UPDATE")
            addAction("event.common.LOGOUT")
        }
        broadcastManager = LocalBroadcastManager.getInstance(applicationContext).apply {
            registerReceiver(receiver, intentFilter)
        }
    }

    private fun stopReceivers() {
        // Handler callbacks are cleared only if unregisterReceiver returns without throwing.
        try {
            broadcastManager.unregisterReceiver(receiver)
            reSendHandler.removeCallbacksAndMessages(null)
        } catch (exception: IllegalArgumentException) {
            exception.printStackTrace()
        }
    }
}
