/*
 * Creates AlertDialog builders, wrapping the context in the DialogPopup style when isTouchable is
 * true and using the caller's own theme otherwise.
 */
package it.brivario.meet.utility.ui;

import android.app.AlertDialog;
import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

import it.brivario.meet.R;

public class AlertDialogWrapper {
    public static AlertDialog.Builder getDialog(Context context, boolean isTouchable) {
        if (isTouchable) {
            return new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.DialogPopup));
        } else {
            return new AlertDialog.Builder(context);
        }
    }
}
