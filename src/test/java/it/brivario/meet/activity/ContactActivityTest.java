/*
 * Tests the contact screen for colleagues, phone book entries, address-book entries and
 * favourites, always reached as a user would reach it. openFromList signs in, picks the contacts
 * tab through its saved preference, finds the contact's row in that tab's list and clicks it. It
 * then builds the contact screen from the intent the list started and keeps the controller in
 * screen, so a test can pause and resume the activity. Other checks query the server through the
 * contact service, or count the broadcast sent when a favourite changes.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.Test;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContactActivityTest extends AppTest {

    /**
     * Opens the contacts of anna on the given tab, taps the row of the contact titled so, and
     * opens the contact screen the list asks for.
     */
    private ActivityController<ContactActivity> screen;

    private ContactActivity openFromList(int tab, String title) throws Exception {
        // Every permission the screens may ask for is granted first, so no permission request
        // comes up instead of the activity the test waits for.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        signIn("anna");
        // The contacts screen opens on the tab stored in this preference, so setting it chooses
        // the tab.
        app.savePreference("latest_contacts_tab_selected", tab);
        ContactsActivity contacts = launch(ContactsActivity.class);
        ViewPager pager = contacts.findViewById(R.id.fragment_container);
        // The list is taken from the pager adapter's fragment for that tab; requireView fails if
        // the fragment has no view yet.
        RecyclerView list = ((mFragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView()
                .findViewById(R.id.contacts_list);
        Intent[] intent = new Intent[1];
        waitUntil("the row of " + title, () -> {
            // A RecyclerView that is not attached to a window binds no rows; measuring and laying
            // it out at 1000 by 2000 pixels creates the rows so that
            // findViewHolderForAdapterPosition can find them.
            list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1000, 2000);
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                View row = list.findViewHolderForAdapterPosition(i).itemView;
                // Each pass clicks the matching row, and the wait repeats until a click has
                // started an activity, whose intent is kept in the one-slot array.
                if (title.equals(((TextView) row.findViewById(R.id.title)).getText().toString())) {
                    row.findViewById(R.id.itemContact).performClick();
                }
            }
            return (intent[0] = nextStartedActivity()) != null;
        });
        // The screen is built through a controller and kept in the field, so the tests can pause
        // and resume it.
        screen = Robolectric.buildActivity(ContactActivity.class, intent[0]).setup();
        return screen.get();
    }

    private static String presence(ContactActivity contact) {
        return ((TextView) contact.findViewById(R.id.presence)).getText().toString();
    }

    private static List<String> favouritesOnServer() {
        // The first page of up to 50 favourites is read by blocking and reduced to titles in the
        // order the server returns them.
        return ServiceFactory.createContactService().get("favourite", 1, 50, null).blockingFirst().getResults()
                .stream().map(Contact::getTitle).collect(Collectors.toList());
    }

    /**
     * Job 13: a colleague's screen shows the name, the presence and status message told by the
     * WebSocket, also after a pause, the destinations, and call and chat buttons; the call button
     * opens the call screen and the chat button the conversation.
     */
    @Test
    public void colleagueShowsPresenceDestinationsAndActions() throws Exception {
        ContactActivity contact = openFromList(1, "Bruno Verdi");
        assertEquals("Bruno Verdi",
                ((CollapsingToolbarLayout) contact.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        // The presence line joins the status and the message; it arrives through the WebSocket, so
        // it is polled.
        waitUntil("the presence of the WebSocket", () -> presence(contact).equals("Away: Back at 3 pm"));
        // Pause and resume must leave the screen listening, because the reset broadcast sent after
        // them still has to update the presence.
        screen.pause().resume();
        Contact bruno = Parcels.unwrap(contact.getIntent().getParcelableExtra(ContactActivity.INTENT_CONTACT));
        // The reset event carries the same contact, unwrapped from the screen's own intent, so the
        // screen treats it as news about its contact.
        app.getBroadcastManager().sendBroadcast(new Intent("event.presence.USER_PRESENCE_RESET")
                .putExtra(ContactActivity.INTENT_CONTACT, Parcels.wrap(bruno)));
        // The broadcast is delivered on the main looper, which is run before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The reset changes the status to Available and keeps the message.
        assertEquals("Available: Back at 3 pm", presence(contact));
        RecyclerView destinations = contact.findViewById(R.id.contact_destinations);
        assertEquals(1, destinations.getAdapter().getItemCount());
        // Full alpha on the video button means video calls are offered for this contact.
        assertEquals(1f, contact.findViewById(R.id.video).getAlpha(), 0f);
        assertEquals(View.VISIBLE, contact.findViewById(R.id.chat).getVisibility());

        contact.findViewById(R.id.audio).performClick();
        // The audio button starts the call screen at once, with no waiting.
        assertEquals(OutcomingAudioCallActivity.class.getName(), nextStartedActivity().getComponent().getClassName());

        contact.findViewById(R.id.chat).performClick();
        Intent[] chat = new Intent[1];
        // Opening the conversation waits for the server, so the started intent is polled, and the
        // contact screen finishes when the conversation opens.
        waitUntil("the conversation", () -> (chat[0] = nextStartedActivity()) != null);
        assertEquals(MessagesActivity.class.getName(), chat[0].getComponent().getClassName());
        assertTrue(contact.isFinishing());
    }

    /** Job 13: the e-mail button of a phone book contact writes to the address, in the chooser. */
    @Test
    public void emailButtonAddressesTheContact() throws Exception {
        // Registers the test phone book provider under the contacts authority, so the phone book
        // tab lists its entries.
        Robolectric.setupContentProvider(ContactsActivityTest.PhoneBook.class, ContactsContract.AUTHORITY);
        ContactActivity contact = openFromList(3, "Giulia Conti");
        RecyclerView destinations = contact.findViewById(R.id.contact_destinations);
        destinations.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        destinations.layout(0, 0, 1000, 2000);
        // The e-mail destination is the second row, at position 1, and exists only after the
        // layout above.
        destinations.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sendEmail).performClick();
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent, whose EXTRA_EMAIL array holds the contact's single
        // address.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertArrayEquals(new String[] {"giulia@localhost"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    /** Job 12: the star removes a favourite on the server, and adds it back. */
    @Test
    public void starRemovesAndAddsTheFavourite() throws Exception {
        ContactActivity contact = openFromList(1, "Carla Neri");
        assertEquals(View.VISIBLE, contact.findViewById(R.id.favourite).getVisibility());

        // Counts favourite-updated broadcasts, so each server change can be awaited before the
        // server is queried.
        AtomicInteger updates = new AtomicInteger();
        app.getBroadcastManager().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updates.incrementAndGet();
            }
        }, new IntentFilter("event.contacts.FAVOURITE_UPDATED"));

        contact.findViewById(R.id.favourite).performClick();
        waitUntil("the favourite removed", () -> updates.get() == 1);
        // Removing the favourite leaves only the other one on the server, and adding it back puts
        // it second in the list.
        assertEquals(List.of("Bruno Verdi"), favouritesOnServer());
        contact.findViewById(R.id.favourite).performClick();
        waitUntil("the favourite added", () -> updates.get() == 2);
        assertEquals(List.of("Bruno Verdi", "Carla Neri"), favouritesOnServer());
    }

    /**
     * An address-book entry has no presence, caller bar or app calls; its number's SMS button
     * opens the messaging app.
     */
    @Test
    public void externalContactOffersItsNumber() throws Exception {
        ContactActivity contact = openFromList(2, "Studio Bianchi");
        assertEquals(View.GONE, contact.findViewById(R.id.presence).getVisibility());
        assertEquals(View.GONE, contact.findViewById(R.id.caller).getVisibility());
        RecyclerView destinations = contact.findViewById(R.id.contact_destinations);
        // Rows exist only after layout, hence the measure and layout at 1000 by 1000 before the
        // first row is read.
        destinations.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        destinations.layout(0, 0, 1000, 1000);
        View row = destinations.findViewHolderForAdapterPosition(0).itemView;
        // The number's row offers no video call.
        assertEquals(View.GONE, row.findViewById(R.id.callVideo).getVisibility());

        row.findViewById(R.id.sendSms).performClick();
        Intent sms = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // SMS opens ACTION_VIEW on an sms: URI built from the number as displayed, spaces
        // included.
        assertEquals("sms:+39 02 5550101", sms.getData().toString());
    }
}
