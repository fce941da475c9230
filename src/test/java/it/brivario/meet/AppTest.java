package it.brivario.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.schedulers.Schedulers;

import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.AuthRequest;
import it.brivario.meet.model.AuthResponse;

import java.util.Map;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the tests share: the stand-in server of stubs/server, seeded anew for each test, the app
 * pointed at it (url_api, and this machine for the ping checks), a session signed in the way
 * LoginActivity signs in, and waiting for the app's asynchronous work on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static {
        // Retrofit calls back on Android's main thread only where java.vm.name says Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
    }

    protected StubServer server;
    protected App app;

    @Before
    public void pointAppAtServer() {
        server = StubServer.start();
        server.reset();
        app = (App) RuntimeEnvironment.getApplication();
        app.saveServerUrl(StubServer.URL);
        app.savePreference("ping_ip", "127.0.0.1");
        app.savePreference("ping_domain", "localhost");
    }

    /**
     * The sandbox, and so the app's static state, lives on from test to test: answers to requests
     * still under way would reach the next test's app, the app's pending retries would fire there,
     * and the screens of this test would still receive the next one's local broadcasts.
     */
    @After
    public void leaveNothingBehind() {
        long quiet = System.currentTimeMillis() + 300;
        waitUntil("the last answers", () -> System.currentTimeMillis() > quiet);
        Schedulers.shutdown();
        Schedulers.start();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(app);
        ((Map<?, ?>) ReflectionHelpers.getField(manager, "mReceivers")).clear();
        ((Map<?, ?>) ReflectionHelpers.getField(manager, "mActions")).clear();
        App.setMode(0);
    }

    /** Signs in as a seeded user (password = username) as LoginActivity.login does on success. */
    protected AuthResponse signIn(String username) throws Exception {
        AuthRequest request = new AuthRequest();
        request.setUsername(username);
        request.setPassword(username);
        AuthResponse response = ServiceFactory.createLoginService().login(request, "default").execute().body();
        assertNotNull("login of " + username, response);
        app.saveJWT(response.getToken());
        app.saveUser(response.getUser());
        return response;
    }

    /** Creates, starts and resumes the activity, as the system does for the intent. */
    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /**
     * Opens the main screen and waits for the device registration that it starts: its answer
     * brings a new token, which must not arrive in the middle of what the test checks next.
     */
    protected MainActivity launchMain() {
        String signedIn = app.getJWT();
        MainActivity main = launch(MainActivity.class);
        waitUntil("the device registration", () -> !Objects.equals(signedIn, app.getJWT()));
        return main;
    }

    /** Runs the main looper until the condition holds, letting server answers arrive (at most 10 s). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                fail("interrupted waiting for " + what);
            }
        }
    }

    /**
     * Lets the screen lay itself out, then checks a participants strip: its cells all in one row,
     * each inside the strip and with its name whole under the avatar.
     */
    protected static void assertStripShowsWholeCells(RecyclerView strip, int cells) {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(cells, strip.getChildCount());
        for (int i = 0; i < cells; i++) {
            View cell = strip.getChildAt(i);
            View name = cell.findViewById(R.id.txt_title);
            assertEquals(0, cell.getTop());
            assertTrue(cell.getBottom() <= strip.getHeight());
            assertTrue(name.getHeight() > 0 && name.getBottom() <= cell.getHeight());
        }
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStartedActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
