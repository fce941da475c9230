/*
 * Shows one sent message together with its delivery status inside a group. onCreate sets the
 * layout, unpacks the group and message from the intent extras written by getBundle, and then
 * initUi draws the message bubble, any quoted parent and any link or attachment preview. initUi
 * then picks loadMulti or loadSingle by group type. Each loader shows a progress bar and enqueues
 * a Retrofit call, then fills either three recipient lists (read, received, remaining) or two date
 * labels, and offers a retry Snackbar on error. The static INACTIVE flag, toggled by onPause and
 * onResume, suppresses failure Snackbars while the screen is not in the foreground.
 */
package it.brivario.meet.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.snackbar.Snackbar;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.adapter.MessageStatusAdapter;
import it.brivario.meet.adapter.MessagesAdapter;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageInfoMultiResponse;
import it.brivario.meet.model.MessageInfoSingleResponse;
import it.brivario.meet.utility.DateManager;

import java.util.concurrent.TimeUnit;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

import org.parceler.Parcels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import timber.log.Timber;

public final class MessageInfoActivity extends AbstractAppActivity {
    /**
     * Static, so it is shared by every instance, and it starts true, which means a network failure
     * before the first onResume shows no Snackbar. Only the onFailure callbacks read it; the
     * unsuccessful-response branches show their Snackbar regardless.
     */
    private static boolean INACTIVE = true;
    /**
     * Extra keys shared by getBundle (writer) and initEnvironment (reader); both sides must use
     * the same constants.
     */
    private static final String INTENT_GROUP = "intent.group";
    private static final String INTENT_MESSAGE = "message";

    private CollapsingToolbarLayout collapsingToolbarLayout;
    private FrameLayout extraContentView;
    private FrameLayout rowView;
    private TextView titleReadView;
    private TextView titleReceivedView;
    private TextView titleRemainingView;
    private ImageButton forwardView;
    private LinearLayout multiView;
    private LinearLayout parentView;
    private LinearLayout shapeView;
    private LinearLayout singleView;
    private MessageStatusAdapter adapterRead;
    private MessageStatusAdapter adapterReceived;
    private MessageStatusAdapter adapterRemaining;
    private RecyclerView listReadView;
    private RecyclerView listReceivedView;
    private RecyclerView listRemainingView;
    private TextView dateSingleReadView;
    private TextView dateSingleReceivedView;
    private TextView dateView;
    private TextView messageView;
    private TextView timeView;
    private Group group;
    private Message message;
    private Toolbar toolbar;

    /**
     * Wraps both models with Parceler so they can travel as Parcelable extras. The caller must
     * attach this bundle as intent extras, because initEnvironment reads them back with
     * getIntent().getParcelableExtra under the same keys.
     */
    public static Bundle getBundle(Group group, Message message) {
        var bundle = new Bundle();
        bundle.putParcelable(INTENT_GROUP, Parcels.wrap(group));
        bundle.putParcelable(INTENT_MESSAGE, Parcels.wrap(message));
        return bundle;
    }

