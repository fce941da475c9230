/*
 * Drives MessagesActivity, the conversation screen, against the stub chat server. It covers
 * sending, paging back, reply, copy and share, drafts, image and voice uploads, deleting queued
 * messages and status pushes. Server-side effects are read through OtherUser accounts, mostly with
 * latest(), which returns the newest stored message of a chat as JSON. In messages(chat), position
 * 0 is the newest item and later positions are older. The Microphone shadow, registered for every
 * test here, makes recordings leave a file with content so voice uploads have something to send.
 */
package it.brivario.meet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import it.brivario.meet.ChatTestBase;
import it.brivario.meet.R;
import it.brivario.meet.model.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces Robolectric's own MediaRecorder shadow with Microphone for every test in this class.
 */
@Config(shadows = MessagesActivityTest.Microphone.class)
public class MessagesActivityTest extends ChatTestBase {

    /** Robolectric's recorder writes nothing: this one leaves a few bytes of sound in its file. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Robolectric injects the real MediaRecorder that this shadow stands for, so its fields
         * can be read.
         */
        @RealObject
        private MediaRecorder recorder;

        @Implementation
        @Override
        protected void stop() {
            // super.stop() keeps the default shadow's state handling; the file is written only
            // after it.
            super.stop();
            try {
                // The output path is read from the recorder's private mFile field. The three bytes
                // written here are why the voice upload test expects size 3.
                Files.write(((File) ReflectionHelpers.getField(recorder, "mFile")).toPath(), new byte[] {0x11, 0x22, 0x33});
            } catch (java.io.IOException e) {
                // stop() cannot throw a checked exception, so a write failure becomes an assertion
                // failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Only fills the input; nothing is sent until fab_send is clicked.
     */
    private static void type(MessagesActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.message_input_view)).setText(text);
    }

    /** Long-presses the message at the position of the conversation. */
    private static void select(MessagesActivity chat, int position) {
        // The long press goes to the inner R.id.row view, which starts selection and updates the
        // options menu.
        row(chat.findViewById(R.id.recycler_view), position).findViewById(R.id.row).performLongClick();
    }

    /**
     * Job 20: the conversation shows the chat's messages from the server; a text typed and sent
     * shows at once as waiting, is stored on the server and then shows as sent.
     */
    @Test
    public void sentTextIsStoredOnTheServer() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        // The two newest messages the server already holds for the chat, newest at position 0.
        assertEquals("Thanks, I'll add it to the weekly meeting.", messages(chat).get(0).getContent());
        assertEquals("Good morning! The new price list is out.", messages(chat).get(1).getContent());

        // The padding is there to show that the stored content is trimmed.
        type(chat, "  Hello team  ");
        chat.findViewById(R.id.fab_send).performClick();
        // Right after the click, before the server answers, the message is shown as "wait" and the
        // input is cleared.
        assertEquals("wait", messages(chat).get(0).getStatusIcon());
        assertEquals("", ((EditText) chat.findViewById(R.id.message_input_view)).getText().toString());
        waitUntil("the message sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon()));
        OtherUser bruno = new OtherUser("bruno");
        JsonObject stored = bruno.latest(bruno.chat("Team"));
        assertEquals("Hello team", stored.get("content").getAsString());
        // The id shown on the device equals the id the server stored.
        assertEquals(messages(chat).get(0).getId(), stored.get("id").getAsString());
    }

    /** Older messages come page by page (50 each, by the server's cursor) as the list scrolls up. */
    @Test
    public void olderMessagesLoadWhenScrolledTo() throws Exception {
        OtherUser bruno = new OtherUser("bruno");
        String team = bruno.chat("Team");
        // Fifty new messages fill the first page exactly: "Note 50" lands at position 0 and "Note
        // 1" at 49.
        for (int i = 1; i <= 50; i++) {
            bruno.say(team, "Note " + i);
        }
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        assertEquals("Note 50", messages(chat).get(0).getContent());
        assertEquals("Note 1", messages(chat).get(49).getContent());
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Scrolling to the oldest end and laying out lets the list's scroll handling ask for the
        // next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        laidOut(list);
        // The older page grows the list from 50 to 53 items, and the last of them is the oldest
        // message the server held before.
        waitUntil("the older page", () -> messages(chat).size() == 53);
        assertEquals("Good morning! The new price list is out.", messages(chat).get(52).getContent());
    }

