package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.adapter.UserPresenceListener;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.fragment.ChatsFragment;
import it.brivario.meet.model.Contact;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

public class MainActivityTest extends AppTest {

    /** Signs in and opens the main screen, the permissions granted as the user does at the prompts. */
    private MainActivity launchMain(String user) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        signIn(user);
        return launchMain();
    }

    private static String headerText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.presence_message)).getText().toString();
    }

    /** The presence the server last told the app of, over the WebSocket, for a contact id. */
    private static String presenceOnServer(String contactId) {
        for (Contact contact : UserPresenceListener.getUsersPresence()) {
            if (contactId.equals(contact.getId())) {
                return contact.getPresence() + "|" + contact.getStatusMessage();
            }
        }
        return null;
    }

    /**
     * Job 9: the main screen of a user with every right: history, chat and meetings tabs filled
     * from the server, the FAB of each page, the drawer, and the presence header.
     */
    @Test
    public void mainScreenShowsTheUsersTabsAndDrawer() throws Exception {
        MainActivity main = launchMain("anna");
        ViewPager pager = main.findViewById(R.id.pager_view);
        mFragmentPagerAdapter pages = (mFragmentPagerAdapter) pager.getAdapter();
        assertEquals(3, pages.getCount());
        assertEquals("Chat", pages.getPageTitle(MainActivity.PAGER_CHAT).toString());
        ChatsFragment chats = (ChatsFragment) pages.getItem(MainActivity.PAGER_CHAT);
        waitUntil("the chats from the server", () -> chats.getItems().size() == 1);
        assertEquals("Team", chats.getItems().get(0).getGroup().getName());
        waitUntil("the history from the server", () -> pages.getItem(0).getView()
                .<RecyclerView>findViewById(R.id.list).getAdapter().getItemCount() == 2);
        waitUntil("the presence header", () -> headerText(main).equals("Available"));

        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_new_call).getVisibility());
        pager.setCurrentItem(MainActivity.PAGER_CHAT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_new_chat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_new_call).getVisibility());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, main.findViewById(R.id.fab_new_meeting).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.fab_new_chat).getVisibility());

        NavigationView drawer = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_call));
        assertEquals(ContactsActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    /**
     * The pages follow each user's rights, also when users follow one another in one process:
     * the guest has no chat (meetings move to the second page) and, from the start, no call
     * button; the next user has all three pages and the call button.
     */
    @Test
    public void tabsFollowTheRightsOfEachUser() throws Exception {
        MainActivity guest = launchMain("guest");
        ViewPager pager = guest.findViewById(R.id.pager_view);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Meetings", pager.getAdapter().getPageTitle(1).toString());
        NavigationView drawer = guest.findViewById(R.id.nav_view);
        assertFalse(drawer.getMenu().findItem(R.id.nav_chat).isVisible());
        assertEquals(View.GONE, guest.findViewById(R.id.presence_message).getVisibility());
        assertEquals(View.GONE, guest.findViewById(R.id.fab_new_call).getVisibility());

        MainActivity anna = launchMain("anna");
        pager = anna.findViewById(R.id.pager_view);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Chat", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Meetings", pager.getAdapter().getPageTitle(2).toString());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.fab_new_call).getVisibility());
    }

    /**
     * Job 29: the presence header sets the presence and the status message on the server, which
     * tells every socket of the change.
     */
    @Test
    public void presenceHeaderSetsPresenceAndStatusMessage() throws Exception {
        MainActivity main = launchMain("anna");
        String me = app.getCurrentUser().getContactId();
        waitUntil("the presences over the WebSocket", () -> presenceOnServer(me) != null);

        main.findViewById(R.id.presence_message).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.dnd));
        waitUntil("dnd on the server", () -> "dnd|".equals(presenceOnServer(me)));
        waitUntil("dnd in the header", () -> headerText(main).equals("Do not disturb"));

        // A call of the user's own changes the phone state, which the header leaves alone.
        AtomicBoolean ownPhoneState = new AtomicBoolean();
        app.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Contact contact = Parcels.unwrap(intent.getParcelableExtra("contact"));
                ownPhoneState.compareAndSet(false, me.equals(contact.getId()));
            }
        }, new IntentFilter("event.presence.PHONE_STATE_CHANGED"));
        server.call("anna", "bruno", false);
        waitUntil("the phone state of the call", ownPhoneState::get);
        assertEquals("Do not disturb", headerText(main));

        main.findViewById(R.id.presence_message).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.message));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        EditText field = (EditText) shadowOf(dialog).getView();
        field.setText("In Rome today");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("the message on the server", () -> "dnd|In Rome today".equals(presenceOnServer(me)));
        waitUntil("the message in the header", () -> headerText(main).equals("In Rome today"));
    }

    /**
     * Job 24: text shared from another app opens the chat page; the chat the user taps opens
     * with the text ready to send. A shared image goes to that chat's image preview.
     */
    @Test
    public void sharedTextOrImageGoesToTheChosenChat() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        String signedIn = signIn("anna").getToken();
        MainActivity main = launch(MainActivity.class, new Intent(app, MainActivity.class)
                .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Look at this offer"));
        // The device registration answers with a new token, which must not reach the next test.
        waitUntil("the device registered", () -> !signedIn.equals(app.getJWT()));
        ViewPager pager = main.findViewById(R.id.pager_view);
        assertEquals(MainActivity.PAGER_CHAT, pager.getCurrentItem());
        RecyclerView chats = main.findViewById(R.id.group_list);
        waitUntil("the chats from the server", () -> chats.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        chats.getChildAt(0).performClick();
        MessagesActivity chat = launch(MessagesActivity.class, nextStartedActivity());
        assertEquals("Look at this offer", ((EditText) chat.findViewById(R.id.message_input_view)).getText().toString());

        File image = new File(app.getCacheDir(), "offer.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.onNewIntent(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(image)));
        chats.getChildAt(0).performClick();
        chat = launch(MessagesActivity.class, nextStartedActivity());
        assertEquals(MessageImageSendActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
        pager.setCurrentItem(0); // the page is static: the next tests start on the history page
    }
}