    @Override
    public void bindView() {
        toolbar = findViewById(R.id.message_info_activity_include_toolbar);
        collapsingToolbarLayout = findViewById(R.id.message_info_activity_collapsingToolbar);
        dateView = findViewById(R.id.message_info_activity_text_date);
        extraContentView = findViewById(R.id.message_info_activity_FrameLayout_extraContent);
        forwardView = findViewById(R.id.message_info_activity_button_forward);
        messageView = findViewById(R.id.message_info_activity_text_message);
        parentView = findViewById(R.id.message_info_activity_LinearLayout_parent);
        rowView = findViewById(R.id.message_info_activity_FrameLayout_row);
        shapeView = findViewById(R.id.message_info_activity_LinearLayout_shape);
        timeView = findViewById(R.id.message_info_activity_text_time);
        multiView = findViewById(R.id.message_info_activity_LinearLayout_multi);
        titleReadView = findViewById(R.id.message_info_activity_text_titleRead);
        titleReceivedView = findViewById(R.id.message_info_activity_text_titleReceived);
        titleRemainingView = findViewById(R.id.message_info_activity_text_titleRemaining);
        listReadView = findViewById(R.id.message_info_activity_list_read);
        listReceivedView = findViewById(R.id.message_info_activity_list_received);
        listRemainingView = findViewById(R.id.message_info_activity_list_remaining);
        dateSingleReadView = findViewById(R.id.message_info_activity_text_singleDateRead);
        dateSingleReceivedView = findViewById(R.id.message_info_activity_text_singleDateReceived);
        singleView = findViewById(R.id.message_info_activity_LinearLayout_single);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_message_info);
        initEnvironment();
        initUi();
        App.logEvent("mv_message_info");
    }

    @Override
    protected void onPause() {
        super.onPause();
        INACTIVE = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        INACTIVE = false;
    }

    /**
     * Neither value is null-checked afterwards, and initUi calls methods on both, so every launch
     * must supply both extras.
     */
    private void initEnvironment() {
        group = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_GROUP));
        message = Parcels.unwrap(getIntent().getParcelableExtra(INTENT_MESSAGE));
    }

    private void initUi() {
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        collapsingToolbarLayout.setContentScrimColor(getColor(R.color.primaryDark));
        // The creation time is epoch milliseconds; it is converted to a date and formatted as a
        // day header in the user's language.
        dateView.setText(DateManager.getDay(DateManager.getDate(message.getCreated(), TimeUnit.MILLISECONDS), getLanguage()));
        MessagesAdapter.setShapeSentView(this, shapeView, message);
        // Image messages drop the quoted parent, the text and the time row, leaving only the
        // bubble shape and the image preview added below.
        if (message.getType().equals("image_message")) {
            parentView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            timeView.setVisibility(View.GONE);
        } else {
            messageView.setMaxLines(6);
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            messageView.setText(message.getContent());
            // The second argument is always false here, because this branch only runs when the
            // type is not "image_message".
            var iconResource = MessagesAdapter.getStatusIcon(message,message.getType().equals("image_message"));
            timeView.setText(MessagesAdapter.getSentTime(message.getCreated()));
            // The zeros leave the start, top and bottom drawables empty, so the status icon sits
            // only after the time text.
            timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResource,0);
            var parentMessage = message.getParent();
            // The quoted parent block appears only when this message replies to another one.
            if (parentMessage == null) {
                parentView.setVisibility(View.GONE);
            } else {
                parentView.setVisibility(View.VISIBLE);
                MessagesAdapter.setParentMessage(parentView, parentMessage, null);
            }
        }
        // Plain text messages never show the forward button, and they show the preview area only
        // when the text opens with a link.
        if (message.getType().equals("message")) {
            forwardView.setVisibility(View.GONE);
            extraContentView.setVisibility(View.GONE);
            BetterLinkMovementMethod.linkify(15, messageView);
            // Show a preview when the text starts with a valid link
            if ((message.getContent().startsWith("http://") || message.getContent().startsWith("https://")) && URLUtil.isValidUrl(message.getContent().split(" ")[0])) {
                // Only the first space-delimited token is previewed. For content made of a link, a
                // space and a note, split(" ")[0] keeps just the link, and that token is also what
                // URLUtil validated.
                extraContentView.setVisibility(View.VISIBLE);
                MessagesAdapter.setExtraContent(rowView.getContext(), extraContentView, message.getContent().split(" ")[0]);
            }
        } else {
            // Every non-"message" type, images included, shows the extra content built from the
            // whole message object.
            forwardView.setVisibility(View.GONE);
            extraContentView.setVisibility(View.VISIBLE);
            MessagesAdapter.setExtraContent(rowView.getContext(), extraContentView, message, null, true);
        }
        // Both status panels start hidden; only a successful load makes the matching one visible,
        // so a failed request leaves the area empty until a retry succeeds.
        multiView.setVisibility(View.GONE);
        singleView.setVisibility(View.GONE);
        // Only the exact type "multi" gets per-recipient lists; every other group type is treated
        // as a one-to-one chat.
        if (group.getType().equals("multi")) {
            // One adapter per status list. They must exist before loadMulti because its onResponse
            // calls setItems on all three.
            adapterRead = new MessageStatusAdapter(this, getLanguage());
            adapterReceived = new MessageStatusAdapter(this, getLanguage());
            adapterRemaining = new MessageStatusAdapter(this, getLanguage());
            listReadView.setAdapter(adapterRead);
            listReceivedView.setAdapter(adapterReceived);
            listRemainingView.setAdapter(adapterRemaining);
            loadMulti();
        } else
            loadSingle();
    }

    /**
     * Fetches per-recipient status for this message in this group. The progress bar shown here is
     * hidden in both callbacks, so each request ends with it cleared.
     */
    private void loadMulti() {
        var id = message.getId();
        showProgressBar();
        var call = ServiceFactory.createMessageService().statusMulti(group.getId(), message.getId());
        call.enqueue(new Callback<>() {
            @Override
            public void onFailure(Call<MessageInfoMultiResponse> call, Throwable t) {
                Timber.e(t.toString());
                // The progress bar is hidden before the INACTIVE check, so it is cleared even when
                // the error is not shown.
                hideProgressBar();
                if (INACTIVE) return;
                var msg = getString(R.string.txt_error) + ": " + t.getMessage();
                var snack = Snackbar.make(multiView, msg, Snackbar.LENGTH_LONG);
                snack.setActionTextColor(Color.YELLOW);
                // Retry reruns loadMulti, which shows the progress bar again and sends a fresh
                // request.
                snack.setAction(R.string.txt_retry, v -> loadMulti());
                var sbView = snack.getView();
                sbView.setBackgroundColor(getColor(R.color.error));
                snack.show();
            }

            @Override
            public void onResponse(Call<MessageInfoMultiResponse> call, Response<MessageInfoMultiResponse> response) {
                hideProgressBar();
                var info = response.body();
                // Success needs both a 2xx status and a non-null body; anything else takes the
                // generic error branch below.
                if (response.isSuccessful() && info != null) {
                    multiView.setVisibility(View.VISIBLE);
                    adapterRead.setItems(info.getRead());
                    adapterReceived.setItems(info.getReceived());
                    adapterRemaining.setItems(info.getRemaining());
                    // An empty category hides both its title and its list. For example, if nobody
                    // has read the message yet, only the received and remaining sections stay.
                    if (adapterRead.getItemCount() == 0) {
                        titleReadView.setVisibility(View.GONE);
                        listReadView.setVisibility(View.GONE);
                    }
                    if (adapterReceived.getItemCount() == 0) {
                        titleReceivedView.setVisibility(View.GONE);
                        listReceivedView.setVisibility(View.GONE);
                    }
                    if (adapterRemaining.getItemCount() == 0) {
                        titleRemainingView.setVisibility(View.GONE);
                        listRemainingView.setVisibility(View.GONE);
                    }
                } else {
                    // Reached on a non-2xx status or an empty body. This Snackbar keeps the
                    // default background, unlike the red one in onFailure.
                    Timber.e("Unable to get message info: %s", message.getId());
                    var snack = Snackbar.make(multiView, R.string.txt_error_get_message, Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.YELLOW);
                    snack.setAction(R.string.txt_retry, v -> loadMulti());
                    snack.show();
                }
            }
        });
    }

    /**
     * Same request, progress and retry pattern as loadMulti, but for one-to-one chats it fills the
     * single read and received date labels instead of lists.
     */
    private void loadSingle() {
        var id = message.getId();
        showProgressBar();
        var call = ServiceFactory.createMessageService().statusSingle(group.getId(), message.getId());
        call.enqueue(new Callback<>() {
            @Override
            public void onFailure(Call<MessageInfoSingleResponse> call, Throwable t) {
                Timber.e(t.toString());
                hideProgressBar();
                if (INACTIVE) return;
                var msg = getString(R.string.txt_error) + ": " + t.getMessage();
                var snack = Snackbar.make(singleView, msg, Snackbar.LENGTH_LONG);
                snack.setActionTextColor(Color.YELLOW);
                snack.setAction(R.string.txt_retry, v -> loadSingle());
                var sbView = snack.getView();
                sbView.setBackgroundColor(getColor(R.color.error));
                snack.show();
            }

            @Override
            public void onResponse(Call<MessageInfoSingleResponse> call, Response<MessageInfoSingleResponse> response) {
                hideProgressBar();
                var info = response.body();
                if (response.isSuccessful() && info != null) {
                    singleView.setVisibility(View.VISIBLE);
                    // Read and received come back as strings; an empty string means that event has
                    // not happened, so its label is hidden.
                    if (info.getRead().isEmpty()) {
                        dateSingleReadView.setVisibility(View.GONE);
                    } else {
                        // A non-empty value is parsed into a date and shown as day and hour in the
                        // user's language, lower-cased.
                        var date = DateManager.getDate(info.getRead());
                        dateSingleReadView.setVisibility(View.VISIBLE);
                        dateSingleReadView.setText(DateManager.getDayHour(date,getLanguage()).toLowerCase());
                    }
                    if (info.getReceived().isEmpty()) {
                        dateSingleReceivedView.setVisibility(View.GONE);
                    } else {
                        var date = DateManager.getDate(info.getReceived());
                        dateSingleReceivedView.setVisibility(View.VISIBLE);
                        dateSingleReceivedView.setText(DateManager.getDayHour(date,getLanguage()).toLowerCase());
                    }
                } else {
                    Timber.e("Unable to get message info: %s", message.getId());
                    var snack = Snackbar.make(singleView, R.string.txt_error_get_message, Snackbar.LENGTH_LONG);
                    snack.setActionTextColor(Color.YELLOW);
                    snack.setAction(R.string.txt_retry, v -> loadSingle());
                    snack.show();
                }
            }
        });
    }
}
