/*
 * Drives the contacts screen under Robolectric against two sources: the test server's contacts and
 * PhoneBook, a fake provider registered under the contacts authority. It checks the four pager
 * tabs, their counts and the action bar subtitle. It then opens the search bar, types a name and
 * waits for every tab to narrow, and finally follows the dialpad button. Permissions and the
 * provider are set up before the activity launches, so the phone tab can read Giulia Conti when it
 * loads.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import it.brivario.meet.AppTest;
import it.brivario.meet.TestProvider;
import it.brivario.meet.R;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.fragment.ContactExternalFragment;
import it.brivario.meet.fragment.ContactFavouriteFragment;
import it.brivario.meet.fragment.ContactInternalFragment;
import it.brivario.meet.fragment.ContactPhoneFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ContactsActivityTest extends AppTest {

    /**
     * The phone book as far as the phone tab reads it: one contact, Giulia Conti, with a mobile
     * and a work e-mail.
     */
    public static class PhoneBook extends TestProvider {

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor takes the caller's projection as its columns, so each row added below
            // must give one value per requested column; a query that matches nothing returns it
            // with no rows.
            MatrixCursor cursor = new MatrixCursor(projection);
            String table = uri.getPath();
            // Filters on the first selection argument: "7", the contact's id, always passes, and
            // any other text passes only if, with its % signs stripped, it is part of the name.
            // For example an argument "%carla%" becomes "carla", which "Giulia Conti" does not
            // contain, so every table comes back empty.
            if (args != null && !args[0].equals("7") && !"Giulia Conti".contains(args[0].replace("%", ""))) {
                return cursor;
            }
            if (table.equals("/contacts")) {
                // A one-column projection is answered as an id lookup with 7; any other gets the
                // display name and a null second column.
                cursor.addRow(projection.length == 1 ? new Object[]{7} : new Object[]{"Giulia Conti", null});
            } else if (table.equals("/data")) {
                cursor.addRow(new Object[]{7});
            } else if (table.equals("/data/phones")) {
                // Three values per row, the number, its type and a null label column, so the
                // projection must ask for three columns.
                cursor.addRow(new Object[]{"+39 011 5550123", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, null});
            } else if (table.equals("/data/emails")) {
                cursor.addRow(new Object[]{"giulia@localhost", ContactsContract.CommonDataKinds.Email.TYPE_WORK, null});
            }
            return cursor;
        }
    }

    /**
     * Job 11: the favourite, internal and external tabs list the server's contacts (the internal
     * tab first, its count in the subtitle), the phone tab the phone book; the search icon opens a
     * search that filters them all; the dialpad button opens the dialpad.
     */
    @Test
    public void tabsListTheContactsAndSearchFiltersThem() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        // Registered before launch so the app's contacts queries reach PhoneBook instead of an
        // empty provider.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        signIn("anna");
        ContactsActivity contacts = launch(ContactsActivity.class);
        ViewPager pager = contacts.findViewById(R.id.fragment_container);
        mFragmentPagerAdapter pages = (mFragmentPagerAdapter) pager.getAdapter();
        assertEquals(4, pages.getCount());
        // The pager opens on index 1, the internal tab, not on the favourites at 0.
        assertEquals(1, pager.getCurrentItem());
        ContactFavouriteFragment favourites = (ContactFavouriteFragment) pages.getItem(0);
        ContactInternalFragment internal = (ContactInternalFragment) pages.getItem(1);
        ContactExternalFragment external = (ContactExternalFragment) pages.getItem(2);
        ContactPhoneFragment phone = (ContactPhoneFragment) pages.getItem(3);
        // The tabs load asynchronously, so the counts are polled: two server contacts in each of
        // the first three tabs and the single phone-book contact.
        waitUntil("the contacts of the server and the phone", () -> favourites.getItemCount() == 2
                && internal.getItemCount() == 2 && external.getItemCount() == 2 && phone.getItemCount() == 1);
        waitUntil("the count in the subtitle",
                () -> "2 contacts".equals(String.valueOf(contacts.getSupportActionBar().getSubtitle())));

        ActionBar bar = contacts.getSupportActionBar();
        // No custom view is shown until the search icon is clicked; the click turns
        // DISPLAY_SHOW_CUSTOM on and puts the search box in the bar.
        assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM);
        shadowOf(contacts).clickMenuItem(R.id.search_icon);
        assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0);
        EditText search = bar.getCustomView().findViewById(R.id.search_box);
        search.setText("carla");
        // Advancing the main looper by 500 ms lets any delayed work started by the text change run
        // before the counts are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After "carla", one favourite and one internal contact remain; the external tab and the
        // phone book have none.
        waitUntil("the search on every tab", () -> favourites.getItemCount() == 1
                && internal.getItemCount() == 1 && external.getItemCount() == 0 && phone.getItemCount() == 0);

        contacts.findViewById(R.id.fab_dialpad).performClick();
        assertEquals(DialpadActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
