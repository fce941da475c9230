/*
 * Feeds a chat RecyclerView from a list of Message objects kept newest first, giving each one of
 * four rows: day header, received bubble, sent bubble or system notice. setItems and addItems pass
 * each incoming page through addDateMessages, which inserts synthetic "date" messages, and then
 * through setShape, which flags each message that starts a run from one owner. Binding reads that
 * flag to pick the bubble shape, the top margin and the sender label. The holders are static
 * nested classes, so the activity, group, user, language, density and selection count live in
 * static fields that every adapter instance shares and that the constructor resets.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import it.brivario.meet.R;
import it.brivario.meet.activity.MessageImageActivity;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.ImageProperties;
import it.brivario.meet.model.ItemAbstract;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.ImageManager;
import it.brivario.meet.utility.ui.PlayerAudioView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

/**
 * Indices throughout are positions in the inherited mItems, where 0 is the newest item; addItem
 * inserts at 0 by default for that reason.
 */
public final class MessagesAdapter extends AbstractRecyclerViewAdapter<Message> {

    /**
     * Binds messages from other owners; it reads the same layout ids as SentMessageHolder plus a
     * sender label.
     */
    static class ReceivedMessageHolder extends ViewHolder {

        final FrameLayout extraContentView;
        final ImageButton forwardView;
        final TextView messageView;
        final LinearLayout parentView;
        final FrameLayout rowView;
        final FrameLayout selectedView;
        final TextView senderView;
        final LinearLayout shapeView;
        final TextView timeView;

        ReceivedMessageHolder(View view) {
            super(view);

            extraContentView = view.findViewById(R.id.extra_content);
            forwardView = view.findViewById(R.id.forward);
            messageView = view.findViewById(R.id.message);
            parentView = view.findViewById(R.id.parent_message);
            rowView = view.findViewById(R.id.row);
            selectedView = view.findViewById(R.id.selected);
            senderView = view.findViewById(R.id.sender);
            shapeView = view.findViewById(R.id.shape);
            timeView = view.findViewById(R.id.time);
        }

