/*
 * Shows a modal message dialog as an activity. Callers build its extras with getBundle, which also
 * stores the click listeners in static fields, because listeners cannot travel in a Bundle.
 * onCreate copies them into instance fields, so a later getBundle for another dialog does not
 * change this dialog's buttons. OK runs its listener if one was set and then finishes, the cancel
 * button only gets a handler when a cancel listener was given, and onDestroy clears the statics
 * only while they still hold this dialog's listeners.
 */
package it.brivario.meet.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.utility.ui.UiInterface;

public final class AlertDialogActivity extends Activity implements UiInterface {
    private static final String INTENT_DIALOG_MESSAGE = "dialog_message";
    private static final String INTENT_DIALOG_TITLE = "dialog_title";
    private static OnClickListener listenerCancel;
    private static OnClickListener listenerOk;

    // This dialog's own listeners, kept while the statics may already hold the next dialog's.
    private OnClickListener ok;
    private OnClickListener cancel;

    private Button buttonCancel;
    private Button buttonOk;
    private TextView message;
    private TextView title;

    public static Bundle getBundle(final String title, final String message, final OnClickListener listenerOk, final OnClickListener listenerCancel) {
        // The three-argument overload resets listenerCancel to null, so the cancel listener has to
        // be set after that call.
        final Bundle bundle = getBundle(title, message, listenerOk);
        AlertDialogActivity.listenerCancel = listenerCancel ;
        return bundle;
    }

    public static Bundle getBundle(final String title, final String message, final OnClickListener listenerOk) {
        final Bundle bundle = new Bundle();
        bundle.putString(AlertDialogActivity.INTENT_DIALOG_TITLE, title);
        bundle.putString(AlertDialogActivity.INTENT_DIALOG_MESSAGE, message);
        AlertDialogActivity.listenerOk = listenerOk;
        AlertDialogActivity.listenerCancel = null;
        return bundle;
    }

    @Override
    public void bindView() {
        title = findViewById(R.id.title);
        message = findViewById(R.id.message);
        buttonOk = findViewById(R.id.button_ok);
        buttonCancel = findViewById(R.id.button_cancel);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to the window being created.
        if(((App) this.getApplication()).getPreference("dark_theme", false)) {
            setTheme(R.style.AppTheme_NoActionBar_Dark);
        }
        super.onCreate(savedInstanceState);
        // Touches outside do not dismiss the dialog, so it ends only through a button.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_dialog);

        bindView();

        final Intent intent = getIntent();

        // Falls back to the platform's default alert title when no title was given.
        if (intent.getStringExtra(INTENT_DIALOG_TITLE) == null) {
            title.setText(getString(android.R.string.dialog_alert_title));
        } else {
            title.setText(intent.getStringExtra(INTENT_DIALOG_TITLE));
        }

        message.setText(intent.getStringExtra(INTENT_DIALOG_MESSAGE));
        ok = listenerOk;
        cancel = listenerCancel;
        buttonOk.setText(getString(android.R.string.ok));
        buttonOk.setOnClickListener(view -> {
            if (ok != null) {
                ok.onClick();
            }
            finish();
        });
        // Without a cancel listener, the cancel button keeps its layout text and does nothing when
        // pressed.
        if(cancel != null) {
            buttonCancel.setText(getString(android.R.string.cancel));
            buttonCancel.setOnClickListener(view -> {
                cancel.onClick();
                finish();
            });
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog made again after a rotation reads the listeners, and one shown from a callback
        // has set its own.
        if (isFinishing()) {
            // The identity checks leave the statics alone when a newer dialog has already replaced
            // them.
            if (listenerOk == ok) listenerOk = null;
            if (listenerCancel == cancel) listenerCancel = null;
        }
        super.onDestroy();
    }

    public interface OnClickListener {
        void onClick();
    }
}
