/*
 * Puts an EditText search box into an activity's action bar and switches between the bar's title
 * and the box, swapping the menu item between a search icon and a clear icon. The menu item is
 * known only after onPrepareOptionsMenu, so until then open and close only change the bar and the
 * opened flag. Activity and ActionBar are held weakly; if either is gone, the steps that need it
 * are skipped.
 */
package it.brivario.meet.utility.ui.search;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.lang.ref.WeakReference;

import it.brivario.meet.R;

public class SearchFieldActivity extends AbstractSearchField {

    private final WeakReference<Activity> activity;
    private final WeakReference<ActionBar> actionBar;
    private MenuItem searchButton;

    public SearchFieldActivity(Activity activity,
                               ActionBar actionBar,
                               SearchFieldInterface doWhenSearch,
                               @StringRes Integer hint) {
        super(doWhenSearch);
        // This call replaces all display options with SHOW_CUSTOM alone, so the box is installed
        // in place of the title from construction.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.action_bar_search);
        // The layout is expected to contain an EditText with the id search_box, or the cast fails.
        setSearchField((EditText) actionBar.getCustomView().findViewById(R.id.search_box));
        if (hint != null) {
            setHint(hint);
        }
        this.activity = new WeakReference<>(activity);
        this.actionBar = new WeakReference<>(actionBar);
    }

    private void hide() {
        ActionBar ab = actionBar.get();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(false);
            ab.setDisplayShowTitleEnabled(true);
        }
    }

    private void show() {
        ActionBar ab = actionBar.get();
        if (ab != null) {
            ab.setDisplayShowCustomEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void close() {
        hide();
        setSearchOpened(false);
        // The icon change and the reopen listener are applied only when both the activity and the
        // menu item are available; hide and the flag change run regardless.
        if (activity.get() != null && searchButton != null) {
            dismissKeyboard(activity.get());
            searchButton.setIcon(ContextCompat.getDrawable(activity.get(), R.drawable.ic_search_white_24dp));
            searchButton.setOnMenuItemClickListener(menuItem -> {
                open();
                return true;
            });
        }
    }

    public void onCreateOptionsMenu(Menu menu) {
        if (activity.get() != null) {
            activity
                    .get()
                    .getMenuInflater()
                    .inflate(R.menu.search_menu, menu);
        }
    }

    public void onPrepareOptionsMenu(Menu menu) {
        searchButton = menu.findItem(R.id.search_icon);
    }

    @Override
    public void open() {
        show();
        setSearchOpened(true);
        if (activity.get() != null
                && searchButton != null) {
            searchButton.setIcon(ContextCompat.getDrawable(activity.get(), R.drawable.ic_clear_white_24dp));
            searchButton.setOnMenuItemClickListener(menuItem -> {
                // Clear first empties the query and then closes, so close always starts from empty
                // text.
                setSearchText(null);
                close();
                return true;
            });
            showKeyboard(activity.get());
        }
    }

    /**
     * Visible with text keeps the query on show; hidden with empty text closes fully; hidden with
     * text only hides the box and leaves the opened flag set. The keyboard is dismissed in every
     * case while the activity is alive.
     */
    public void setVisible(boolean visible) {
        if (searchButton != null) {
            this.searchButton.setVisible(visible);
        }
        if (visible) {
            if (getSearchText().isEmpty()) {
                hide();
            } else {
                show();
            }
        } else {
            if (getSearchText().isEmpty()) {
                close();
            } else {
                hide();
            }
        }
        if (activity.get() != null) {
            dismissKeyboard(activity.get());
        }
    }

}
