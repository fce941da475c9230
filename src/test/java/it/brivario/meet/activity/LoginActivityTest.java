/*
 * Robolectric tests that drive LoginActivity against the stub server held in the inherited server
 * field, checking both the screen and what reaches app and the server. Each test launches the
 * activity, sets fields with type, clicks views, then uses the inherited waitUntil to poll until
 * asynchronous work shows up in the views, the saved server URL or the next started intent. Tests
 * that start on the server-name form first reset the saved URL to default_api_url. The others open
 * straight on the sign-in form through signInForm. The private helpers at the end read visibility,
 * wait for started intents and find the snackbar text.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

public class LoginActivityTest extends AppTest {

    /** Job 2: the server typed by name is saved, and its settings show both sign-in controls. */
    @Test
    public void choosingServerByNameShowsItsSignInControls() {
        // The default URL counts as no server chosen, so the activity opens on the server-name
        // form with the sign-in button gone.
        app.saveServerUrl(app.getString(R.string.default_api_url));
        LoginActivity login = launch(LoginActivity.class);
        assertEquals(View.GONE, login.findViewById(R.id.btn_sign_in).getVisibility());
        type(login, R.id.et_server_name, "127.0.0.1");
        login.findViewById(R.id.btn_save_server_name).performClick();
        // Saving the name fetches the server's settings asynchronously, so the test polls for the
        // sign-in button rather than asserting at once.
        waitUntil("the sign-in controls", () -> visible(login, R.id.btn_sign_in));
        assertEquals("https://127.0.0.1", app.getServerUrl());
        assertTrue(visible(login, R.id.btn_sign_in_microsoft));
        assertTrue(visible(login, R.id.tv_password_recover));
        // Reading this server's settings also switches the stored password_change preference on.
        assertTrue(app.getPreference("password_change", false));
    }

    /** Names are normalised before use; an empty one or one giving no valid URL is refused. */
    @Test
    public void serverNameIsNormalisedOrRefused() {
        app.saveServerUrl(app.getString(R.string.default_api_url));
        LoginActivity login = launch(LoginActivity.class);
        // A name of only spaces sets an error on the field instead of saving anything.
        type(login, R.id.et_server_name, "   ");
        login.findViewById(R.id.btn_save_server_name).performClick();
        assertEquals(login.getString(R.string.string_invalid_server_name),
                ((EditText) login.findViewById(R.id.et_server_name)).getError().toString());
        type(login, R.id.et_server_name, "_");
        login.findViewById(R.id.btn_save_server_name).performClick();
        assertEquals(login.getString(R.string.string_invalid_server_name),
                ((EditText) login.findViewById(R.id.et_server_name)).getError().toString());
        // After both refusals the saved URL is still the default.
        assertEquals(app.getString(R.string.default_api_url), app.getServerUrl());
        type(login, R.id.et_server_name, " 127..0.0.1 ?tab=1");
        login.findViewById(R.id.btn_save_server_name).performClick();
        waitUntil("the sign-in controls", () -> visible(login, R.id.btn_sign_in));
        assertEquals("https://127.0.0.1", app.getServerUrl());
    }

    /**
     * Job 2: a provisioning file in Downloads is confirmed, picked and read: its server is used
     * and the server name can't be changed any more.
     */
    @Test
    public void provisioningFileChoosesAndLocksServer() throws Exception {
        app.saveServerUrl(app.getString(R.string.default_api_url));
        // The file must be named after the package with .xml and sit in the public Downloads
        // directory, in the XML properties format with a server_name and a login_screenshot entry.
        File config = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                app.getPackageName() + ".xml");
        config.getParentFile().mkdirs();
        Files.writeString(config.toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
                + "<entry key=\"server_name\">127.0.0.1</entry><entry key=\"login_screenshot\">on</entry></properties>");
        LoginActivity login = launch(LoginActivity.class);
        // Finding the file first starts AlertDialogActivity to ask for confirmation, and the test
        // launches it from that intent and presses OK.
        Activity alert = launch(AlertDialogActivity.class, nextStartedActivity());
        alert.findViewById(R.id.button_ok).performClick();
        // OK makes LoginActivity start a document picker for a result, and the test returns the
        // file's Uri as if the user had picked it.
        Intent picker = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(config)));
        assertEquals("https://127.0.0.1", app.getServerUrl());
        assertTrue(login.isFinishing());

        LoginActivity again = launch(LoginActivity.class, nextStartedActivity());
        waitUntil("the sign-in form", () -> visible(again, R.id.btn_sign_in));
        assertFalse(again.findViewById(R.id.et_server_name).isEnabled());
        // login_screenshot "on" leaves FLAG_SECURE clear, whereas the plain sign-in form in
        // signInOpensMainScreen sets it.
        assertEquals(0, again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        again.findViewById(R.id.btn_save_server_name).performClick();
        assertEquals("https://127.0.0.1", app.getServerUrl());
        config.delete();
    }

    /** Job 3: username and password sign in (with the push token) and open the main screen. */
    @Test
    public void signInOpensMainScreen() {
        LoginActivity login = signInForm();
        // Without provisioning the window is secure, so screenshots of the credentials are
        // blocked.
        assertTrue((login.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        type(login, R.id.username, "bruno");
        type(login, R.id.password, "bruno");
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent main = waitForStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("Bruno Verdi", app.getCurrentUser().getFullName());
        // The sign-in registers exactly one device for this user on the stub server, carrying the
        // push token.
        assertEquals(1, server.devices("bruno").size());
    }

    /** Fields are checked before anything is sent: empty, weak password, invalid usernames. */
    @Test
    public void invalidFieldsAreRefusedBeforeSending() {
        LoginActivity login = signInForm();
        EditText username = login.findViewById(R.id.username);
        EditText password = login.findViewById(R.id.password);
        // Both fields are empty, so each gets error_field_required and focus moves to the
        // username, the first field in error.
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.error_field_required), username.getError().toString());
        assertEquals(login.getString(R.string.error_field_required), password.getError().toString());
        assertTrue(username.hasFocus());

        // A username with a space is invalid, and a padded three-letter password counts as weak.
        type(login, R.id.username, "an na");
        type(login, R.id.password, " abc ");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.error_invalid_username), username.getError().toString());
        assertEquals(login.getString(R.string.error_weak_password), password.getError().toString());

        // A username with @ is still refused, while the four-letter "abcd" passes, so its error is
        // cleared.
        type(login, R.id.username, "anna@localhost");
        type(login, R.id.password, "abcd");
        login.findViewById(R.id.btn_sign_in).performClick();
        assertEquals(login.getString(R.string.error_invalid_username), username.getError().toString());
        assertNull(password.getError());
        waitUntil("nothing", () -> true);
        // Nothing is sent for an invalid form, so no activity starts and no device is registered.
        assertNull(nextStartedActivity());
        assertTrue(server.devices("anna").isEmpty());
    }

    /** Wrong credentials get their message; a server too old for the login API asks for an upgrade. */
    @Test
    public void wrongCredentialsAndOldServerAreReported() {
        LoginActivity login = signInForm();
        type(login, R.id.username, "anna");
        type(login, R.id.password, "bruno");
        login.findViewById(R.id.btn_sign_in).performClick();
        // Bad credentials keep the user on this screen, with the message shown in a snackbar.
        waitUntil("the wrong-credentials message",
                () -> login.getString(R.string.login_wrong_credentials).equals(snackbarText(login)));
        assertNull(nextStartedActivity());

        // Setting the stub's api_version to "4" makes the server too old for the login API, so
        // correct credentials still fail: an upgrade dialog opens, the snackbar shows the generic
        // error and no user is stored.
        server.setting("api_version", "4");
        type(login, R.id.password, "anna");
        login.findViewById(R.id.btn_sign_in).performClick();
        Intent alert = waitForStart();
        assertEquals(AlertDialogActivity.class.getName(), alert.getComponent().getClassName());
        assertEquals(app.getString(R.string.upgrade_server_required), alert.getStringExtra("dialog_message"));
        assertEquals(login.getString(R.string.login_unknown_error), snackbarText(login));
        assertFalse(login.isFinishing());
        assertNull(app.getCurrentUser());
    }

    /** Job 4: sign in with the Microsoft account (carla's), then sign out of it. */
    @Test
    public void microsoftSignInAndSignOut() {
        // The server URL is not reset here, so the stub server's settings are shown and the second
        // sign-in button appears.
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the Microsoft button", () -> visible(login, R.id.btn_sign_in_microsoft));
        login.findViewById(R.id.btn_sign_in_microsoft).performClick();
        Intent main = waitForStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("Carla Neri", app.getCurrentUser().getFullName());
        assertEquals(1, server.devices("carla").size());
        // After sign-in the account's username is shown next to a sign-out button.
        assertEquals("msuser@localhost", ((TextView) login.findViewById(R.id.tv_username_microsoft)).getText().toString());

        // Signing out hides the account controls and shows both sign-in buttons again.
        login.findViewById(R.id.btn_sign_out_microsoft).performClick();
        waitUntil("the signed-out controls", () -> visible(login, R.id.btn_sign_in_microsoft));
        assertFalse(visible(login, R.id.tv_username_microsoft));
        assertFalse(visible(login, R.id.btn_sign_out_microsoft));
        assertTrue(visible(login, R.id.btn_sign_in));
    }

    /** Job 5: the recovery link opens the server's password recovery page. */
    @Test
    public void passwordRecoveryOpensServerPage() {
        LoginActivity login = signInForm();
        login.findViewById(R.id.tv_password_recover).performClick();
        PasswordRecoverActivity recover = launch(PasswordRecoverActivity.class, waitForStart());
        ShadowWebView web = shadowOf((android.webkit.WebView) recover.findViewById(R.id.web_view));
        // The page URL is the server URL plus /passwd/#/recover with the embed, agent, lang and
        // dark parameters, lang taken from the app's language.
        assertEquals(StubServer.URL + "/passwd/#/recover:embed=true&agent=android&lang=" + app.getLanguage()
                + "&dark=false", web.getLastLoadedUrl());
    }

    /** Job 6: login help mails the support address; privacy and terms links open in the language. */
    @Test
    public void loginHelpMailsSupportAndOpensLinks() {
        LoginActivity login = signInForm();
        login.findViewById(R.id.tv_login_problem).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        help.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // The started intent carries the ACTION_SEND intent in EXTRA_INTENT, as a chooser does,
        // and its text includes the server URL.
        Intent mail = waitForStart().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(login.getString(R.string.support_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(StubServer.URL));

        login.findViewById(R.id.tv_privacy_policy).performClick();
        // The privacy and terms links put the app's language as the first path segment.
        assertEquals("https://example.com/" + app.getLanguage() + "/privacy", waitForStart().getDataString());
        login.findViewById(R.id.tv_terms_of_use).performClick();
        assertEquals("https://example.com/" + app.getLanguage() + "/terms", waitForStart().getDataString());
    }

    /**
     * Waits until the sign-in button is visible, so callers start on the username and password
     * form.
     */
    private LoginActivity signInForm() {
        LoginActivity login = launch(LoginActivity.class);
        waitUntil("the sign-in form", () -> visible(login, R.id.btn_sign_in));
        return login;
    }

    /**
     * A lambda can't assign a local, so the one-slot array keeps the intent that ended the wait,
     * and that intent is returned instead of being fetched again.
     */
    private static Intent waitForStart() {
        Intent[] started = new Intent[1];
        waitUntil("an activity to start", () -> (started[0] = nextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false.
     */
    private static boolean visible(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Replaces the field's whole text, so earlier input and spaces are not kept.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The text of the snackbar shown on the screen, or null. */
    private static String snackbarText(Activity activity) {
        // The search starts at the window's decor view, since a snackbar is added somewhere in the
        // view hierarchy rather than under a known parent.
        TextView text = findById(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /**
     * Depth-first search that tries children from last to first, so among overlapping matches the
     * one added last is found. The matching view is cast to TextView.
     */
    private static TextView findById(View view, int id) {
        if (view.getId() == id) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                TextView found = findById(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
