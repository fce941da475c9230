package it.brivario.meet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;
import it.brivario.meet.activity.ContactActivity;
import it.brivario.meet.activity.GroupActivity;
import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.activity.MessagesActivity;
import it.brivario.meet.utility.ui.TabLayoutBadged;

import java.time.Duration;

import org.junit.Test;

public class ChatsFragmentTest extends ChatTestBase {

    private String chatBadge() {
        return text(((TabLayoutBadged) main.findViewById(R.id.tab_view)).getTabCustomViewAt(MainActivity.PAGER_CHAT), R.id.counter);
    }

    /**
     * Job 18: the chat tab lists the user's chats from the server, each with its latest message
     * (and its sender, in a group) and its unread count, counted on the tab too; a tap opens the
     * conversation.
     */
    @Test
    public void chatListShowsTheChatsAndOpensOne() throws Exception {
        launchMain("anna");
        View team = row(main.findViewById(R.id.group_list), 0);
        assertEquals("Team", text(team, R.id.title));
        assertEquals("Carla Neri: Thanks, I'll add it to the weekly meeting.", text(team, R.id.latest_message));
        assertEquals("1", text(team, R.id.new_messages));
        assertEquals("1", chatBadge());

        MessagesActivity chat = openChat(0);
        assertEquals("Team", text(chat.getSupportActionBar().getCustomView(), R.id.title_view));
        assertEquals("Thanks, I'll add it to the weekly meeting.", messages(chat).get(0).getContent());
    }

    /**
     * Pushes keep the list current: a message in a listed chat moves it to the top and counts as
     * unread; a new chat (its group push) reloads the list.
     */
    @Test
    public void pushedMessagesAndChatsUpdateTheList() throws Exception {
        launchMain("anna");
        RecyclerView list = main.findViewById(R.id.group_list);
        OtherUser bruno = new OtherUser("bruno");
        bruno.say(bruno.chat("Team"), "The meeting moves to 4 pm.");
        waitUntil("the message in the list", () -> text(row(list, 0), R.id.latest_message)
                .equals("Bruno Verdi: The meeting moves to 4 pm."));
        assertEquals("2", text(row(list, 0), R.id.new_messages));

        String chatId = bruno.chatWith(app.getCurrentUser().getContactId());
        bruno.say(chatId, "Hi Anna");
        waitUntil("the new chat on top", () -> list.getAdapter().getItemCount() == 2
                && text(row(list, 0), R.id.title).equals("Bruno Verdi"));
        assertEquals("Hi Anna", text(row(list, 0), R.id.latest_message));
        assertEquals("2", chatBadge());
    }

    /** The search field of the chat page asks the server for the chats whose name matches. */
    @Test
    public void searchFiltersTheChats() throws Exception {
        launchMain("anna");
        ((ViewPager) main.findViewById(R.id.pager_view)).setCurrentItem(MainActivity.PAGER_CHAT);
        RecyclerView list = main.findViewById(R.id.group_list);
        shadowOf(main).clickMenuItem(R.id.search_icon);
        EditText search = main.getSupportActionBar().getCustomView().findViewById(R.id.search_box);
        search.setText("sales");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("no chat found", () -> main.findViewById(R.id.no_chats_yet).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getAdapter().getItemCount());

        search.setText("tea");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("the team chat", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 1);
    }

    /**
     * The avatar of a group chat shows the group as the server has it: name, description and
     * the participants' strip; that of a single chat opens the contact.
     */
    @Test
    public void avatarShowsTheGroupOrTheContact() throws Exception {
        OtherUser carla = new OtherUser("carla");
        carla.say(carla.chatWith(new OtherUser("anna").contactId), "Hello Anna");
        launchMain("anna");
        RecyclerView list = main.findViewById(R.id.group_list);
        waitUntil("both chats", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.item_icon).performClick();
        waitUntil("the contact screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(ContactActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        row(list, 1).findViewById(R.id.item_icon).performClick();
        waitUntil("the group screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = nextStartedActivity();
        assertEquals(GroupActivity.class.getName(), intent.getComponent().getClassName());
        View group = launch(GroupActivity.class, intent).findViewById(R.id.scroll_view);
        assertEquals("Team", text(group, R.id.title));
        assertEquals("Everybody in the office", text(group, R.id.description));
        assertEquals("2 participants", text(group, R.id.participants_quantity));
        assertStripShowsWholeCells(group.findViewById(R.id.list_participants), 2);
    }
}
