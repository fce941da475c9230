package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.fragment.ChatsFragment;
import it.brivario.meet.model.ContactGroup;

import org.junit.Test;

public class MessageInfoActivityTest extends ChatTestBase {

    /** Sends a text in the open chat and waits until the server has it. */
    private static void send(MessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input_view)).setText(text);
        chat.findViewById(R.id.fab_send).performClick();
        waitUntil("the message sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon()));
    }

    /** Opens the info of the chat's newest message, as its selection menu does. */
    private static MessageInfoActivity info(MessagesActivity chat) {
        row(chat.findViewById(R.id.recycler_view), 0).findViewById(R.id.row).performLongClick();
        shadowOf(chat).clickMenuItem(R.id.action_message_info);
        return launch(MessageInfoActivity.class, shadowOf(chat).getNextStartedActivity());
    }

    /**
     * Job 21: the info of an own message in a group chat lists who read it and who has not got it
     * yet, as the server knows it.
     */
    @Test
    public void groupMessageInfoListsWhoReadIt() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        send(chat, "Please confirm");
        OtherUser bruno = new OtherUser("bruno");
        bruno.mark(bruno.chat("Team"), "read");

        MessageInfoActivity info = info(chat);
        assertEquals("Please confirm", text(info.getWindow().getDecorView(), R.id.message_info_activity_text_message));
        waitUntil("the statuses", () -> info.findViewById(R.id.message_info_activity_LinearLayout_multi).getVisibility() == View.VISIBLE);
        RecyclerView read = info.findViewById(R.id.message_info_activity_list_read);
        RecyclerView remaining = info.findViewById(R.id.message_info_activity_list_remaining);
        assertEquals(1, read.getAdapter().getItemCount());
        assertEquals("Bruno Verdi", text(row(read, 0), R.id.title_view));
        assertEquals(View.GONE, info.findViewById(R.id.message_info_activity_list_received).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.message_info_activity_text_titleReceived).getVisibility());
        assertEquals(1, remaining.getAdapter().getItemCount());
        assertEquals("Carla Neri", text(row(remaining, 0), R.id.title_view));
    }

    /**
     * Jobs 18 and 21: opening a chat reads it on the server. Back on the chat list, reloaded from
     * the server, it has no unread count, and the sender's message info lists the reader as Read.
     */
    @Test
    public void openingAChatReadsIt() throws Exception {
        launchMain("anna");
        openChat(0).finish();
        ChatsFragment chats = (ChatsFragment) ((mFragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.pager_view))
                .getAdapter()).getItem(MainActivity.PAGER_CHAT);
        ContactGroup shown = chats.getItems().get(0);
        chats.loadItems(1);
        waitUntil("the list from the server", () -> chats.getItems().get(0) != shown);
        assertEquals(View.GONE, row(main.findViewById(R.id.group_list), 0).findViewById(R.id.new_messages).getVisibility());

        launchMain("carla");
        MessageInfoActivity info = info(openChat(0));
        waitUntil("the statuses", () -> info.findViewById(R.id.message_info_activity_LinearLayout_multi).getVisibility() == View.VISIBLE);
        RecyclerView read = info.findViewById(R.id.message_info_activity_list_read);
        assertEquals(2, read.getAdapter().getItemCount());
        assertEquals("Anna Rossi", text(row(read, 0), R.id.title_view));
    }

    /** In a single chat the info gives the dates: received shown, read hidden while unread. */
    @Test
    public void singleChatInfoShowsTheDates() throws Exception {
        OtherUser bruno = new OtherUser("bruno");
        String chatId = bruno.chatWith(new OtherUser("anna").contactId);
        bruno.say(chatId, "Are you coming?");
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        send(chat, "On my way");
        bruno.mark(chatId, "received");

        MessageInfoActivity info = info(chat);
        waitUntil("the dates", () -> info.findViewById(R.id.message_info_activity_LinearLayout_single).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, info.findViewById(R.id.message_info_activity_text_singleDateReceived).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.message_info_activity_text_singleDateRead).getVisibility());
    }
}
