/*
 * Shows four contact lists (favourites, internal, external and phone contacts) as swipeable pages
 * with matching tabs. The action bar holds a search field whose text reloads all four lists from
 * page 1. The title and subtitle follow the selected tab and its loaded item count. They are
 * refreshed both when the page changes and when a broadcast reports that a list finished loading.
 * The selected tab is saved to preferences and restored on the next start. Dragging a favourite
 * sends its new position to the contact service. onCreate must create searchManager and adapter
 * before calling initUi, so the fragments receive the search manager.
 */
package it.brivario.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.R;
import it.brivario.meet.adapter.mFragmentPagerAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.fragment.AbstractListFragment;
import it.brivario.meet.fragment.ContactExternalFragment;
import it.brivario.meet.fragment.ContactFavouriteFragment;
import it.brivario.meet.fragment.ContactInternalFragment;
import it.brivario.meet.fragment.ContactListenerInterface;
import it.brivario.meet.fragment.ContactPhoneFragment;
import it.brivario.meet.model.Contact;
import it.brivario.meet.utility.ConnectivityChecker;
import it.brivario.meet.utility.rxjava.RetryWithDelay;
import it.brivario.meet.utility.ui.search.SearchFieldActivity;
import it.brivario.meet.utility.ui.search.SearchFieldInterface;

import java.util.concurrent.TimeUnit;

public final class ContactsActivity extends AbstractCallFeaturesActivity implements ContactListenerInterface {

    /**
     * These four values are at once the adapter positions, the tab indexes and the number saved
     * under the tab preference; every cast on adapter.getItem in this class relies on initUi
     * adding each fragment type at its matching index.
     */
    private static final byte PAGER_FAVORITE = 0;
    private static final byte PAGER_INTERNAL = 1;
    private static final byte PAGER_EXTERNAL = 2;
    private static final byte PAGER_PERSONAL = 3;

    private ViewPager pagerView;
    private TabLayout tabView;
    private mFragmentPagerAdapter adapter;
    private SearchFieldActivity searchManager;

    /**
     * Every search reloads all four tabs from page 1 with the typed text, not just the visible
     * one, so switching tabs afterwards already shows filtered results.
     */
    private SearchFieldInterface getSearchInterface() {
        return s -> {
            ((ContactFavouriteFragment) adapter.getItem(PAGER_FAVORITE)).loadItems(1, s);
            ((ContactInternalFragment) adapter.getItem(PAGER_INTERNAL)).loadItems(1, s);
            ((ContactExternalFragment) adapter.getItem(PAGER_EXTERNAL)).loadItems(1, s);
            ((ContactPhoneFragment) adapter.getItem(PAGER_PERSONAL)).loadItems(1, s);
        };
    }

    /**
     * Requires adapter, pagerView and tabView to be set, which onCreate arranges by creating the
     * adapter and calling this method after setContentView.
     */
    private void initUi() {
        final AbstractListFragment favoriteFragment = new ContactFavouriteFragment();
        final AbstractListFragment internalFragment = new ContactInternalFragment();
        final AbstractListFragment externalFragment = new ContactExternalFragment();
        final AbstractListFragment personalFragment = new ContactPhoneFragment();
        // searchManager is null when the activity has no support action bar; the fragments then
        // get no search manager at all.
        if (searchManager != null) {
            favoriteFragment.setSearchManager(searchManager);
            internalFragment.setSearchManager(searchManager);
            externalFragment.setSearchManager(searchManager);
            personalFragment.setSearchManager(searchManager);
        }
        // The third argument puts each fragment at its constant's index; the null second argument
        // gives the page no title, so tabs show only the icons set below.
        adapter.addFragment(favoriteFragment, null, PAGER_FAVORITE);
        adapter.addFragment(internalFragment, null, PAGER_INTERNAL);
        adapter.addFragment(externalFragment, null, PAGER_EXTERNAL);
        adapter.addFragment(personalFragment, null, PAGER_PERSONAL);
        adapter.notifyDataSetChanged();
        pagerView.setAdapter(adapter);
        // The limit equals the page count (four), so every page stays loaded off screen and search
        // reloads and load broadcasts reach fragments that are not visible.
        pagerView.setOffscreenPageLimit(adapter.getCount());
        pagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // Do nothing
            }

