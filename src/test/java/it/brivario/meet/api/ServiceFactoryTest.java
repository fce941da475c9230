/*
 * Checks the HTTP layer the service factory builds: which headers each kind of service adds, and
 * how answers are cached and served when the device has no network. The first test points the app
 * at a local MockWebServer and reads its recorded requests in the order they were made; the second
 * uses the app's own configured server and switches the network off halfway through.
 */
package it.brivario.meet.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import it.brivario.meet.AppTest;
import it.brivario.meet.model.ServerSetting;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import retrofit2.HttpException;
import retrofit2.Response;

public class ServiceFactoryTest extends AppTest {

    /** Calls carry the session's bearer, language and agent; login calls an empty bearer; files none. */
    @Test
    public void requestsCarrySessionHeaders() throws Exception {
        MockWebServer recorder = new MockWebServer();
        recorder.start();
        try {
            for (int i = 0; i < 3; i++) {
                // One queued answer per call below; MockWebServer hands them out in order.
                recorder.enqueue(new MockResponse().setResponseCode(200).setBody("{}"));
            }
            // Moving the base URL to the recorder sends every following call to it.
            app.saveServerUrl(recorder.url("/").toString());
            app.saveJWT("jwt-1");
            ServiceFactory.createDeviceService().status().blockingFirst();
            RecordedRequest status = recorder.takeRequest();
            assertEquals("Bearer jwt-1", status.getHeader("Authorization"));
            assertEquals(app.getLanguage(), status.getHeader("Accept-Language"));
            assertEquals("Android", status.getHeader("User-Agent"));

            ServiceFactory.createLoginService().getSettings().execute();
            // Compared after trim, so the check holds whether or not a space is left before the
            // empty token.
            assertEquals("Bearer", recorder.takeRequest().getHeader("Authorization").trim());

            // The body is closed to release the connection once the request is recorded.
            ServiceFactory.createFileService().get(recorder.url("/media/1/a.png").toString()).execute().body().close();
            RecordedRequest file = recorder.takeRequest();
            assertNull(file.getHeader("Authorization"));
            assertEquals("Android", file.getHeader("User-Agent"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            recorder.shutdown();
        }
    }

    /** Answers are kept for their max age; offline, stored ones are served and others refused. */
    @Test
    public void answersAreCachedAndServedOffline() throws Exception {
        Response<ServerSetting> first = ServiceFactory.createLoginService().getSettings().execute();
        Response<ServerSetting> again = ServiceFactory.createLoginService().getSettings().execute();
        // The first answer came over the network; the second has no network response, so it was
        // served from the cache.
        assertNotNull(first.raw().networkResponse());
        assertNull(again.raw().networkResponse());
        assertEquals(first.body().getAuthProviders().size(), again.body().getAuthProviders().size());

        signIn("bruno");
        int chats = ServiceFactory.createContactGroupService().get(1, 30, null).blockingFirst().getResults().size();
        assertTrue(chats > 0);
        // A null active network makes the app see the device as offline.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // The same count comes back offline, read from the answer stored a moment before.
        assertEquals(chats, ServiceFactory.createContactGroupService().get(1, 30, null).blockingFirst().getResults().size());
        try {
            // History was never fetched in this test, so there is no stored answer to serve.
            ServiceFactory.createHistoryService().get(1, 40).blockingFirst();
            fail("an answer never stored was served offline");
        } catch (HttpException e) {
            // The refusal arrives as an HTTP 504 error.
            assertEquals(504, e.code());
        }
    }
}
