/*
 * Checks the offline queue for chat messages. While the server URL points at an unreachable port,
 * each message sent from the chat screen is written as a chat_msg_ file and ChatService is
 * started. The test then restores the stub server's URL, builds the service by hand from the
 * captured start intent, and advances the main looper past its retry. Finally it reads the chat
 * back as another user to check what was stored and in which order.
 */
package it.brivario.meet.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.JsonElement;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.MessagesActivity;
import it.brivario.meet.service.ChatService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class ChatManagerTest extends ChatTestBase {

    /**
     * Each queued message is one file in the app's files directory whose name starts with
     * chat_msg_.
     */
    private long queued() {
        return Arrays.stream(app.fileList()).filter(name -> name.startsWith("chat_msg_")).count();
    }

    /**
     * Typing into the input and clicking the send button goes through the same path as a user's
     * send.
     */
    private static void send(MessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input_view)).setText(text);
        chat.findViewById(R.id.fab_send).performClick();
    }

    /**
     * A message that can't reach the server is queued (files/chat_msg_<chat>_<id>.json) and
     * ChatService started; a later one queues behind it. Once the server is back, the service's
     * retry every 15 s sends them in their order, empties the queue and stops the service.
     */
    @Test
    public void unsentMessagesAreQueuedAndResentInOrder() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        // Nothing listens on port 1, so the send fails and the message is queued.
        app.saveServerUrl("https://localhost:1");
        send(chat, "First");
        waitUntil("the message queued", () -> queued() == 1);
        // Robolectric records the start instead of running the service; the same intent is used
        // below to build it.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(ChatService.class.getName(), start.getComponent().getClassName());
        send(chat, "Second");
        // Counted right after the click, without waiting as for the first one, since it only
        // queues behind it.
        assertEquals(2, queued());
        assertEquals("wait", messages(chat).get(0).getStatusIcon());

        app.saveServerUrl(StubServer.URL);
        ChatService service = Robolectric.buildService(ChatService.class, start).create().startCommand(0, 1).get();
        // 15 s is the service's retry period, so one retry runs here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        waitUntil("the queue sent", () -> queued() == 0);
        OtherUser bruno = new OtherUser("bruno");
        List<String> stored = new ArrayList<>();
        for (JsonElement message : bruno.call("GET", "message/v4/" + bruno.chat("Team") + "/", null)
                .getAsJsonObject().getAsJsonArray("results")) {
            stored.add(message.getAsJsonObject().get("content").getAsString());
        }
        // The server lists the newest message first, so Second before First shows that First
        // reached it first.
        assertEquals(Arrays.asList("Second", "First"), stored.subList(0, 2));
        waitUntil("both shown as sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon())
                && "sent".equals(messages(chat).get(1).getStatusIcon()));

        // One more retry period finds the queue empty, after which the service stops itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