        void bind(Message message) {
            setShapeReceivedView(mContext.get(), shapeView, message);

            //Sender
            if (mGroup.getType().equals("multi") && message.isFirst()) {
                senderView.setVisibility(View.VISIBLE);
                senderView.setText(message.getOwner().getTitle());
                senderView.setTextColor(Color.parseColor(message.getOwner().getLabelColor()));
            } else
                senderView.setVisibility(View.GONE);

            //Show time info
            if (message.getType().equals("image_message"))
                timeView.setVisibility(View.GONE);
            else {
                // Image messages skip this label because setExtraContentImage writes the time into
                // the image's own overlay.
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(getSentTime(message.getCreated()));
            }

            //Parent
            Message parent = message.getParent();
            if (parent == null)
                parentView.setVisibility(View.GONE);
            else {
                parentView.setVisibility(View.VISIBLE);
                // Passing no listener hides the close button, which is the form used inside a
                // bubble.
                setParentMessage(parentView, parent, null);
            }

            //Forward
            forwardView.setVisibility(View.INVISIBLE);

            //Message content
            if (message.getType().equals("message")) {
                // The extra area is hidden first because a recycled holder may still hold an image
                // or player from an earlier message; it reappears only for a leading link.
                extraContentView.setVisibility(View.GONE);
                if (!message.getContent().isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message.getContent());
                    // Text that isOnlyEmoji accepts is drawn at 32 sp instead of 15 sp.
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isOnlyEmoji(message.getContent()) ? 32 : 15);
                    BetterLinkMovementMethod.linkify(15, messageView);
                    // Only the first space-separated token is validated and passed on, so the rest
                    // of the text after a leading link does not affect the preview.
                    if ((message.getContent().startsWith("http://") || message.getContent().startsWith("https://"))
                            && URLUtil.isValidUrl(message.getContent().split(" ")[0])) {
                        extraContentView.setVisibility(View.VISIBLE);
                        setExtraContent(rowView.getContext(), extraContentView, message.getContent().split(" ")[0]);
                    }
                } else
                    messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.GONE);
                extraContentView.setVisibility(View.VISIBLE);
                // Passing false keeps the delivery icon off received images, since that flag
                // decides whether setExtraContentImage draws it.
                setExtraContent(rowView.getContext(), extraContentView, message, selectedView, false);
            }

            //Select
            selectedView.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
            // The text view needs its own long-press handler as well as the row; onSelectMessage
            // returns true to consume the press when a listener exists.
            rowView.setOnLongClickListener(v -> onSelectMessage(message, selectedView));
            messageView.setOnLongClickListener(v -> onSelectMessage(message, selectedView));
            rowView.setOnClickListener(v -> {
                // While at least one message is selected, a plain tap also selects, so more
                // messages can be added without long presses.
                if (selected > 0)
                    onSelectMessage(message, selectedView);
            });
            selectedView.setOnClickListener(v -> {
                // Tapping the selection overlay clears the flag and lowers the shared count; with
                // the listener gone, the tap changes nothing.
                if (mListener.get() != null) {
                    message.setIsSelected(false);
                    selected--;
                    mListener.get().onDeselectMessage(message, selectedView);
                }
            });
        }
    }

    /**
     * Binds the current user's messages: it follows the same steps as the received holder, drops
     * the sender label and adds the delivery icon.
     */
    static class SentMessageHolder extends ViewHolder {

        final FrameLayout extraContentView;
        final ImageButton forwardView;
        final TextView messageView;
        final LinearLayout parentView;
        final FrameLayout rowView;
        final FrameLayout selectedView;
        final LinearLayout shapeView;
        final TextView timeView;

        SentMessageHolder(View view) {
            super(view);

            extraContentView = view.findViewById(R.id.extra_content);
            forwardView = view.findViewById(R.id.forward);
            messageView = view.findViewById(R.id.message);
            parentView = view.findViewById(R.id.parent_message);
            rowView = view.findViewById(R.id.row);
            selectedView = view.findViewById(R.id.selected);
            shapeView = view.findViewById(R.id.shape);
            timeView = view.findViewById(R.id.time);
        }

        void bind(Message message) {
            setShapeSentView(mContext.get(), shapeView, message);

            //Show time info
            if (message.getType().equals("image_message"))
                timeView.setVisibility(View.GONE);
            else {
                timeView.setVisibility(View.VISIBLE);
                timeView.setText(getSentTime(message.getCreated()));
                // The icon sits to the right of the time; getStatusIcon returns 0 for an unknown
                // status, which leaves no drawable.
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, getStatusIcon(message, false), 0);
            }

            //Parent
            Message parent = message.getParent();
            if (parent == null)
                parentView.setVisibility(View.GONE);
            else {
                parentView.setVisibility(View.VISIBLE);
                setParentMessage(parentView, parent, null);
            }

            //Forward
            forwardView.setVisibility(View.INVISIBLE);

            //Message content
            if (message.getType().equals("message")) {
                extraContentView.setVisibility(View.GONE);
                if (!message.getContent().isEmpty()) {
                    messageView.setVisibility(View.VISIBLE);
                    messageView.setText(message.getContent());
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, isOnlyEmoji(message.getContent()) ? 32 : 15);
                    BetterLinkMovementMethod.linkify(15, messageView);
                    if ((message.getContent().startsWith("http://") || message.getContent().startsWith("https://"))
                            && URLUtil.isValidUrl(message.getContent().split(" ")[0])) {
                        extraContentView.setVisibility(View.VISIBLE);
                        setExtraContent(rowView.getContext(), extraContentView, message.getContent().split(" ")[0]);
                    }
                } else
                    messageView.setVisibility(View.GONE);
            } else {
                messageView.setVisibility(View.GONE);
                extraContentView.setVisibility(View.VISIBLE);
                // True makes the image overlay show the delivery icon.
                setExtraContent(rowView.getContext(), extraContentView, message, selectedView, true);
            }

            //Select
            selectedView.setVisibility(message.isSelected() ? View.VISIBLE : View.GONE);
            rowView.setOnLongClickListener(v -> onSelectMessage(message, selectedView));
            messageView.setOnLongClickListener(v -> onSelectMessage(message, selectedView));
            rowView.setOnClickListener(v -> {
                if (selected > 0)
                    onSelectMessage(message, selectedView);
            });
            selectedView.setOnClickListener(v -> {
                if (mListener.get() != null) {
                    message.setIsSelected(false);
                    selected--;
                    mListener.get().onDeselectMessage(message, selectedView);
                }
            });
        }
    }

    /**
     * Renders the synthetic "date" rows that addDateMessages inserts.
     */
    static class DateMessageHolder extends ViewHolder {

        final TextView messageView;

        DateMessageHolder(View view) {
            super(view);

            messageView = view.findViewById(R.id.message);
        }

        void bind(Message message) {
            Date date;

            //Created Date
            String dateString = message.getCreated();
            // The header text is recomputed from the creation time, not read from content; a null
            // or empty time leaves the row blank.
            if (dateString != null && !dateString.isEmpty())
                date = DateManager.getUtc(dateString, TimeUnit.MILLISECONDS);
            else
                date = null;

            //Day string
            String day = "";
            if (date != null)
                day = DateManager.getDay(date, mLanguage);
            messageView.setText(day);
        }
    }

    static class SystemMessageHolder extends ViewHolder {

        final TextView messageView;

        SystemMessageHolder(View view) {
            super(view);

            messageView = view.findViewById(R.id.message);
        }

        void bind(Message message) {
            messageView.setText(message.getContent());
        }
    }

    /**
     * Returned by getItemViewType and switched on in onCreateViewHolder and onBindViewHolder, so
     * the four values must stay distinct.
     */
    private static final byte VIEW_DATE = 0;
    private static final byte VIEW_RECEIVED = 1;
    private static final byte VIEW_SENT = 2;
    private static final byte VIEW_SYSTEM = 3;

    /**
     * Static so the static holders can reach them; the activity is weakly held, so callers must
     * check get() for null.
     */
    private static WeakReference<Activity> mContext = null;
    private static Group mGroup = null;
    private static WeakReference<MessagesInterface> mListener = null;
    private static User mUser = null;
    private static String mLanguage = null;
    /**
     * Display density truncated to an int and used as the dp-to-px factor; 2.75 becomes 2, and
     * anything below 1 becomes 0, which turns off image sizing in setExtraContentImage.
     */
    private static int screenDensity;
    /**
     * Number of messages currently selected; any value above 0 makes plain taps select.
     */
    private static short selected = 0;
    /**
     * Day label of the most recent message seen by addDateMessages; it carries over between calls
     * so a later page continues the comparison.
     */
    private static String lastDate = "";

    public MessagesAdapter(Activity context, Group group, User user, String language, MessagesInterface listener) {
        mContext = new WeakReference<>(context);
        mListener = new WeakReference<>(listener);
        mGroup = group;
        mUser = user;
        mLanguage = language;
        // A new list starts without a day, so its first message gets its day header.
        lastDate = "";
        selected = 0;
        screenDensity = (int) context.getResources().getDisplayMetrics().density;
    }

    /**
     * Walks the page from its last, oldest entry to its newest and adds a "date" message whenever
     * the day label changes, then reverses the result back to newest first. For example, [M3 day
     * B, M2 day A, M1 day A] with an empty lastDate builds [D(A), M1, M2, D(B), M3], which becomes
     * [M3, D(B), M2, M1, D(A)]. Each header therefore sits just past the oldest message of its
     * day.
     */
    private List<Message> addDateMessages(List<Message> messages) {
        List<Message> newMessages = new ArrayList<>();

        for (int i = messages.size() - 1; i >= 0; i--) {
            Message message = messages.get(i);
            String nextDate = DateManager.getDay(DateManager.getDate(message.getCreated(), TimeUnit.MILLISECONDS), mLanguage);

            // Labels come from DateManager.getDay in mLanguage, so two times on the same calendar
            // day compare equal as strings.
            if (!nextDate.equals(lastDate)) {
                lastDate = nextDate;
                Message date = new Message();
                date.setType("date");
                date.setCreated(message.getCreated());
                date.setContent(nextDate);
                newMessages.add(date);
            }
            newMessages.add(message);
        }
        // Reversal restores the newest-first order that the list keeps everywhere else.
        Collections.reverse(newMessages);
        return newMessages;
    }

    @Override
    public void addItem(Message message, Integer position) {
        // Without a position, a message older than the current newest one is placed before the
        // first item it is newer than. For example, with items at 10:05, 10:00 and 09:50, a 09:58
        // message lands at index 2. If no such item exists, position stays null and becomes 0.
        if (mItems.size() > 0 && position == null) {
            Date date = DateManager.getDate(message.getCreated(), TimeUnit.MILLISECONDS);
            Date firstDate = DateManager.getDate(mItems.get(0).getCreated(), TimeUnit.MILLISECONDS);
            if (date.before(firstDate)) {
                for (int i = 0; i < mItems.size(); i++) {
                    Date currentDate = DateManager.getDate(mItems.get(i).getCreated(), TimeUnit.MILLISECONDS);
                    if (date.after(currentDate)) {
                        position = i;
                        break;
                    }
                }
            }
        }
        if (position == null)
            position = 0;
        mItems.add(position, message);
        boolean isMessage = Arrays.asList("message", "voice_message", "image_message").contains(message.getType());
        // Only the inserted message's flag is updated, by comparing its owner with that of the
        // next, older neighbour; the newer neighbour keeps the flag it had.
        if (mItems.size() > 1 && isMessage) {
            ItemAbstract creatorOne = mItems.get(position).getOwner();
            ItemAbstract creatorTwo = mItems.get(position + 1).getOwner();
            // A missing owner or a null id on the neighbour leaves the flag as it was.
            if (creatorOne != null && creatorTwo != null && creatorTwo.getId() != null)
                mItems.get(position).setIsFirst(!creatorTwo.getId().equals(creatorOne.getId()));
        }
        notifyItemInserted(position);
    }

    @Override
    public void addItems(List<Message> messages) {
        // Older pages are appended after the current items, so the new range starts at the old
        // size; setShape walks only that range.
        int from = mItems.size();
        List<Message> newMessages = addDateMessages(messages);
        mItems.addAll(newMessages);
        setShape(from, mItems.size());
        notifyItemRangeInserted(from, newMessages.size());
    }

    /**
     * For an empty list or index -1 it returns a fixed fallback date instead of reading an item.
     */
    public Date getItemDate(int index) {
        if (mItems.size() > 0 && index != -1 && mItems.get(index) != null) {
            String created = mItems.get(index).getCreated();
            return DateManager.getUtc(created, TimeUnit.MILLISECONDS);
        } else
            return DateManager.getUtc("1974-11-13T00:00:00.000+00:00");
    }

    @Override
    public int getItemViewType(int position) {
        Message message = mItems.get(position);
        // "system" and any unrecognised type fall through to the system row, so unknown messages
        // still render as plain text.
        switch (message.getType()) {
            case "date":
                return VIEW_DATE;
            case "message":
            case "voice_message":
            case "image_message":
                return belongCurrentUser(message) ? VIEW_SENT : VIEW_RECEIVED;
            case "system":
            default:
                return VIEW_SYSTEM;
        }
    }

    /**
     * Removes only the first item with a matching id; a null id matches nothing.
     */
    public void removeItem(String id) {
        for (int i = 0; i < mItems.size(); i++) {
            if (id.equals(mItems.get(i).getId())) {
                mItems.remove(i);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void setItems(List<Message> messages) {
        // Clearing lastDate makes the new list start with a header for its newest day.
        lastDate = "";
        mItems = addDateMessages(messages);
        setShape(0, mItems.size());
        notifyDataSetChanged();
    }

    @Override
    public void updateItem(String oldId, Message newItem) {
        for (int i = 0; i < mItems.size(); i++) {
            String itemId = mItems.get(i).getId();
            if (itemId != null && itemId.equals(oldId)) {
                // The replacement inherits the old item's run flag because setShape is not rerun
                // here.
                newItem.setIsFirst(mItems.get(i).isFirst());
                mItems.set(i, newItem);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Every item whose id is in the list gets the new status, and each one is refreshed
     * individually.
     */
    public void updateItemsStatus(List<String> messages, String statusIcon) {
        for (int i = 0; i < mItems.size(); i++) {
            if (messages.contains(mItems.get(i).getId())) {
                mItems.get(i).setStatusIcon(statusIcon);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Marks the current user's messages created at or before dateActual; later ones keep their
     * status.
     */
    public void updateItemsStatus(Date dateActual, String statusIcon) {
        for (int i = 0; i < mItems.size(); i++) {
            if (belongCurrentUser(mItems.get(i))) {
                Date dateItem = DateManager.getDate(mItems.get(i).getCreated(), TimeUnit.MILLISECONDS);
                if (!dateItem.after(dateActual)) {
                    mItems.get(i).setStatusIcon(statusIcon);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Walks from to-1 down to from, so from oldest to newest, and flags a message as first when
     * its owner differs from the previous message in the walk. Date and system rows reset the
     * owner to "", so the first message after them always starts a run. For example, [A2, A1, B1,
     * D] gives A1 and B1 true and A2 false.
     */
    private void setShape(int from, int to) {
        //Messages are listed in reverse order
        String currentOwnerId = "";

        for (int i = to - 1; i >= from; i--) {
            switch (mItems.get(i).getType()) {
                case "date":
                case "system":
                    currentOwnerId = "";
                    break;
                case "message":
                case "voice_message":
                case "image_message":
                    Message message = mItems.get(i);
                    // A null owner id from the previous message makes the next message non-first,
                    // because the null check fails before any comparison.
                    boolean isFirst = currentOwnerId != null && !currentOwnerId.equals(mItems.get(i).getOwner().getId());
                    message.setIsFirst(isFirst);
                    currentOwnerId = mItems.get(i).getOwner().getId();
                    break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case VIEW_DATE:
                view = LayoutInflater.from(mContext.get()).inflate(R.layout.row_message_date, parent, false);
                return new DateMessageHolder(view);
            case VIEW_RECEIVED:
                view = LayoutInflater.from(mContext.get()).inflate(R.layout.row_message_received, parent, false);
                return new ReceivedMessageHolder(view);
            case VIEW_SENT:
                view = LayoutInflater.from(mContext.get()).inflate(R.layout.row_message_sent, parent, false);
                return new SentMessageHolder(view);
            case VIEW_SYSTEM:
            default:
                view = LayoutInflater.from(mContext.get()).inflate(R.layout.row_message_system, parent, false);
                return new SystemMessageHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Message message = mItems.get(position);
        switch (holder.getItemViewType()) {
            case VIEW_DATE:
                DateMessageHolder dateMessageHolder = (DateMessageHolder) holder;
                dateMessageHolder.bind(message);
                break;
            case VIEW_RECEIVED:
                ReceivedMessageHolder receivedMessageHolder = (ReceivedMessageHolder) holder;
                receivedMessageHolder.bind(message);
                break;
            case VIEW_SENT:
                SentMessageHolder sentMessageHolder = (SentMessageHolder) holder;
                sentMessageHolder.bind(message);
                break;
            case VIEW_SYSTEM:
                SystemMessageHolder systemMessageHolder = (SystemMessageHolder) holder;
                systemMessageHolder.bind(message);
                break;
        }
    }

    /**
     * A message counts as sent only when both the owner and the current user are set and the
     * contact id equals the owner id.
     */
    private static boolean belongCurrentUser(Message item) {
        return item.getOwner() != null && mUser != null && mUser.getContactId().equals(item.getOwner().getId());
    }

    /**
     * Accepts text of exactly two UTF-16 chars that encode to four bytes in the default charset
     * (UTF-8 on Android). A single character outside the Basic Multilingual Plane passes, while
     * "ab" gives two bytes and fails.
     */
    private static boolean isOnlyEmoji(String message) {
        return message != null && message.length() == 2 && message.getBytes().length == 4;
    }

    /**
     * Returns true so a long press is consumed, and false when the listener is gone so nothing is
     * selected.
     */
    private static boolean onSelectMessage(Message message, View selectedView) {
        if (mListener.get() != null) {
            message.setIsSelected(true);
            selected++;
            mListener.get().onSelectMessage(message, selectedView);
            return true;
        }
        return false;
    }

    /**
     * Clears the previous child first, because recycled holders reuse the same FrameLayout, and
     * adds link content only for a non-empty string.
     */
    public static void setExtraContent(Context context, FrameLayout extraContentLayout, String extraContent) {
        View view;
        int a = 0;
        if ((view = extraContentLayout.getChildAt(a)) != null)
            extraContentLayout.removeView(view);
        if (!extraContent.isEmpty())
            setExtraContentLink(context, extraContentLayout, extraContent);
    }

    private static void setExtraContentImage(Context context, FrameLayout extraContentLayout, Message message, View selectedView, boolean isFirst) {
        int layout = R.layout.row_extra_content_image;
        // With a root given, inflate attaches the layout and returns that root. View is therefore
        // extraContentLayout, and the size set below applies to it.
        View view = View.inflate(context, layout, extraContentLayout);
        ImageView imageView = view.findViewById(R.id.image_view);
        TextView timeView = view.findViewById(R.id.time);

        if (message.getProperties() != null) {
            ImageProperties preview = message.getProperties().getPreview();

            if (preview != null) {
                timeView.setText(getSentTime(message.getCreated()));
                // Here isFirst only decides whether the delivery icon is drawn next to the time in
                // the image overlay.
                timeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, isFirst ? getStatusIcon(message, true) : 0, 0);
                imageView.setOnClickListener(v -> viewImage(context, v, message));
                if (selectedView != null)
                    imageView.setOnLongClickListener(v -> onSelectMessage(message, selectedView));

                RoundedCorners shapeAppearanceModel = new RoundedCorners(context.getResources().getDimensionPixelSize(R.dimen.corner_small));
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                // A truncated density of 0 skips resizing and keeps the layout's own size.
                boolean isDensity = screenDensity > 0;

                if (isDensity) {
                    layoutParams.width = (int) ImageManager.pxToDp(screenDensity, message.getProperties().getPreview().getWidth());
                    layoutParams.height = (int) ImageManager.pxToDp(screenDensity, message.getProperties().getPreview().getHeight());

                    //Enlarge narrow images, keeping the aspect ratio
                    int maxWidth = (int) ImageManager.pxToDp(screenDensity, context.getResources().getDimensionPixelSize(R.dimen.message_image_max_width));
                    // Narrow images are widened to the maximum width and their height is scaled by
                    // the same ratio, using integer maths. For example, 100x50 with a maximum of
                    // 200 becomes 200x100. The width > 0 test prevents division by zero.
                    if (layoutParams.width < maxWidth && layoutParams.width > 0) {
                        layoutParams.height = layoutParams.height * maxWidth / layoutParams.width;
                        layoutParams.width = maxWidth;
                        if (maxWidth < 64)
                            layoutParams.width = 64;
                    }

                    view.setLayoutParams(layoutParams);
                }
                // A spinner tinted blue is shown while the preview loads.
                CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(context);
                circularProgressDrawable.setStrokeWidth(5f);
                circularProgressDrawable.setCenterRadius(30);
                circularProgressDrawable.setColorSchemeColors(context.getColor(R.color.blue));
                circularProgressDrawable.start();

                // GIFs go through asGif so they animate. Both branches give up after 15000 ms,
                // round the corners and show ic_photo on error.
                if (message.getMime().equals("image/gif")) {
                    //Carica gif
                    Glide.with(context)
                            .asGif()
                            .load(preview.getUri())
                            .placeholder(circularProgressDrawable)
                            .timeout(15000)
                            .transform(shapeAppearanceModel)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.ic_photo)
                            .into(imageView);
                } else
                    Glide.with(context)
                            .load(preview.getUri())
                            .placeholder(circularProgressDrawable)
                            .timeout(15000)
                            .transform(shapeAppearanceModel)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .error(R.drawable.ic_photo)
                            .into(imageView);
            }
        }
    }

    private static void setExtraContentLink(Context context, FrameLayout extraContentLayout, String extraContent) {
    }

    /**
     * The player uses the adapter's activity and group id rather than the context argument, so
     * mContext and mGroup must be set before binding.
     */
    private static void setExtraContentVoice(Context context, FrameLayout extraContentLayout, Message message) {
        View view = View.inflate(context, R.layout.middle_audio_player, extraContentLayout);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);

        PlayerAudioView playerView = new PlayerAudioView(mContext.get(), view);
        playerView.setVoiceMessage(mGroup.getId(), message);
    }

    /**
     * Removes the child at index 0, left by the previous bind, then inflates an image or voice
     * view. Any other type leaves the area empty.
     */
    public static void setExtraContent(Context context, FrameLayout extraContentLayout, Message message, View selectedView, boolean isFirst) {
        //Clear layout
        View view;
        int a = 0;
        if ((view = extraContentLayout.getChildAt(a)) != null)
            extraContentLayout.removeView(view);

        switch (message.getType()) {
            case "image_message":
                setExtraContentImage(context, extraContentLayout, message, selectedView, isFirst);
                break;
            case "voice_message":
                setExtraContentVoice(context, extraContentLayout, message);
                break;
        }
    }

    public static String getSentTime(String dateString) {
        Date date = DateManager.getDate(dateString, TimeUnit.MILLISECONDS);
        // An unparseable time gives an empty string, so the label shows nothing.
        return date != null ? DateManager.getHour(date, mLanguage) : "";
    }

    public static int getStatusIcon(Message message, boolean isLeft) {
        //Delivery mark icon
        int statusIcon;
        // The _left variants are used for the image overlay (isLeft true); any other status gives
        // 0.
        switch (message.getStatusIcon()) {
            case "wait":
                statusIcon = isLeft ? R.drawable.ic_delivery_wait_left : R.drawable.ic_delivery_wait;
                break;
            case "received":
                statusIcon = isLeft ? R.drawable.ic_delivery_received_left : R.drawable.ic_delivery_received;
                break;
            case "read":
                // "read" uses the same icon in both placements.
                statusIcon = R.drawable.ic_delivery_read;
                break;
            case "sent":
                statusIcon = isLeft ? R.drawable.ic_delivery_sent_left : R.drawable.ic_delivery_sent;
                break;
            default:
                statusIcon = 0;
                break;
        }
        return statusIcon;
    }

    /**
     * Fills a quoted-parent block with the owner's title, content and label colour. The layout's
     * background must be a LayerDrawable with a message_item_square layer holding a
     * GradientDrawable, or the casts fail.
     */
    public static void setParentMessage(LinearLayout layout, Message parent, ParentMessageInterface listener) {
        TextView name = layout.findViewById(R.id.name);
        TextView message = layout.findViewById(R.id.message);
        ImageView close = layout.findViewById(R.id.close);

        if (listener != null) {
            close.setOnClickListener(v -> {
                layout.setVisibility(View.GONE);
                listener.onClose();
            });
            // With a listener, this is a closable preview whose text is capped at three lines;
            // closing hides the layout before notifying.
            message.setMaxLines(3);
        } else
            close.setVisibility(View.GONE);

        name.setText(parent.getOwner().getTitle());
        message.setText(parent.getContent());
        name.setTextColor(Color.parseColor(parent.getOwner().getLabelColor()));
        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) layout.getBackground()).findDrawableByLayerId(R.id.message_item_square);
        shape.setColor(Color.parseColor(parent.getOwner().getLabelColor()));
    }

    private static void setShapeReceivedView(Context context, View view, Message item) {
        //Shape
        view.setBackground(ContextCompat.getDrawable(context, item.isFirst() ? R.drawable.sp_msg_from_left : R.drawable.sp_msg_from_left_mini));
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Margins are dp values times the truncated density. At density 3, the first message in a
        // run gets a 48 px top margin and every message gets a 36 px right margin.
        marginLayoutParams.setMargins(0, item.isFirst() ? 16 * screenDensity : 0, 12 * screenDensity, 0);
        view.setLayoutParams(marginLayoutParams);
    }

    public static void setShapeSentView(Context context, View view, Message item) {
        //Shape
        view.setBackground(ContextCompat.getDrawable(context, item.isFirst() ? R.drawable.sp_msg_from_right : R.drawable.sp_msg_from_right_mini));
        ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        marginLayoutParams.setMargins(12 * screenDensity, item.isFirst() ? 16 * screenDensity : 0, 0, 0);
        view.setLayoutParams(marginLayoutParams);
    }

    private static void viewImage(Context context, View view, Message message) {
        Intent intent = new Intent(context, MessageImageActivity.class);
        intent.putExtras(MessageImageActivity.getBundle(message));
        // An Activity context gets a shared-element transition on the tapped view; any other
        // context starts the viewer plainly.
        if (context instanceof Activity)
            context.startActivity(intent, ActivityOptions.makeSceneTransitionAnimation((Activity) context, view, context.getString(R.string.image_transition_name)).toBundle());
        else
            context.startActivity(intent);
    }
}
