/*
 * Checks group editing from a chat. As owner, anna opens the editor from the chat menu, picks the
 * participants again, renames the group and saves. The results are passed back by hand, from
 * picker to editor and from editor to chat, because Robolectric does not deliver activity results
 * between activities by itself. bruno then reads the group from the server to confirm a single
 * participant. For a non-owner, the chat's menu has no edit item.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;

import org.junit.Test;

public class GroupEditActivityTest extends ChatTestBase {

    /**
     * The owner edits the group from its chat: the editor shows it, the participants are picked
     * again, and the saved group goes to the server and back to the chat's bar.
     */
    @Test
    public void ownerEditsTheGroupFromItsChat() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        shadowOf(chat).clickMenuItem(R.id.action_group_edit);
        Intent edit = shadowOf(chat).getNextStartedActivity();
        GroupEditActivity editor = launch(GroupEditActivity.class, edit);
        EditText name = editor.findViewById(R.id.title);
        assertEquals("Team", name.getText().toString());
        assertEquals("Everybody in the office", ((EditText) editor.findViewById(R.id.description)).getText().toString());

        editor.findViewById(R.id.fab_edit_participants).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        ChatContactsActivity picker = launch(ChatContactsActivity.class, pick);
        RecyclerView contacts = picker.findViewById(R.id.participants_list);
        waitUntil("the contacts of the server", () -> contacts.getAdapter().getItemCount() == 2);
        // Both current participants start selected; tapping Carla Neri deselects her, which leaves
        // the one participant counted later.
        assertEquals("2 selected", picker.getSupportActionBar().getSubtitle().toString());
        ChatContactsActivityTest.tap(picker, "Carla Neri");
        picker.findViewById(R.id.fab_save).performClick();
        // The picker's result is handed to the editor with the same intent that started the
        // picker, so the editor matches it to its request.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("1 participant", text(editor.findViewById(R.id.layout_participants), R.id.participants_quantity));

        name.setText("Sales team");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        waitUntil("the group saved", editor::isFinishing);
        shadowOf(chat).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("Sales team", text(chat.getSupportActionBar().getCustomView(), R.id.title_view));
        assertEquals("1 participant", text(chat.getSupportActionBar().getCustomView(), R.id.subtitle_view));
        OtherUser bruno = new OtherUser("bruno");
        // bruno, another member, reads the group back by the id of the chat now named "Sales
        // team", which shows the save reached the server.
        JsonObject group = bruno.call("GET", "group/v1/" + bruno.chat("Sales team") + "/", null).getAsJsonObject();
        assertEquals(1, group.getAsJsonArray("participants").size());
    }

    /** Only the owner of a group chat may edit it. */
    @Test
    public void othersMayNotEditTheGroup() throws Exception {
        launchMain("bruno");
        MessagesActivity chat = openChat(0);
        // For bruno the edit item is absent from the menu altogether, not merely disabled.
        assertNull(shadowOf(chat).getOptionsMenu().findItem(R.id.action_group_edit));
    }
}
