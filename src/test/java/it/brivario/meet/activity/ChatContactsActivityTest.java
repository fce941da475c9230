/*
 * Tests starting a chat from the contact picker, which the main screen's new-chat button opens.
 * openPicker waits until the server's two contacts are listed, and tap finds a row by its title
 * and clicks it, toggling that contact's selection. One selected contact is saved straight into a
 * single chat, while several go through the group editor, which refuses to save without a name.
 * Each test ends by reading the chat back from the server through a separate client to check its
 * type, description and participants.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class ChatContactsActivityTest extends ChatTestBase {

    /** Opens the contact picker from the main screen's new-chat button and waits for the contacts. */
    private ChatContactsActivity openPicker() throws Exception {
        launchMain("anna");
        main.findViewById(R.id.fab_new_chat).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(ChatContactsActivity.class.getName(), intent.getComponent().getClassName());
        ChatContactsActivity picker = launch(ChatContactsActivity.class, intent);
        RecyclerView contacts = picker.findViewById(R.id.participants_list);
        // Both contacts from the test server must be listed before any row is tapped.
        waitUntil("the contacts of the server", () -> contacts.getAdapter().getItemCount() == 2);
        return picker;
    }

    /** Taps the contact of that name in the picker. */
    static void tap(ChatContactsActivity picker, String name) {
        RecyclerView contacts = picker.findViewById(R.id.participants_list);
        for (int i = 0; i < contacts.getAdapter().getItemCount(); i++) {
            // Rows are matched on their title text; the first match is clicked and the search
            // stops, and a name with no row fails the test.
            if (text(row(contacts, i), R.id.txt_title).equals(name)) {
                row(contacts, i).performClick();
                return;
            }
        }
        throw new AssertionError("no contact " + name);
    }

    /** The user's chat of that name as the server keeps it. */
    private static JsonObject chatOnServer(String name) throws Exception {
        // The chat is read as the same user through a separate client, and chat(name) gives the id
        // that goes into the path of the group endpoint.
        OtherUser anna = new OtherUser("anna");
        return anna.call("GET", "group/v1/" + anna.chat(name) + "/", null).getAsJsonObject();
    }

    /**
     * Job 19: choosing one contact for a new chat makes (or finds) the single chat with that
     * contact on the server and opens it.
     */
    @Test
    public void oneContactOpensItsChat() throws Exception {
        ChatContactsActivity picker = openPicker();
        // The save button stays hidden until a contact is selected.
        assertEquals(View.GONE, picker.findViewById(R.id.fab_save).getVisibility());
        tap(picker, "Bruno Verdi");
        assertEquals("Bruno Verdi selected", picker.getSupportActionBar().getSubtitle().toString());
        picker.findViewById(R.id.fab_save).performClick();
        // The chat opens only after the server answers, so the test waits until the application
        // has a started activity.
        waitUntil("the chat opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        MessagesActivity chat = launch(MessagesActivity.class, nextStartedActivity());
        assertEquals("Bruno Verdi", text(chat.getSupportActionBar().getCustomView(), R.id.title_view));
        assertTrue(picker.isFinishing());
        // A chat with one contact is stored on the server with type "single".
        assertEquals("single", chatOnServer("Bruno Verdi").get("type").getAsString());
    }

    /**
     * Several contacts go on to the group editor, which wants a name; saving makes the group on
     * the server and opens its chat.
     */
    @Test
    public void severalContactsMakeANamedGroup() throws Exception {
        ChatContactsActivity picker = openPicker();
        tap(picker, "Bruno Verdi");
        tap(picker, "Carla Neri");
        // Each tap toggles a contact: the first contact on, the second on, the first off, then the
        // first on again, which leaves two selected.
        tap(picker, "Bruno Verdi");
        tap(picker, "Bruno Verdi");
        assertEquals("2 selected", picker.getSupportActionBar().getSubtitle().toString());
        // With more than one contact, the next button leads to the group editor instead of saving.
        picker.findViewById(R.id.fab_next).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(GroupEditActivity.class.getName(), intent.getComponent().getClassName());
        GroupEditActivity editor = launch(GroupEditActivity.class, intent);
        assertEquals("2 participants", text(editor.findViewById(R.id.layout_participants), R.id.participants_quantity));
        // Saving with an empty name sets the required-field error on the name field.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        EditText name = editor.findViewById(R.id.title);
        assertEquals(editor.getString(R.string.error_field_required), name.getError().toString());

        name.setText("Lunch club");
        ((EditText) editor.findViewById(R.id.description)).setText("Where we eat on Fridays");
        // With a name entered, saving creates the group on the server and opens its chat, and the
        // picker finishes too.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitUntil("the chat opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        MessagesActivity chat = launch(MessagesActivity.class, nextStartedActivity());
        assertEquals("Lunch club", text(chat.getSupportActionBar().getCustomView(), R.id.title_view));
        assertTrue(picker.isFinishing());
        JsonObject group = chatOnServer("Lunch club");
        // The group is stored with type "multi", its description and the two picked participants.
        assertEquals("multi", group.get("type").getAsString());
        assertEquals("Where we eat on Fridays", group.get("description").getAsString());
        JsonArray participants = group.getAsJsonArray("participants");
        assertEquals(2, participants.size());
    }
}
