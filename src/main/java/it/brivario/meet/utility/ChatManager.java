/*
 * Queues outgoing chat messages as JSON files named chat_msg_<serverId>_<messageId>.json in the
 * app files directory, sends them through the message service, and keeps per-chat draft and
 * silenced files beside them. sendMessage posts directly when the queue is empty. Otherwise, or
 * when a direct post fails, the message is written to the queue and the chat service is started or
 * notified. sendWaitingMessages drains the queue oldest first, one request at a time, with each
 * response callback sending the next file through the shared static fileIndex. The Retrofit
 * callbacks run later, outside the class lock that the synchronized methods hold.
 */
package it.brivario.meet.utility;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.google.gson.Gson;

import it.brivario.meet.App;
import it.brivario.meet.api.MessageService;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.config.AppStatus;
import it.brivario.meet.model.Message;
import it.brivario.meet.service.ChatService;
import it.brivario.meet.storage.AbstractStorage;
import it.brivario.meet.storage.ChatSilencedStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

import kotlin.Unit;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class ChatManager {

    /**
     * Position in the list that sendWaitingMessages is draining; because it is static, only one
     * drain can track its progress at a time.
     */
    private static int fileIndex = 0;
    private static final String MESSAGE_FILE_PREFIX = "chat_msg_";
    private static final String MESSAGE_FILE_EXT = "json";
    /**
     * Extra key under which the message returned by the server is broadcast with
     * event.chat.MESSAGE_UPDATED.
     */
    public static final String INTENT_MESSAGE = "message";

    public ChatManager() {
    }

    /**
     * Counts queued message files; the listing is sorted, but only its size is used.
     */
    public static synchronized int getWaitingMessages(Context context) {

        Context appContext = context.getApplicationContext();

        if (!isMessageWaiting(appContext)) {
            return 0;
        }

        List<File> chatMessages = getFiles(appContext.getFilesDir().toURI(), MESSAGE_FILE_PREFIX, MESSAGE_FILE_EXT,
                true);
        return chatMessages.size();
    }

    /**
     * The file list is taken before the mode and network checks, ordered by last-modified time
     * ascending, so index 0 is the oldest queued message.
     */
    public static synchronized void sendWaitingMessages(Context context) {

        Context appContext = context.getApplicationContext();

        if (!isMessageWaiting(appContext)) {
            return;
        }

        List<File> chatMessages = getFiles(appContext.getFilesDir().toURI(), MESSAGE_FILE_PREFIX, MESSAGE_FILE_EXT,
                true);

        // Sends only in App mode IDLE; in any other mode the files stay queued.
        if (App.getMode() != AppStatus.IDLE) {
            return;
        }

        // Without a network the files stay queued for a later call.
        if (!ConnectivityCheckerKt.isConnected(appContext)) {
            Timber.d("No network connection available, wait…");
            return;
        }

        // Messages are sent one after another: each callback sends the next file.
        fileIndex = 0;
        // The callback runs after a successful response and after a network failure, but not after
        // an unsuccessful HTTP response or an unreadable file, and in those cases the chain stops
        // there. With three files, indices 0, 1 and 2 are sent; after the third callback fileIndex
        // becomes 3 and the chain ends.
        sendWaitingMessage(appContext, chatMessages.get(fileIndex), new CallbackInterface() {
            @Override
            public void execute() {
                ++fileIndex;
                if (fileIndex >= chatMessages.size()) {
                    return;
                }
                resendWaitingMessage(appContext, chatMessages.get(fileIndex), this);

                // A service update broadcast goes out each time the next file's send is started,
                // so none is sent for the first file.
                LocalBroadcastManager.getInstance(appContext.getApplicationContext())
                        .sendBroadcast(new Intent("event.chat.SERVICE_UPDATE"));
            }
        });
    }

    /**
     * Deletes each queued message file and, for non-text messages, its content file; names that
     * split into fewer than four parts on underscores are skipped.
     */
    public static synchronized void removeWaitingMessages(Context context) {

        Context appContext = context.getApplicationContext();

        if (!isMessageWaiting(appContext)) {
            return;
        }

        List<File> chatMessages = getFiles(appContext.getFilesDir()
                .toURI(), MESSAGE_FILE_PREFIX, MESSAGE_FILE_EXT, false);

        for (File message : chatMessages) {
            // File names are "chat_msg_<serverId>_<messageId>.json"
            String[] tmp = message.getName().split("_");
            if (tmp.length < 4) {
                continue;
            }
            // Example: chat_msg_5_abc.json splits into chat, msg, 5, abc.json, giving server 5 and
            // message abc; only tmp[3] is taken as the message id.
            String serverId = tmp[2];
            String messageId = tmp[3].replace(".json", "");
            removeMessage(appContext, serverId, messageId);
        }
    }

    /**
     * Loads the queued messages of one server, oldest first, from the given directory. The
     * trailing underscore in the prefix keeps server 5 from matching chat_msg_51_ files.
     * Unreadable files are logged and skipped.
     */
    public static synchronized List<Message> getWaitingMessages(URI uri, String serverId) {

        List<File> chatMessages = getFiles(uri, MESSAGE_FILE_PREFIX + serverId + "_", MESSAGE_FILE_EXT, true);

        List<Message> messages = new ArrayList<>();
        for (File message : chatMessages) {
            String msg = readFile(message.getPath());
            if (msg == null) {
                Timber.e("Error reading message file: %s", message.getName());
                continue;
            }
            Gson gson = new Gson();
            Message chatMessage = gson.fromJson(msg, Message.class);
            messages.add(chatMessage);
        }

        return messages;
    }

    /**
     * Reads the queued JSON to learn the message type and content path, then deletes through the
     * Message overload; if the file can't be read, nothing is deleted.
     */
    public static synchronized void removeMessage(Context context, String serverId, String messageId) {

        Context appContext = context.getApplicationContext();

        String messageFile = getMessageFileName(serverId, messageId, MESSAGE_FILE_EXT);

        File message = new File(appContext.getFilesDir(), messageFile);
        String msg = readFile(message.getPath());
        if (msg == null) {
            Timber.e("Error reading message file: %s", message.getName());
            return;
        }
        Gson gson = new Gson();
        Message chatMessage = gson.fromJson(msg, Message.class);
        removeMessage(appContext, serverId, chatMessage);
    }

    private static synchronized void removeMessage(Context context, String serverId, Message message) {

        Context appContext = context.getApplicationContext();

        // Only non-text messages carry a content file; its path is made relative by removing the
        // files directory prefix, then it is resolved under that directory again for deletion.
        if (!message.getType().equals("message")) {
            String relativePath = message.getContentPath().replace(appContext.getFilesDir().toString(), "");
            deleteFileIfExists(appContext, relativePath);
        }
        String messageFile = getMessageFileName(serverId, message.getId(), MESSAGE_FILE_EXT);
        deleteFileIfExists(appContext, messageFile);
    }

    private static synchronized void sendWaitingMessage(Context context, File message, CallbackInterface callback) {

        String filePath = message.getPath();
        // Splits the file name: "chat_msg_5_abc.json" gives ["chat", "msg", "5", "abc.json"], so
        // index 2 is the server id, whatever the directory is called.
        String serverId = message.getName().split("_")[2];
        // A null read returns before sendMessage, so the callback is never called and a drain
        // chain ends at this file.
        String msg = readFile(message.getPath());

        if (msg == null) {
            Timber.e("Error reading message file: %s", filePath);
            return;
        }

        Gson gson = new Gson();
        Message message2Send = gson.fromJson(msg, Message.class);
        // retry is false because the message is already queued on disk; a failure leaves the file
        // in place instead of writing it again.
        sendMessage(context, serverId, message2Send, false, callback);
    }

    static void resendWaitingMessage(Context context, File message, CallbackInterface callback) {
        sendWaitingMessage(context, message, callback);
    }

    /**
     * True when at least one chat_msg_*.json file exists in the files directory; the list is not
     * sorted, since only presence matters.
     */
    public static synchronized boolean isMessageWaiting(Context context) {

        Context appContext = context.getApplicationContext();

        List<File> chatMessages = getFiles(appContext.getFilesDir().toURI(), MESSAGE_FILE_PREFIX, MESSAGE_FILE_EXT,
                false);
        return chatMessages.size() > 0;
    }

    /**
     * A null server id or message is logged and dropped. If messages are already queued, the new
     * one is appended behind them so send order is kept; otherwise it goes out directly with retry
     * on.
     */
    public static synchronized void sendMessage(Context context, String serverId, Message message) {

        if (serverId == null || message == null) {
            Timber.e("Invalid message data");
            return;
        }

        Context appContext = context.getApplicationContext();

        if (isMessageWaiting(appContext)) {
            appendMessage(appContext, serverId, message);
            startChatService(appContext);
        } else {
            sendMessage(appContext, serverId, message, true, null);
        }
    }

    /**
     * A running service only gets an update broadcast; otherwise the service starts only when
     * something is queued.
     */
    public static synchronized void startChatService(Context context) {

        Context appContext = context.getApplicationContext();

        if (App.isServiceRunning(appContext, ChatService.class)) {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("event.chat.SERVICE_UPDATE"));
        } else {
            if (!isMessageWaiting(appContext)) {
                return;
            }
            Intent service = new Intent(appContext, ChatService.class);
            try {
                appContext.startForegroundService(service);
            } catch (Exception e) {
                Timber.e(e);
                // A failed start is retried after 10 s through a Handler on the calling thread's
                // looper, and it checks the running service and the queue again.
                new Handler().postDelayed(() -> startChatService(context), 10 * 1000);
            }
        }
    }

    /**
     * Writes the message JSON under its server and message ids; openFileOutput in MODE_PRIVATE
     * replaces any file with the same name.
     */
    private static synchronized void appendMessage(Context context, String serverId, Message message) {

        Gson gson = new Gson();
        String messageJson = gson.toJson(message);
        if (messageJson != null) {
            writeFile(context, getMessageFileName(serverId, message.getId(), MESSAGE_FILE_EXT), messageJson);
        } else {
            Timber.e("Invalid message content for group Id: %s", serverId);
        }
    }

    /**
     * Messages of type "message" are sent as a plain body. Any other type is uploaded as multipart
     * part "file", read from its content path with the message's MIME type.
     */
    private static synchronized void sendMessage(Context context,
                                                 String serverId,
                                                 Message message,
                                                 boolean retry,
                                                 CallbackInterface callback) {
        MessageService client = ServiceFactory.createMessageService();
        Call<Message> call;

        if (message.getType().equals("message")) {
            call = client.create(serverId, message);
        } else {
            File msgFile = getBinaryContent(context, message);
            RequestBody fileBody = RequestBody.create(MediaType.parse(message.getMime()), msgFile);
            call = client.create(
                    serverId,
                    message,
                    MultipartBody.Part.createFormData("file", msgFile.getName(), fileBody));
        }

        // enqueue runs the request asynchronously, so the callbacks run after this method has
        // returned and released the class lock.
        call.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                // On success, the queued file and any content file are deleted. The server's copy
                // of the message is then broadcast together with the group id.
                if (response.isSuccessful()) {
                    removeSentMessage(context, serverId, message);

                    Bundle bundle = new Bundle();
                    bundle.putString("group_id", serverId);
                    bundle.putParcelable(INTENT_MESSAGE, Parcels.wrap(response.body()));
                    Intent intent = new Intent("event.chat.MESSAGE_UPDATED");
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                    if (callback != null) {
                        callback.execute();
                    }
                    return;
                }
                Timber.d("Unable to send message: %s", response.toString());

                // Only direct sends (retry true) queue the message and start the service; the
                // callback is not called on this path, unlike in onFailure.
                if (retry) {
                    queueMessage(context, serverId, message);
                    startChatService(context);
                }
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                Timber.e("Unable to send message: %s", t.toString());

                if (retry) {
                    queueMessage(context, serverId, message);
                    startChatService(context);
                }

                if (callback != null) {
                    callback.execute();
                }
            }
        });
    }

    /**
     * The content path is parsed as a URI and its path part used as the file; a malformed URI
     * becomes a RuntimeException that carries the context text.
     */
    private static File getBinaryContent(Context context, Message message) {

        try {
            URI uri = new URI(message.getContentPath());
            return new File(uri.getPath());
        } catch (URISyntaxException e) {
            throw new RuntimeException(context.toString() + " " + e);
        }
    }

    static void queueMessage(Context context, String serverId, Message message) {
        appendMessage(context, serverId, message);
    }

    static void removeSentMessage(Context context, String serverId, Message message) {
        removeMessage(context, serverId, message);
    }

    public static String getDraftFileName(String serverId) {

        return "chat_draft_" + serverId + ".json";
    }

    public static String getMessageFileName(String serverId, String messageId, String ext) {

        return MESSAGE_FILE_PREFIX + serverId + "_" + messageId + "." + ext;
    }

    /**
     * Null when no silenced file exists or it is empty; otherwise the stored text is parsed by
     * DateManager.getDate.
     */
    public static Date getSilencedExpire(Context context, String serverId) {

        if (!isSilenced(context, serverId)) {
            return null;
        }

        String fileContent = AbstractStorage.getData(context, getSilencedFileName(serverId));
        Date expiry = (fileContent == null || fileContent.isEmpty()) ? null : DateManager.getDate(fileContent);

        return expiry;
    }

    public static String getSilencedFileName(String serverId) {

        return "chat_silenced_" + serverId + ".json";
    }

    public static boolean hasDraft(Context context, String serverId) {

        Context appContext = context.getApplicationContext();

        File draft = new File(appContext.getFilesDir(), getDraftFileName(serverId));
        return draft.exists();
    }

    public static boolean isSilenced(Context context, String serverId) {

        Context appContext = context.getApplicationContext();

        File draft = new File(appContext.getFilesDir(), getSilencedFileName(serverId));
        return draft.exists();
    }

    /**
     * Trimming also drops the newline that readFile adds after each line; null when the draft
     * can't be read.
     */
    public static String readDraft(Context context, String serverId) {

        Context appContext = context.getApplicationContext();

        File draft = new File(appContext.getFilesDir(), getDraftFileName(serverId));
        String data = readFile(draft.getPath());
        if (data == null) {
            Timber.e("Error reading draft file: %s", draft.getName());
        }

        return (data == null) ? null : data.trim();
    }

    /**
     * Returns null only when the file can't be opened. Each line gets a trailing newline, and an
     * IOException partway through returns what was read so far.
     */
    private static String readFile(String path) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fis == null) {
            return null;
        }

        final StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(fis))) {
            String line = reader.readLine();
            while (line != null) {
                builder.append(line).append("\n");
                line = reader.readLine();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return builder.toString();
    }

    public static void removeDraft(Context context, String serverId) {

        deleteFileIfExists(context, getDraftFileName(serverId));
    }

    /**
     * Replaces the saved draft of the chat; readDraft gives it back trimmed.
     */
    public static void writeDraft(Context context, String serverId, String draft) {

        writeFile(context, getDraftFileName(serverId), draft);
    }

    public static void removeSilenced(Context context, String serverId) {

        deleteFileIfExists(context, getSilencedFileName(serverId));
    }

    /**
     * Removes the silenced marker when DateManager.getDateDiff from now to the stored expiry, in
     * minutes, is zero or less; nothing happens when there is no expiry.
     */
    public static void removeSilencedExpired(Context context, String serverId) {

        Date date = getSilencedExpire(context, serverId);
        if (null == date) {
            return;
        }

        long diff = DateManager.getDateDiff(new Date(), date, TimeUnit.MINUTES);
        if (diff <= 0) {
            removeSilenced(context, serverId);
        }
    }

    /**
     * The relative path is resolved under the files directory; a missing file is only logged at
     * debug level.
     */
    private static synchronized void deleteFileIfExists(Context context, String relativePath) {

        Context appContext = context.getApplicationContext();

        File draft = new File(appContext.getFilesDir(), relativePath);
        String absolutePath = draft.getAbsolutePath();
        if (draft.exists()) {
            if (!draft.delete()) {
                Timber.e("Failed to delete file: %s", absolutePath);
            }
        } else {
            Timber.d("File not found: %s", absolutePath);
        }
    }

    /**
     * ChatSilencedStorage.save is a suspend call, and this empty Continuation ignores its result,
     * including any failure.
     */
    public static void setSilenced(Context context, String serverId, Date toDate) {

        ChatSilencedStorage.save(context, getSilencedFileName(serverId), toDate, new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {

            }
        });
    }

    /**
     * Replaces the file with data encoded in the platform default charset; errors are logged, not
     * thrown.
     */
    private static void writeFile(Context context, String filename, String data) {

        try (FileOutputStream outputStream = context
                .getApplicationContext()
                .openFileOutput(filename, Context.MODE_PRIVATE)) {
            outputStream.write(data.getBytes());
        } catch (Exception e) {
            Timber.e("Error writing file: %s", e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Lists files matching both prefix and extension, and returns an empty list when the directory
     * can't be listed. When asked, it sorts them ascending by last-modified time, so times 300,
     * 100 and 200 become 100, 200 and 300.
     */
    private static synchronized List<File> getFiles(URI uri, String filterPrefix, String filterExtension,
                                                    boolean areSorted) {

        File[] directoryListing = new File(uri).listFiles(
                (dir, name) -> name.startsWith(filterPrefix) && name.endsWith(filterExtension));
        List<File> files = (directoryListing == null) ? new ArrayList<>() : Arrays.asList(directoryListing);

        if (areSorted && files.size() > 0) {
            files.sort((File f1, File f2) -> {
                long diff = f1.lastModified() - f2.lastModified();

                return diff > 0 ? 1 : (diff == 0 ? 0 : -1);
            });
        }

        return files;
    }

    /**
     * Gives code in the same package the current drain position.
     */
    static int getFileIndex() {
        return fileIndex;
    }

    static void setFileIndex(int fileIndex) {
        ChatManager.fileIndex = fileIndex;
    }
}
