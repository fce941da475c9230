package it.brivario.meet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.brivario.meet.activity.MainActivity;
import it.brivario.meet.activity.MessagesActivity;
import it.brivario.meet.adapter.MessagesAdapter;
import it.brivario.meet.model.Message;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/**
 * What the chat tests share: the main screen of a signed-in user with its chat list loaded (the
 * notification and microphone permissions granted, as the user does at the prompts), the rows
 * and messages of the lists, and the other seeded users, who chat through the stand-in server as
 * their own devices would. The receivers and selection that screens of earlier tests leave in
 * static state are dropped around each test.
 */
public abstract class ChatTestBase extends AppTest {

    protected MainActivity main;


    /** The page and the message selection are static; the chat page stops chat notifications. */
    @After
    public void leaveChatPage() {
        if (main != null) {
            ((ViewPager) main.findViewById(R.id.pager_view)).setCurrentItem(0); // history, always the first page
        }
        ReflectionHelpers.setStaticField(MessagesAdapter.class, "selected", (short) 0);
    }

    /**
     * Signs in, opens the main screen and waits for the chat list, and for the device's
     * registration, whose answer (a new token) must not reach the next test.
     */
    protected MainActivity launchMain(String user) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.RECORD_AUDIO);
        signIn(user);
        main = launchMain();
        RecyclerView list = main.findViewById(R.id.group_list);
        waitUntil("the chats of the server", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return main;
    }

    /** Lays the list out as a phone screen shows it (its scroll listeners run). */
    protected static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The row at the position of a list, laid out as the screen shows it. */
    protected static View row(RecyclerView list, int position) {
        return laidOut(list).findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps the chat at the position of the main screen's list and opens the conversation. */
    protected MessagesActivity openChat(int position) {
        row(main.findViewById(R.id.group_list), position).performClick();
        Intent intent = nextStartedActivity();
        assertEquals(MessagesActivity.class.getName(), intent.getComponent().getClassName());
        MessagesActivity chat = launch(MessagesActivity.class, intent);
        waitUntil("the messages of the server", () -> !messages(chat).isEmpty());
        return chat;
    }

    /** The conversation's items, newest first, day headers included. */
    protected static List<Message> messages(MessagesActivity chat) {
        return ((MessagesAdapter) ((RecyclerView) chat.findViewById(R.id.recycler_view)).getAdapter()).getItems();
    }

    protected List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Another seeded user (password = username) on the stand-in server over HTTPS, as that user's
     * own device would act: the app under test sees only what the server then pushes or serves.
     */
    protected static final class OtherUser {
        private static final MediaType JSON = MediaType.parse("application/json");
        private final OkHttpClient client = new OkHttpClient();
        private String token;
        /** The user's own contact id, which others give to chat with the user. */
        public final String contactId;

        public OtherUser(String username) {
            JsonObject login = new JsonObject();
            login.addProperty("username", username);
            login.addProperty("password", username);
            JsonObject auth = call("POST", "api-token-auth/v5/default/", login).getAsJsonObject();
            token = auth.get("token").getAsString();
            contactId = auth.getAsJsonObject("user").get("contact_id").getAsString();
        }

        /** A request to the REST API (path under /mastermeet/api/); the answer, or null. */
        public JsonElement call(String method, String path, JsonObject body) {
            Request.Builder request = new Request.Builder().url(StubServer.URL + "/mastermeet/api/" + path)
                    .method(method, body == null ? null : RequestBody.create(JSON, body.toString()));
            if (token != null) {
                request.header("Authorization", "Bearer " + token);
            }
            try (Response response = client.newCall(request.build()).execute()) {
                String text = response.body().string();
                if (!response.isSuccessful()) {
                    throw new IOException(method + " " + path + ": " + response.code() + " " + text);
                }
                return text.isEmpty() ? null : JsonParser.parseString(text);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }

        /** The id of the user's chat of that name. */
        public String chat(String name) {
            for (JsonElement row : call("GET", "contactgroup/v3/", null).getAsJsonObject().getAsJsonArray("results")) {
                if (name.equals(row.getAsJsonObject().getAsJsonObject("group").get("name").getAsString())) {
                    return row.getAsJsonObject().get("id").getAsString();
                }
            }
            throw new AssertionError("no chat " + name);
        }

        /** The id of the user's single chat with the contact, made if there is none. */
        public String chatWith(String contactId) {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", contactId);
            JsonArray participants = new JsonArray();
            participants.add(contact);
            JsonObject group = new JsonObject();
            group.addProperty("type", "single");
            group.add("participants", participants);
            return call("POST", "group/v1/", group).getAsJsonObject().get("id").getAsString();
        }

        /** Sends a text message to the chat; returns the message that the server stored. */
        public JsonObject say(String chatId, String text) {
            JsonObject message = new JsonObject();
            message.addProperty("type", "message");
            message.addProperty("content", text);
            return call("POST", "message/v4/" + chatId + "/", message).getAsJsonObject();
        }

        /** The chat's latest message as the server keeps it (newest first). */
        public JsonObject latest(String chatId) {
            return call("GET", "message/v4/" + chatId + "/", null).getAsJsonObject()
                    .getAsJsonArray("results").get(0).getAsJsonObject();
        }

        /** Marks the chat's messages "received" or "read" (as opening the chat does). */
        public void mark(String chatId, String messageStatus) {
            JsonObject status = new JsonObject();
            status.addProperty("message_status", messageStatus);
            call("PUT", "message/status/v4/" + chatId + "/", status);
        }
    }
}
