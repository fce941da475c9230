/*
 * Base for the app's activities. After onCreate it holds the App instance and that App's local
 * broadcast manager, and it runs bindView each time a layout resource is set. It disposes the Rx
 * subscriptions collected in mCompositeDisposable when the activity is destroyed. It also offers
 * error and warning toasts that log the same text through Timber.
 */
package it.brivario.meet.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.utility.ui.UiInterface;
import timber.log.Timber;
import toast.StyledToast;

public abstract class AbstractBaseActivity extends AppCompatActivity implements UiInterface {
    /**
     * Subclasses add their subscriptions here, and onDestroy clears them so pending results do not
     * reach a destroyed activity.
     */
    final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    LocalBroadcastManager broadcastManager;
    App       application;

    protected void fatalError() {
        this.fatalError(this.getString(R.string.error_generic));
    }

    protected void fatalError(String cause) {
        // A failure while building or showing the toast is only printed, so reporting an error
        // never throws to the caller.
        try {
            Timber.e(cause);
            StyledToast.makeText(getApplicationContext(), cause, Toast.LENGTH_LONG, StyledToast.TYPE_ERROR, 2131230994, false).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields are set as soon as super.onCreate returns, so subclass onCreate code after
        // its own super call can use them.
        application = (App) getApplication();
        broadcastManager = application.getBroadcastManager();
    }

    @Override
    protected void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar up arrow finishes this activity with its exit transition instead of
            // navigating to a parent activity.
            finishAfterTransition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResId) {
        super.setContentView(layoutResId);
        // bindView runs right after inflation, so subclass view lookups find the new layout; the
        // overload taking a View skips this hook.
        bindView();
    }

    protected void warningError(String motivation) {
        try {
            Timber.w(motivation);
            StyledToast.makeText(getApplicationContext(), motivation, Toast.LENGTH_LONG, StyledToast.TYPE_WARNING, 2131231096, false).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
