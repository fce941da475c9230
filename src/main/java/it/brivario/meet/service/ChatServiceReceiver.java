/*
 * Handles system and chat broadcasts in one receiver. After boot it starts the chat service if it
 * isn't running and messages are waiting. On app update it asks a running service to stop through
 * a local broadcast. For notification actions it sends an inline reply, marks a message read or
 * clears notifications. The chat actions take their ids from the group_id, id and notification_id
 * extras. Every path that clears notifications goes through clearNotification with the application
 * context.
 */
package it.brivario.meet.service;

import android.Manifest;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Message;
import it.brivario.meet.utility.ChatManager;
import timber.log.Timber;

public class ChatServiceReceiver extends BroadcastReceiver {

    /**
     * Remove notifications from the status bar
     *
     * @param groupId Notification group id
     * @param notificationId notification id
     */
    private void clearNotification(Context context, String groupId, int notificationId) {
        // Every caller in onReceive passes the application context; the null check guards only a
        // null argument.
        App app = (App) context;
        if (app == null) {
            return;
        }
        // The same group and notification id go to clearNotifications once for each of three
        // string keys.
        app.clearNotifications("10006", groupId, notificationId);
        app.clearNotifications("10004", groupId, notificationId);
        app.clearNotifications("10005", groupId, notificationId);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Check if intent is null
        if (intent == null) {
            return;
        }

        // switch on a null String throws NullPointerException, so a missing action has to return
        // here.
        if (intent.getAction() == null) {
            return;
        }

        Context appCtx = context.getApplicationContext();
        switch (intent.getAction()) {
            case Intent.ACTION_BOOT_COMPLETED:
                // Start service after reboot only if is not already running and there are messages
                // waiting
                if (!App.isServiceRunning(appCtx, ChatService.class)) {
                    // Both conditions must hold; a boot with no waiting messages leaves the
                    // service stopped.
                    if (ChatManager.isMessageWaiting(appCtx)) {
                        ChatManager.startChatService(appCtx);
                    }
                }
                break;
            case Intent.ACTION_MY_PACKAGE_REPLACED:
                // Stop ChatService on update
                if (App.isServiceRunning(appCtx, ChatService.class)) {
                    // Only in-process receivers registered for event.chat.SERVICE_STOP see this,
                    // and nothing is sent if the service isn't running.
                    LocalBroadcastManager.getInstance(appCtx)
                            .sendBroadcast(new Intent("event.chat.SERVICE_STOP"));
                }
                break;
            case "event.chat.MESSAGE_REPLY":
                // Get remote input
                Bundle remoteInput = RemoteInput.getResultsFromIntent(intent);
                // A missing notification_id extra yields -1, which the check below treats as an
                // invalid reply.
                int notificationId = intent.getIntExtra("notification_id", -1);
                String groupId = intent.getStringExtra("group_id");
                // The read notification that follows runs before any validation, so even a
                // rejected reply marks the original message read.
                String messageId = intent.getStringExtra("id");

                // Notify message read
                mFirebaseMessagingService.notifyMessageRead(groupId, messageId);

                // Get message
                String message = null;
                // A missing bundle or key leaves message null; otherwise the text is trimmed
                // before the checks.
                if (remoteInput != null && remoteInput.getCharSequence("remote_input") != null) {
                    // Get response
                    CharSequence charMsg = remoteInput.getCharSequence("remote_input");
                    if (charMsg != null) {
                        message = charMsg.toString().trim();
                    }
                }

                //check the content
                if (message == null || notificationId == -1) {
                    // Show send message error
                    Notification notification = new Notification.Builder(appCtx, App.getChatChannel(appCtx))
                            .setSmallIcon(R.drawable.ic_app_notification)
                            .setContentText(appCtx.getString(R.string.hint_message_send_error))
                            .build();

                    // Notify message
                    if (PackageManager.PERMISSION_GRANTED
                            == ContextCompat.checkSelfPermission(appCtx, Manifest.permission.POST_NOTIFICATIONS)) {
                        // Posting under notificationId replaces the original chat notification
                        // with this error; without POST_NOTIFICATIONS the error is dropped and the
                        // method still returns.
                        NotificationManagerCompat.from(appCtx).notify(notificationId, notification);
                    }

                    // Exit
                    return;
                }

                //check the size
                if (message.getBytes().length > 2000) {
                    // Show send message error
                    Notification notification = new Notification.Builder(appCtx, App.getChatChannel(appCtx))
                            .setSmallIcon(R.drawable.ic_app_notification)
                            .setContentText(appCtx.getString(R.string.hint_message_max_size_error))
                            .build();

                    // Notify message
                    if (PackageManager.PERMISSION_GRANTED
                            == ContextCompat.checkSelfPermission(appCtx, Manifest.permission.POST_NOTIFICATIONS)) {
                        // The limit above counts bytes in Android's default UTF-8, so 700
                        // three-byte characters (2100 bytes) are rejected while 2000 ASCII
                        // characters pass.
                        NotificationManagerCompat.from(appCtx).notify(notificationId, notification);
                    }

                    // Exit
                    return;
                }

                // Set message data
                Message messageToSend = new Message();
                // setParentId below links the reply to the message it answers.
                messageToSend.setType("message");
                messageToSend.setMime("text/plain");
                messageToSend.setEncoding("utf-8");
                messageToSend.setContent(message);
                messageToSend.setParentId(messageId);

                // Send message
                ChatManager.sendMessage(appCtx, groupId, messageToSend);

                // Clear notifications
                clearNotification(appCtx, groupId, notificationId);

                // Log send message
                App.logEvent("mv_message_text");
                break;
            // Unlike the reply path, this clears even without notification_id, passing -1 through.
            case "event.chat.MESSAGE_READ":
                // Notify message read
                mFirebaseMessagingService.notifyMessageRead(intent.getStringExtra("group_id"),
                        intent.getStringExtra("id"));

                // Clear notifications
                clearNotification(appCtx, intent.getStringExtra("group_id"),
                        intent.getIntExtra("notification_id", -1));
                break;
            case "event.chat.CLEAR_NOTIFICATION":
                // Clear notification
                String gid = intent.getStringExtra("group_id");
                // Without a group id nothing is cleared.
                if (gid != null) {
                    clearNotification(appCtx, gid, intent.getIntExtra("notification_id", -1));
                }
                break;
            default:
                // Unrecognised actions are only logged at debug level.
                Timber.d("Unknown intent action");
        }
    }
}
