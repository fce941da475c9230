/*
 * Drags a row of the favourites list on the contacts screen and polls the server until the stored
 * order changes. Helpers fetch the favourite titles from the server, give the list a fixed 1000 by
 * 2000 layout so rows get real bounds, and send synthetic touches. The test finds the list's
 * ItemTouchHelper among its item decorations, starts the drag on it and then moves the finger with
 * touches.
 */
package it.brivario.meet.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;
import it.brivario.meet.activity.ContactsActivity;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Contact;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;

public class ContactFavouriteFragmentTest extends AppTest {

    private static List<String> favouritesOnServer() {
        // Titles of the first page of 50 favourites, in the order the server keeps them.
        return ServiceFactory.createContactService().get("favourite", 1, 50, null).blockingFirst().getResults()
                .stream().map(Contact::getTitle).collect(Collectors.toList());
    }

    private static void layout(RecyclerView list) {
        // Exact specs force the size; with no layout, rows would have no bounds and the touch
        // heights below would mean nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
    }

    private static void touch(RecyclerView list, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x stays at 100 and only y changes; down time and event time are the same instant.
        MotionEvent event = MotionEvent.obtain(now, now, action, 100, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Job 12: dragging the first favourite below the second moves it there on the server. */
    @Test
    public void dragReordersTheFavouritesOnTheServer() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE);
        signIn("anna");
        // Stored as the last tab chosen, so the screen opens on page 0, the list read below.
        app.savePreference("latest_contacts_tab_selected", 0);
        ContactsActivity contacts = launch(ContactsActivity.class);
        ViewPager pager = contacts.findViewById(R.id.fragment_container);
        RecyclerView list = ((mFragmentPagerAdapter) pager.getAdapter()).getItem(0).requireView()
                .findViewById(R.id.contacts_list);
        // Waits for the two favourites to arrive before laying out the rows.
        waitUntil("the favourites", () -> list.getAdapter().getItemCount() == 2);
        layout(list);
        ItemTouchHelper dragger = null;
        // Keeps the last ItemTouchHelper found; if there is none, dragger stays null and startDrag
        // fails.
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                dragger = (ItemTouchHelper) list.getItemDecorationAt(i);
            }
        }
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;

        // The long press that starts a drag and the frame that lays the lifted row out, then the
        // finger moves (the list takes the touch from the row first) below the second row and lifts.
        touch(list, MotionEvent.ACTION_DOWN, first.getTop() + 1);
        // The drag is started directly instead of waiting for a long-press timeout.
        dragger.startDrag(list.getChildViewHolder(first));
        layout(list);
        touch(list, MotionEvent.ACTION_MOVE, first.getBottom());
        // One pixel past the second row's bottom, so the first row crosses it entirely.
        touch(list, MotionEvent.ACTION_MOVE, second.getBottom() + 1);
        touch(list, MotionEvent.ACTION_UP, second.getBottom() + 1);
        // A second of looper time lets the drop animation and its callbacks finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Polled because the new order reaches the server only later; Carla must now come before
        // Bruno.
        waitUntil("the new order on the server",
                () -> favouritesOnServer().equals(List.of("Carla Neri", "Bruno Verdi")));
    }
}
