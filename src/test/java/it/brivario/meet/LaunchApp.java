package it.brivario.meet;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import stubserver.StubServer;

/**
 * Starts the program for a person: the stand-in server, then the app in Robolectric pointed at it
 * (url_api), from the manifest's launcher activity, following the activities it starts (with no
 * session MainActivity sends the user to LoginActivity). With -Dlogin=user:password it signs in
 * through the login screen. The screen shown is saved to target/screenshots/launch.png.
 * Not named *Test, so `mvn test` skips it: `mvn test -Dtest=LaunchApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h731dp-xxhdpi")
public class LaunchApp {

    static {
        // Retrofit calls back on Android's main thread only where java.vm.name says Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Test
    public void launch() throws Exception {
        StubServer.start();
        App app = (App) RuntimeEnvironment.getApplication();
        app.saveServerUrl(StubServer.URL);
        app.savePreference("ping_ip", "127.0.0.1");
        app.savePreference("ping_domain", "localhost");
        // As a user who allowed the app's prompts (Robolectric shows no permission screen).
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = follow(start(intent));
        String login = System.getProperty("login", "");
        if (login.contains(":")) {
            ((EditText) activity.findViewById(R.id.username)).setText(login.split(":", 2)[0]);
            ((EditText) activity.findViewById(R.id.password)).setText(login.split(":", 2)[1]);
            activity.findViewById(R.id.btn_sign_in).performClick();
            activity = follow(activity);
        }
        File png = Screenshots.save(activity.getWindow().getDecorView().getRootView(),
                System.getProperty("screenshot", "target/screenshots/launch.png"));
        System.out.println("Showing " + activity.getClass().getName() + "; screenshot: " + png);
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the server's answers arrive, and moves on to each activity the app starts meanwhile. */
    private static Activity follow(Activity activity) throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = start(next);
                i = 0;
            }
            Thread.sleep(100);
        }
        return activity;
    }
}
