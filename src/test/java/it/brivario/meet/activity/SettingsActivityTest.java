/*
 * Drives the settings screen under Robolectric for a signed-in user and checks what its controls
 * write to the app's preferences. Each test grants the permissions it needs, signs in, launches
 * the activity, then flips switches through toggle. The auto-answer prompt is filled through
 * answerDelay, which types into the newest platform AlertDialog, presses OK and idles the main
 * looper so the button's work ends before preferences are read. For the picker test, Ringtones is
 * registered under the media authority and answers with one ringtone row.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;

import it.brivario.meet.AppTest;
import it.brivario.meet.TestProvider;
import it.brivario.meet.R;
import it.brivario.meet.model.UserRingtone;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsActivityTest extends AppTest {

    /**
     * A click fires the switch's listener at once, as a tap would; the view is returned so its
     * checked and enabled state can be asserted later.
     */
    private static SwitchCompat toggle(SettingsActivity settings, int id) {
        SwitchCompat view = settings.findViewById(id);
        view.performClick();
        return view;
    }

    /**
     * Job 31: the settings of the signed-in user's server: the switches are saved as preferences,
     * the auto-answer delay is asked and shown, ConnectionService turns off and locks the GSM
     * switch, and the dark theme schedules the restart into the settings.
     */
    @Test
    public void switchesAndAutoAnswerAreSaved() throws Exception {
        // Granted before the activity starts, so every check below runs with both permissions
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS);
        signIn("anna");
        SettingsActivity settings = launch(SettingsActivity.class);
        // The header names the host of the signed-in server, which in these tests is localhost.
        assertEquals("localhost", ((TextView) settings.findViewById(R.id.server_name)).getText().toString());

        toggle(settings, R.id.switch_speech);
        toggle(settings, R.id.switch_wifi_only);
        toggle(settings, R.id.switch_chat_sent_sound);
        toggle(settings, R.id.switch_incoming_call_orientation);
        // Kept in a variable because the next switch changes it: its stored flag is true right
        // after this click and must be false later.
        SwitchCompat gsm = toggle(settings, R.id.switch_accept_GSM_call);
        assertTrue(app.getPreference("accept_incoming_call_on_gsm", false));
        // Turning this switch on is what resets the GSM one: afterwards the GSM switch must be
        // both unchecked and disabled, and its stored flag false.
        toggle(settings, R.id.switch_smartwatch_management);
        // Each read passes a default opposite to the expected value, so a key that was never
        // written fails the assertion instead of passing by default.
        assertFalse(app.getPreference("speech_recognition", true));
        assertTrue(app.getPreference("wifi_only", false));
        assertFalse(app.getPreference("chat_sent_sound", true));
        // The orientation is stored as an int: the toggle moves it to 2, while the default passed
        // is 1.
        assertEquals(2, app.getPreference("incoming_call_orientation", 1));
        assertTrue(app.getPreference("connection_service_management", false));
        // The expression is false only when the switch is both unchecked and disabled.
        assertFalse(gsm.isChecked() || gsm.isEnabled());
        assertFalse(app.getPreference("accept_incoming_call_on_gsm", true));

        // Turning auto-answer on opens the delay prompt, which answerDelay fills with 10.
        toggle(settings, R.id.switch_auto_answer);
        answerDelay("10");
        assertEquals(10, app.getPreference("auto_answer_delay", -1));
        // Non-digits are stripped from the label, so only the number counts: a label such as "10
        // s" becomes "10".
        assertEquals("10", ((TextView) settings.findViewById(R.id.auto_answer_value)).getText().toString().replaceAll("\\D", ""));

        // Besides storing the flag, this switch schedules an alarm whose PendingIntent carries the
        // action that reopens the settings; the shadow keeps the intent saved in it.
        toggle(settings, R.id.switch_dark_theme);
        assertTrue(app.getPreference("dark_theme", false));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(settings.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals("event.main_activity.OPEN_SETTINGS", shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    /**
     * Takes the newest platform AlertDialog, which is the delay prompt, puts the typed text in its
     * custom EditText and presses the positive button.
     */
    private static void answerDelay(String typed) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(typed);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK handler posted, such as a toast or a label update, before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The auto-answer delay: the first time the proposed 2 s is taken, only 2 to 44 s are kept
     * (others warned of, too long a number included), non-digits are dropped, and turning the
     * switch off stores -1, as does a refused first delay, which leaves the switch off.
     */
    @Test
    public void autoAnswerDelayIsCheckedBeforeSaving() throws Exception {
        signIn("anna");
        SettingsActivity settings = launch(SettingsActivity.class);
        SwitchCompat autoAnswer = toggle(settings, R.id.switch_auto_answer);
        // The first prompt is prefilled with 2, and that value is accepted as it stands.
        assertEquals("2", ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getText().toString());
        answerDelay("2");
        assertEquals(2, app.getPreference("auto_answer_delay", -1));

        // Toasts shown so far are counted, so only the warnings raised by the loop are compared
        // later.
        int toasts = ShadowToast.shownToastCount();
        // In each round the switch goes off (storing -1) and on again, which reopens the prompt.
        // "1" is under 2, "45" is over 44 and "99999999999" is too long, so three are warned of;
        // "1 0s" loses its space and "s" and is kept as 10.
        for (String typed : new String[] {"1", "45", "99999999999", "1 0s"}) {
            toggle(settings, R.id.switch_auto_answer);
            // The default 0 makes sure -1 was really written, not merely missing.
            assertEquals(-1, app.getPreference("auto_answer_delay", 0));
            toggle(settings, R.id.switch_auto_answer);
            answerDelay(typed);
        }
        ArrayList<View> warning = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(warning,
                app.getString(R.string.error_auto_answer_delay), View.FIND_VIEWS_WITH_TEXT);
        // The newest toast must hold exactly one view with the delay error text.
        assertEquals(1, warning.size());
        // Three new toasts: one each for 1, 45 and 99999999999, none for "1 0s".
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        assertEquals(10, app.getPreference("auto_answer_delay", -1));
        // Turning off after a kept delay clears the value back to -1.
        toggle(settings, R.id.switch_auto_answer);
        assertFalse(autoAnswer.isChecked());
        assertEquals(-1, app.getPreference("auto_answer_delay", 0));
        toggle(settings, R.id.switch_auto_answer);
        // A refused value on this first prompt stores nothing and the switch stays unchecked.
        answerDelay("1");
        assertFalse(autoAnswer.isChecked());
    }

    /** The device's ringtones, as the media provider lists them: one, "Bells". */
    public static class Ringtones extends TestProvider {
        /**
         * The cursor takes the caller's projection as its columns; only the internal audio URI
         * gets a row, and any other URI gets an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                // The row is positional: MatrixCursor rejects a row whose length differs from the
                // column count, so only a four-column query can be answered. Its 7 comes back as
                // the last segment of the stored URI.
                cursor.addRow(new Object[] {7, "Bells", "Bells", "bells"});
            }
            return cursor;
        }
    }

    /** The ringtone of external calls is picked among the device's and kept with its name. */
    @Test
    public void ringtoneIsPickedAndKept() throws Exception {
        // Registers Ringtones under the media authority, so the activity's media queries reach it.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        signIn("anna");
        SettingsActivity settings = launch(SettingsActivity.class);
        TextView ringtone = settings.findViewById(R.id.ringtone);
        // Before anything is picked, the label shows the string for no custom ringtone.
        assertEquals(app.getString(R.string.custom_ringtone_none), ringtone.getText().toString());

        ringtone.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is taken as the first fragment in the manager, so no other fragment may be
        // added before it.
        DialogFragment picker = (DialogFragment) settings.getSupportFragmentManager().getFragments().get(0);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) picker.getDialog();
        // Selects row 0, the only row, Bells; the view argument can be null for this click.
        dialog.getListView().performItemClick(null, 0, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Bells", ringtone.getText().toString());
        // The preference holds the ringtone as JSON, decoded here into UserRingtone.
        UserRingtone kept = new Gson().fromJson(app.getPreference("ringtone", (String) null), UserRingtone.class);
        // URI and name are joined so one assertion checks both fields.
        assertEquals("content://media/internal/audio/media/7 Bells", kept.getUri() + " " + kept.getName());
    }
}
