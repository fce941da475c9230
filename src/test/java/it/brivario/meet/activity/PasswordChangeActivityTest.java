/*
 * Checks that the drawer's password item, shown when the password_change preference is true,
 * starts PasswordChangeActivity. That screen loads the server's change page with the session
 * token, language and fixed flags in the URL. A message sent through the page's "Android"
 * JavaScript bridge ends the screen.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.google.android.material.navigation.NavigationView;

import it.brivario.meet.AppTest;
import it.brivario.meet.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

public class PasswordChangeActivityTest extends AppTest {

    /**
     * Job 5: the drawer's password item (the server allows changes) opens the server's change
     * page for the session; the page's close message ends the screen.
     */
    @Test
    public void drawerOpensPasswordChangePage() throws Exception {
        signIn("anna");
        // Turns on the preference that makes the drawer's password item visible.
        app.savePreference("password_change", true);
        MainActivity main = launchMain();
        NavigationView drawer = main.findViewById(R.id.nav_view);
        assertTrue(drawer.getMenu().findItem(R.id.nav_password).isVisible());
        main.onNavigationItemSelected(drawer.getMenu().findItem(R.id.nav_password));
        Intent started = nextStartedActivity();
        assertEquals(PasswordChangeActivity.class.getName(), started.getComponent().getClassName());
        PasswordChangeActivity change = launch(PasswordChangeActivity.class, started);
        ShadowWebView web = shadowOf((WebView) change.findViewById(R.id.web_view));
        // The URL carries the session JWT and the app language, and the fixed flags request an
        // embedded page with an end button in light mode.
        assertEquals(StubServer.URL + "/passwd/#/change:embed=true&token=" + app.getJWT() + "&agent=android&lang="
                + app.getLanguage() + "&endbutton=true&dark=false", web.getLastLoadedUrl());

        // The activity registers this bridge with the WebView under the name "Android", which the
        // page script calls.
        Object bridge = web.getJavascriptInterface("Android");
        Method receive = bridge.getClass().getMethod("receiveMessage", String.class);
        // setAccessible lets the reflective call work whatever access the bridge class has.
        receive.setAccessible(true);
        // This is the message the page sends when it closes; receiving it finishes the activity.
        receive.invoke(bridge, "{\"type\":\"PASS_RECOVERY_CLOSED\"}");
        assertTrue(change.isFinishing());
    }
}
