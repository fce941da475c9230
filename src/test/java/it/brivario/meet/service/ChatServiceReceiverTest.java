package it.brivario.meet.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class ChatServiceReceiverTest extends ChatTestBase {

    private OtherUser bruno;
    private String team;
    private String brunosMessage;

    /** Bruno writes in the team chat while Anna's main screen shows another page: she is notified. */
    private Notification notified() throws Exception {
        launchMain("anna");
        bruno = new OtherUser("bruno");
        team = bruno.chat("Team");
        brunosMessage = bruno.say(team, "Lunch at noon?").get("id").getAsString();
        waitUntil("the notification", () -> notifications().size() == 1);
        return notifications().get(0);
    }

    /**
     * Taps a notification action: the system hands the broadcast to ChatServiceReceiver, which
     * Robolectric does only for receivers whose manifest filter names the action.
     */
    private void tap(Notification.Action action, String typed) {
        Intent intent = shadowOf(action.actionIntent).getSavedIntent();
        if (typed != null) {
            Bundle input = new Bundle();
            input.putCharSequence("remote_input", typed);
            RemoteInput.addResultsToIntent(action.getRemoteInputs(), intent, input);
        }
        new ChatServiceReceiver().onReceive(app, intent);
    }

    /** Who has read Bruno's message, as the server tells him. */
    private String readers() {
        StringBuilder names = new StringBuilder();
        for (JsonElement row : bruno.call("GET", "message/status/v4/" + team + "/" + brunosMessage + "/", null)
                .getAsJsonObject().getAsJsonArray("read")) {
            names.append(row.getAsJsonObject().get("title").getAsString());
        }
        return names.toString();
    }

    /**
     * Job 22: the reply typed in a chat notification is sent to the chat as an answer to the
     * notified message, which is marked read; the notification goes away.
     */
    @Test
    public void replyFromTheNotificationIsSent() throws Exception {
        Notification notification = notified();
        assertEquals("Team", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Lunch at noon?", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(app.getString(R.string.chat_reply_message), notification.actions[0].title.toString());

        tap(notification.actions[0], " Yes, see you there ");
        waitUntil("the reply on the server", () -> {
            JsonObject latest = bruno.latest(team);
            return latest.get("content").getAsString().equals("Yes, see you there");
        });
        assertEquals(brunosMessage, bruno.latest(team).get("parent_id").getAsString());
        waitUntil("the message read", () -> readers().equals("Anna Rossi"));
        assertTrue(notifications().isEmpty());
    }

    /**
     * A reply without text is refused in place of the notification; "Read" marks the message
     * read on the server.
     */
    @Test
    public void emptyReplyIsRefusedAndReadActionMarksRead() throws Exception {
        Notification notification = notified();
        tap(notification.actions[0], null);
        assertEquals(1, notifications().size());
        assertEquals(app.getString(R.string.hint_message_send_error),
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("Lunch at noon?", bruno.latest(team).get("content").getAsString());

        tap(notification.actions[1], null);
        waitUntil("the message read", () -> readers().equals("Anna Rossi"));
    }
}