            @Override
            public void onPageSelected(final int position) {
                // A position matching no constant leaves the title and subtitle untouched, but the
                // position is still saved below.
                switch (position) {
                    case PAGER_FAVORITE: {
                        ContactsActivity.this.setTitle(R.string.contacts_tab_favorites);
                        final ContactFavouriteFragment frag = (ContactFavouriteFragment) adapter.getItem(PAGER_FAVORITE);
                        setSubtitle(frag.getItemCount());
                        break;
                    }
                    case PAGER_INTERNAL: {
                        ContactsActivity.this.setTitle(R.string.contacts_tab_internal);
                        final ContactInternalFragment frag = (ContactInternalFragment) adapter.getItem(PAGER_INTERNAL);
                        setSubtitle(frag.getItemCount());
                        break;
                    }
                    case PAGER_EXTERNAL: {
                        ContactsActivity.this.setTitle(R.string.contacts_tab_external);
                        final ContactExternalFragment frag = (ContactExternalFragment) adapter.getItem(PAGER_EXTERNAL);
                        setSubtitle(frag.getItemCount());
                        break;
                    }
                    case PAGER_PERSONAL: {
                        ContactsActivity.this.setTitle(R.string.contacts_tab_personal);
                        final ContactPhoneFragment frag = (ContactPhoneFragment) adapter.getItem(PAGER_PERSONAL);
                        setSubtitle(frag.getItemCount());
                        break;
                    }
                }
                // Stored so initUi can reopen this tab on the next launch.
                application.savePreference("latest_contacts_tab_selected", position);
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // Do nothing
            }
        });
        // Creates one tab per adapter page; getTabAt returns null for an index with no tab, which
        // the checks below guard against.
        tabView.setupWithViewPager(pagerView);
        tabView.setTabGravity(TabLayout.GRAVITY_FILL);
        final TabLayout.Tab favoriteTabIcon = tabView.getTabAt(PAGER_FAVORITE);
        final TabLayout.Tab internalTabIcon = tabView.getTabAt(PAGER_INTERNAL);
        final TabLayout.Tab externalTabIcon = tabView.getTabAt(PAGER_EXTERNAL);
        final TabLayout.Tab personalTabIcon = tabView.getTabAt(PAGER_PERSONAL);
        if (favoriteTabIcon != null) {
            favoriteTabIcon.setIcon(hasDarkTheme ? R.drawable.brivario_benjamina_pencil_dark : R.drawable.brivario_benjamina_pencil_light);
        }
        if (internalTabIcon != null) {
            internalTabIcon.setIcon(hasDarkTheme ? R.drawable.brivario_building_dark : R.drawable.brivario_building_light);
        }
        if (externalTabIcon != null) {
            externalTabIcon.setIcon(hasDarkTheme ? R.drawable.brivario_earth_dark : R.drawable.brivario_earth_light);
        }
        if (personalTabIcon != null) {
            personalTabIcon.setIcon(hasDarkTheme ? R.drawable.brivario_phone_dark : R.drawable.brivario_phone_light);
        }
        // Defaults to 1, so a first launch opens the internal tab; a stored value outside 0 to 3
        // sets no title here.
        int option = application.getPreference("latest_contacts_tab_selected", 1);
        switch (option) {
            case PAGER_FAVORITE:
                setTitle(R.string.contacts_tab_favorites);
                break;
            case PAGER_INTERNAL:
                setTitle(R.string.contacts_tab_internal);
                break;
            case PAGER_EXTERNAL:
                setTitle(R.string.contacts_tab_external);
                break;
            case PAGER_PERSONAL:
                setTitle(R.string.contacts_tab_personal);
                break;
        }
        // Only the title is set above; the subtitle comes from the page listener or from the load
        // broadcasts handled by receiver.
        pagerView.setCurrentItem(option);
    }

    /**
     * The first back press while searching clears the search text and closes the field; only a
     * back press with no open search finishes the activity.
     */
    private void onBackButtonPressed() {
        if (searchManager != null && searchManager.isSearchOpened()) {
            searchManager.setSearchText(null);
            searchManager.close();
        } else {
            finish();
        }
    }

    /**
     * With no items the subtitle is the join message; with, for example, 5 items it is the plural
     * contacts string formatted with 5. Zero or a negative count both fall back to the join
     * message.
     */
    private void setSubtitle(int itemCount) {
        String subtitle = getString(R.string.join_message);
        if (itemCount > 0) {
            subtitle = getResources().getQuantityString(R.plurals.plural_contacts, itemCount, itemCount);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    @Override
    public void bindView() {
        pagerView = findViewById(R.id.fragment_container);
        tabView = findViewById(R.id.bottom_navigation);
    }

    @Override
    public void onAttachedToWindow() {
        unlockScreen();
        super.onAttachedToWindow();
    }

    /**
     * Opens the single-contact screen, passing the contact through the bundle that
     * ContactActivity.getBundle builds.
     */
    @Override
    public void onContactInteraction(final Contact contact) {
        final Intent intent = new Intent(this, ContactActivity.class);
        intent.putExtras(ContactActivity.getBundle(contact));
        startActivity(intent);
    }

    /**
     * newIndex is treated as a position in the favourites list; while any search text is set the
     * move is refused with a warning and no request is sent.
     */
    @Override
    public void onContactMoved(final Contact contact, final int newIndex) {
        if (searchManager != null && !searchManager.getSearchText().isEmpty()) {
            warningError(getString(R.string.error_indexing_contacts));
            return;
        }
        // The call runs on an io thread and delivers on the main thread. Failures are retried
        // through RetryWithDelay(2, 2000), and errors go to application::checkApiFailure. A
        // successful response is ignored.
        final Disposable disposable = ServiceFactory.createContactService().setFavouritePosition(contact.getId(), newIndex, "move")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .retryWhen(new RetryWithDelay(2, 2000))
                .timeout(10, TimeUnit.SECONDS, observer -> runOnUiThread(() -> {
                    // When nothing arrives within 10 seconds, the fallback shows a snackbar: a
                    // fast connection gets the load-error text, anything else gets the
                    // service-not-available text.
                    int message;
                    if (ConnectivityChecker.isConnectedFast(this)) {
                        message = R.string.contacts_error_load;
                    } else {
                        message = R.string.service_not_available;
                    }
                    Snackbar.make(pagerView, message, Snackbar.LENGTH_LONG)
                            .setActionTextColor(Color.YELLOW)
                            .show();
                }))
                .subscribe(response -> {
                }, application::checkApiFailure);
        // Keeping the subscription in mCompositeDisposable ties its lifetime to the disposables
        // the base activity manages.
        mCompositeDisposable.add(disposable);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contacts);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The search field exists only when there is a support action bar; every later use of
            // searchManager checks for null.
            searchManager = new SearchFieldActivity(this, actionBar, getSearchInterface(), R.string.contacts_search_hint);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        adapter = new mFragmentPagerAdapter(getSupportFragmentManager());
        // Must follow creation of the adapter, because initUi fills it and attaches it to the
        // pager.
        initUi();

        // One filter for the four list-loaded events; receiver updates the subtitle only for the
        // event matching the visible tab.
        final IntentFilter filter = new IntentFilter();
        filter.addAction("event.contacts.FAVOURITE_LOADED");
        filter.addAction("event.contacts.INTERNAL_LOADED");
        filter.addAction("event.contacts.EXTERNAL_LOADED");
        filter.addAction("event.contacts.PHONE_LOADED");
        // Paired with unregisterReceiver in onDestroy, so the receiver does not outlive the
        // activity.
        broadcastManager.registerReceiver(receiver, filter);

        // Always enabled, so every back press goes through onBackButtonPressed instead of the
        // default finish.
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                onBackButtonPressed();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        if (searchManager != null) {
            searchManager.onCreateOptionsMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        broadcastManager.unregisterReceiver(receiver);
        super.onDestroy();
    }

    public void onFabDialpadClick(final View sender) {
        startActivity(new Intent(this, DialpadActivity.class));
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The search icon is consumed even when search is already open, so a second tap neither
        // reopens it nor reaches the base class.
        if (searchManager != null && item.getItemId() == R.id.search_icon) {
            if (!searchManager.isSearchOpened()) {
                searchManager.open();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        if (searchManager != null) {
            searchManager.onPrepareOptionsMenu(menu);
            // Runs on every menu preparation, so the search item is made visible again each time
            // the menu is rebuilt.
            searchManager.setVisible(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Handles the broadcasts registered in onCreate. A null intent, a null action or an
     * unrecognised action does nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = (intent != null) ? intent.getAction() : null;
            if (action == null) {
                return;
            }
            switch (action) {
                case "event.contacts.FAVOURITE_LOADED": {
                    // A load event for a tab that is not visible is ignored; that tab's subtitle
                    // is computed later by onPageSelected when the user switches to it.
                    if (pagerView.getCurrentItem() == PAGER_FAVORITE) {
                        final ContactFavouriteFragment f = (ContactFavouriteFragment) adapter.getItem(PAGER_FAVORITE);
                        setSubtitle(f.getItemCount());
                    }
                    break;
                }
                case "event.contacts.INTERNAL_LOADED": {
                    if (pagerView.getCurrentItem() == PAGER_INTERNAL) {
                        final ContactInternalFragment f = (ContactInternalFragment) adapter.getItem(PAGER_INTERNAL);
                        setSubtitle(f.getItemCount());
                    }
                    break;
                }
                case "event.contacts.EXTERNAL_LOADED": {
                    if (pagerView.getCurrentItem() == PAGER_EXTERNAL) {
                        final ContactExternalFragment f = (ContactExternalFragment) adapter.getItem(PAGER_EXTERNAL);
                        setSubtitle(f.getItemCount());
                    }
                    break;
                }
                case "event.contacts.PHONE_LOADED": {
                    if (pagerView.getCurrentItem() == PAGER_PERSONAL) {
                        final ContactPhoneFragment f = (ContactPhoneFragment) adapter.getItem(PAGER_PERSONAL);
                        setSubtitle(f.getItemCount());
                    }
                    break;
                }
            }
        }
    };
}
