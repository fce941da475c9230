/*
 * Tests silencing chats, both from the main list's selection and from a conversation's menu, with
 * ChatManager keeping the silence per chat id. silencedUntil turns that state into text: "not
 * silenced", or the expiry as text, which is "null" when the silence lasts until turned off. The
 * first test has another user write to the silenced chat and counts the notifications. The second
 * checks that an expired silence ends when the list loads, and that a date and time picked in two
 * dialogs become the stored expiry.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;
import it.brivario.meet.utility.ChatManager;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChatSilencedActivityTest extends ChatTestBase {

    private String silencedUntil(String chatId) {
        // String.valueOf turns a missing expiry into the text "null", which the tests read as a
        // silence with no end.
        return ChatManager.isSilenced(app, chatId) ? String.valueOf(ChatManager.getSilencedExpire(app, chatId)) : "not silenced";
    }

    /**
     * Job 23: chats selected in the list are silenced until turned off; a silenced chat gets no
     * notification, unless the message mentions the user (@ and the first name).
     */
    @Test
    public void silencedChatNotifiesOnlyMentions() throws Exception {
        launchMain("anna");
        RecyclerView list = main.findViewById(R.id.group_list);
        // A long click starts selection on the first row and shows the silence action in the
        // options menu.
        row(list, 0).performLongClick();
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.selected).getVisibility());
        assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.action_chat_silence).isVisible());
        shadowOf(main).clickMenuItem(R.id.action_chat_silence);
        Intent intent = nextStartedActivity();
        ChatSilencedActivity silence = launch(ChatSilencedActivity.class, intent);
        silence.findViewById(R.id.until_deactivated_switch).performClick();
        silence.findViewById(R.id.button1).performClick();
        // The silence screen's result is handed back to the main screen by hand, since the test
        // launched that screen itself.
        shadowOf(main).receiveResult(intent, shadowOf(silence).getResultCode(), shadowOf(silence).getResultIntent());
        waitUntil("the silence mark", () -> row(list, 0).findViewById(R.id.silenced).getVisibility() == View.VISIBLE);
        // Once the silence is applied, the row shows the silenced mark and its selection is
        // cleared.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.selected).getVisibility());

        OtherUser bruno = new OtherUser("bruno");
        String team = bruno.chat("Team");
        assertEquals("null", silencedUntil(team));
        // The first message has no mention and must not notify; only the second, which starts with
        // "@" and the user's name, does, so exactly one notification appears.
        bruno.say(team, "Coffee anyone?");
        bruno.say(team, "@anna the price list, please");
        waitUntil("the mention notified", () -> !notifications().isEmpty());
        assertEquals(1, notifications().size());
        assertEquals("@anna the price list, please", notifications().get(0).extras.getCharSequence("android.text").toString());
    }

    /**
     * A silence whose date has passed ends when the list loads; from the conversation a chat is
     * silenced until a picked date and time, and turned on again.
     */
    @Test
    public void silenceUntilADateAndItsEnd() throws Exception {
        String team = new OtherUser("anna").chat("Team");
        // The silence is stored with an expiry one minute in the past (60 000 ms).
        ChatManager.setSilenced(app, team, new Date(System.currentTimeMillis() - 60_000));
        // The list is loaded only after ChatManager reports the chat silenced, and the load must
        // then end the silence because its date has passed.
        waitUntil("a silence that has ended", () -> ChatManager.isSilenced(app, team));
        launchMain("anna");
        assertEquals("not silenced", silencedUntil(team));
        assertEquals(View.GONE, row(main.findViewById(R.id.group_list), 0).findViewById(R.id.silenced).getVisibility());

        MessagesActivity chat = openChat(0);
        shadowOf(chat).clickMenuItem(R.id.action_silence_on);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        ChatSilencedActivity silence = launch(ChatSilencedActivity.class, intent);
        silence.findViewById(R.id.until_switch).performClick();
        // The date dialog opens only after the switch's click is handled, so the main looper runs
        // for 200 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus one.
        date.updateDate(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the date opens the time dialog, which can be fetched only after the looper
        // has run.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        silence.findViewById(R.id.button1).performClick();
        // The result is handed back to the conversation by hand, since the test launched the
        // silence screen itself.
        shadowOf(chat).receiveResult(intent, shadowOf(silence).getResultCode(), shadowOf(silence).getResultIntent());

        Calendar until = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected time is exactly 9:30 the
        // next day and matches the text of the stored date.
        until.clear();
        until.set(tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth(), 9, 30);
        // The silence is saved asynchronously, so the stored expiry is polled until it matches.
        waitUntil("the silence saved", () -> silencedUntil(team).equals(until.getTime().toString()));
        assertTrue(shadowOf(chat).getOptionsMenu().findItem(R.id.action_silence_off).isVisible());
        // Turning the silence off from the menu takes effect at once, and the menu shows the
        // silence-on item again.
        shadowOf(chat).clickMenuItem(R.id.action_silence_off);
        assertEquals("not silenced", silencedUntil(team));
        assertTrue(shadowOf(chat).getOptionsMenu().findItem(R.id.action_silence_on).isVisible());
    }
}