    /**
     * A selected message can be replied to (the reply names it on the server), copied to the
     * clipboard or shared; a single own message also offers its delivery info.
     */
    @Test
    public void selectedMessageIsRepliedCopiedAndShared() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        Message carlas = messages(chat).get(0);
        select(chat, 0);
        Menu menu = shadowOf(chat).getOptionsMenu();
        assertTrue(menu.findItem(R.id.action_copy).isVisible());
        assertFalse(menu.findItem(R.id.action_message_info).isVisible());
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        // Reply shows the parent preview above the input; sending hides it again.
        shadowOf(chat).clickMenuItem(R.id.action_reply);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.parent_message_view).getVisibility());
        type(chat, "I'll be there");
        chat.findViewById(R.id.fab_send).performClick();
        assertEquals(View.GONE, chat.findViewById(R.id.parent_message_view).getVisibility());
        OtherUser bruno = new OtherUser("bruno");
        waitUntil("the reply sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon()));
        // The server stores the replied message's id as parent_id.
        assertEquals(carlas.getId(), bruno.latest(bruno.chat("Team")).get("parent_id").getAsString());

        // The reply now sits at position 0, so the earlier newest message has moved to 1.
        select(chat, 1);
        shadowOf(chat).clickMenuItem(R.id.action_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(carlas.getContent(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Position 0 is now the user's own sent reply, for which the info item becomes visible.
        select(chat, 0);
        assertTrue(shadowOf(chat).getOptionsMenu().findItem(R.id.action_message_info).isVisible());
        shadowOf(chat).clickMenuItem(R.id.action_share);
        // Share wraps a send intent in a chooser, and the text travels in the inner intent's
        // EXTRA_TEXT.
        Intent chooser = shadowOf(chat).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("I'll be there", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Text left unsent is kept as the chat's draft: the list shows it, the chat opened again
     * gives it back.
     */
    @Test
    public void unsentTextIsKeptAsDraft() throws Exception {
        launchMain("anna");
        RecyclerView list = main.findViewById(R.id.group_list);
        row(list, 0).performClick();
        // The controller is built here instead of through openChat so the test can drive pause,
        // stop and destroy itself.
        ActivityController<MessagesActivity> chat = Robolectric.buildActivity(MessagesActivity.class, nextStartedActivity()).setup();
        type(chat.get(), "Half a thought ");
        // The draft is expected to be saved during these lifecycle steps.
        chat.pause().stop().destroy();

        launchMain("anna");
        View team = row(main.findViewById(R.id.group_list), 0);
        assertEquals(View.VISIBLE, team.findViewById(R.id.draft).getVisibility());
        // The trailing space of "Half a thought " is gone both in the list and in the restored
        // input.
        assertEquals("Half a thought", text(team, R.id.latest_message));
        MessagesActivity again = openChat(0);
        assertEquals("Half a thought", ((EditText) again.findViewById(R.id.message_input_view)).getText().toString());
        // The last item, the oldest, is a day header of type "date".
        assertEquals("a reopened chat has its day header", "date", messages(again).get(messages(again).size() - 1).getType());
    }

    /**
     * A picked image (after its preview screen) and a recorded voice message are uploaded with
     * the message; the server keeps their files.
     */
    @Test
    public void imageAndVoiceAreUploaded() throws Exception {
        // Without these grants the attachment picker and the recorder would be blocked by
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_AUDIO);
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        File png = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 40 × 30 bitmap written as PNG serves as the picked image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.message_button_attachment).performClick();
        Intent picker = shadowOf(chat).getNextStartedActivity();
        // Delivers the picked file as the gallery result, which opens the preview screen.
        shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        Intent preview = shadowOf(chat).getNextStartedActivity();
        MessageImageSendActivity send = launch(MessageImageSendActivity.class, preview);
        send.findViewById(R.id.fab).performClick();
        // Forwards the preview screen's result code and intent to the chat, which then uploads the
        // image.
        shadowOf(chat).receiveResult(preview, shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());
        OtherUser bruno = new OtherUser("bruno");
        String team = bruno.chat("Team");
        waitUntil("the image sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon()));
        JsonObject image = bruno.latest(team);
        assertEquals("image_message", image.get("type").getAsString());
        // Although the picked file is a PNG, the upload is expected to arrive as image/jpeg.
        assertEquals("image/jpeg", image.get("mime").getAsString());

        // Every media player created from now on reports a length of 4200 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4200, 0));
        View record = chat.findViewById(R.id.fab_record);
        long now = SystemClock.uptimeMillis();
        // A press and a release 4200 ms apart mimic holding the record button.
        record.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 400, 700, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(now, now + 4200, MotionEvent.ACTION_UP, 400, 700, 0));
        waitUntil("the voice message sent", () -> "voice_message".equals(messages(chat).get(0).getType())
                && "sent".equals(messages(chat).get(0).getStatusIcon()));
        JsonObject voice = bruno.latest(team);
        assertEquals("audio/aac", voice.get("mime").getAsString());
        // Size 3 comes from the three bytes Microphone writes on stop.
        assertEquals(3, voice.get("size").getAsInt());
        // The 4200 ms length is expected as a duration of 4, in whole seconds.
        assertEquals(4, voice.getAsJsonObject("properties").get("duration").getAsInt());
    }

    /**
     * A message the server could not take waits in the queue; the user may delete it, which is
     * offered for waiting own messages only.
     */
    @Test
    public void waitingMessageCanBeDeleted() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        // The app is pointed at an address the send cannot reach, so the message cannot be stored
        // on the server.
        app.saveServerUrl("https://localhost:1");
        type(chat, "Never mind");
        chat.findViewById(R.id.fab_send).performClick();
        // A message that could not be sent is kept as an app file whose name starts with
        // "chat_msg_".
        waitUntil("the message queued", () -> Arrays.stream(app.fileList()).anyMatch(name -> name.startsWith("chat_msg_")));
        select(chat, 0);
        assertTrue(shadowOf(chat).getOptionsMenu().findItem(R.id.action_delete).isVisible());
        shadowOf(chat).clickMenuItem(R.id.action_delete);
        // After the delete, the previous newest message is back at position 0.
        assertEquals("Thanks, I'll add it to the weekly meeting.", messages(chat).get(0).getContent());
        // Deleting also removes the queued file.
        assertFalse(Arrays.stream(app.fileList()).anyMatch(name -> name.startsWith("chat_msg_")));
    }

    /** The server's status pushes tick the user's messages as received and then read. */
    @Test
    public void readStatusArrivesByPush() throws Exception {
        launchMain("anna");
        MessagesActivity chat = openChat(0);
        type(chat, "Did you see the price list?");
        chat.findViewById(R.id.fab_send).performClick();
        waitUntil("the message sent", () -> "sent".equals(messages(chat).get(0).getStatusIcon()));
        OtherUser bruno = new OtherUser("bruno");
        String team = bruno.chat("Team");
        OtherUser carla = new OtherUser("carla");
        // One recipient reads and the other only receives, so the expected aggregate status is
        // received, not read.
        bruno.mark(team, "read");
        carla.mark(team, "received");
        waitUntil("received by all", () -> "received".equals(messages(chat).get(0).getStatusIcon()));
        carla.mark(team, "read");
        // The status reaches read only once both recipients have read.
        waitUntil("read by all", () -> "read".equals(messages(chat).get(0).getStatusIcon()));
    }
}
