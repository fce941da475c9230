/*
 * Binds each ContactGroup in mItems to an item_chat row and keeps the list in step with chat
 * events. Callers fill the list with setItems and addItems, then call the update methods as
 * messages, delivery statuses, muting and presence change. Most of them edit matching items in
 * place and notify only the rows they touched; unselectItems and the two reset methods notify the
 * whole list. Rows are found by group id through getPosition, and presence reaches only single
 * chats through isContact. Taps and long presses are handed to the ChatFragmentInterface listener.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.databinding.ItemChatBinding;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ContactGroup;
import it.brivario.meet.model.Group;
import it.brivario.meet.model.Message;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.ChatManager;
import it.brivario.meet.utility.DateManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The chat list: one row per contact group with its latest message, or the draft written in it,
 * the unread count and the pinned, silenced and selected marks. The contact of a "single" group
 * is its first participant, whose presence and phone state the avatar shows.
 */
public final class ChatsAdapter extends AbstractPresenceAdapter<ChatsAdapter.ViewHolder> {

    /**
     * Held weakly so the adapter does not keep the context alive. onBindViewHolder reads it again
     * at each bind.
     */
    private final WeakReference<Context> mContext;
    private final ChatFragmentInterface mListener;
    /**
     * isOwn tests messages against this user when marking delivery status and skipping the sender
     * prefix. setLatestMessage takes its own user instead.
     */
    private final User mUser;
    /**
     * setItems stores the passed list itself, and getItems returns it, so the caller and the
     * adapter share one list.
     */
    private List<ContactGroup> mItems = new ArrayList<>();

    public ChatsAdapter(Context context, User user, ChatFragmentInterface listener) {
        mContext = new WeakReference<>(context);
        mUser = user;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(ItemChatBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Context context = mContext.get();
        final ContactGroup item = mItems.get(position);
        final Group group = item.getGroup();
        final ItemChatBinding binding = holder.binding;
        // Being single decides whether the presence badge shows, whether the avatar opens a
        // contact or a group, and whether the latest message gets a sender prefix.
        final boolean single = Group.SINGLE.equals(group.getType());

        binding.title.setText(group.getName());
        binding.pinned.setVisibility(item.isPinned() ? View.VISIBLE : View.GONE);
        binding.silenced.setVisibility(item.isSilenced() ? View.VISIBLE : View.GONE);
        binding.selected.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);

        final Integer newMessages = item.getNewMessages();
        // A null or zero count hides the badge.
        if (newMessages != null && newMessages > 0) {
            binding.newMessages.setVisibility(View.VISIBLE);
            binding.newMessages.setText(String.valueOf(newMessages));
        } else {
            binding.newMessages.setVisibility(View.GONE);
        }

        bindLatestMessage(context, binding, item, single);

        // An empty image selects the letter avatar. Splitting on "" gives one string per
        // character, so "AB" is shown as "A B".
        if (item.getImage().isEmpty()) {
            holder.mAvatarColor.setVisibility(View.VISIBLE);
            holder.mAvatarImage.setVisibility(View.GONE);
            holder.mAvatarColor.setLetter(TextUtils.join(" ", item.getLabelText().split("")));
            // The label color must be a string that Color.parseColor accepts, such as #RRGGBB.
            holder.mAvatarColor.setShapeColor(Color.parseColor(item.getLabelColor()));
            // Clearing the image view stops an earlier Glide load from landing in a recycled row
            // that now shows letters.
            Glide.with(context).clear(holder.mAvatarImage);
        } else {
            holder.mAvatarColor.setVisibility(View.GONE);
            holder.mAvatarImage.setVisibility(View.VISIBLE);
            Glide.with(context)
                    .load(item.getImage())
                    .placeholder(R.drawable.ic_account)
                    .circleCrop()
                    .into(holder.mAvatarImage);
        }
        if (single) {
            holder.mAvatarPresence.setVisibility(View.VISIBLE);
            holder.mAvatarPresence.setImageResource(App.getPresenceIcon(item.getPhoneState(), item.getPresence()));
        } else {
            holder.mAvatarPresence.setVisibility(View.GONE);
        }

        // A tap opens the chat, or toggles its selection while any chat is selected; a long press
        // toggles the selection. The avatar opens the contact of a single chat, the group of any
        // other.
        binding.getRoot().setOnClickListener(v -> mListener.onChatInteraction(item, binding.selected));
        binding.getRoot().setOnLongClickListener(v -> {
            if (item.isSelected()) {
                mListener.onChatDeselect(item, binding.selected);
            } else {
                mListener.onChatSelect(item, binding.selected);
            }
            return true;
        });
        holder.mAvatarView.setOnClickListener(v -> {
            if (single) {
                mListener.onContactInteraction(item);
            } else {
                mListener.onGroupInteraction(item);
            }
        });
    }

    /**
     * A draft wins over the latest message. An image or voice message shows its kind with an
     * icon; in a group chat others' messages start with the sender's name. The delivery mark is
     * shown on the user's own messages. The date is the time for today's messages.
     */
    private void bindLatestMessage(Context context, ItemChatBinding binding, ContactGroup item, boolean single) {
        final Message message = item.getLatestMessage();
        // Every optional part is reset first, because a recycled row may still show the previous
        // chat's icon, mark or date.
        binding.latestMessageIcon.setVisibility(View.GONE);
        binding.latestMessageStatus.setVisibility(View.GONE);
        binding.date.setText("");
        if (ChatManager.hasDraft(context, item.getId())) {
            // Returning early leaves the icon, the status and the date as just reset.
            binding.draft.setVisibility(View.VISIBLE);
            binding.latestMessage.setText(ChatManager.readDraft(context, item.getId()));
            return;
        }
        binding.draft.setVisibility(View.GONE);
        if (message == null) {
            binding.latestMessage.setText("");
            return;
        }
        String text;
        if ("image_message".equals(message.getType())) {
            binding.latestMessageIcon.setVisibility(View.VISIBLE);
            binding.latestMessageIcon.setImageResource(R.drawable.ic_photo);
            text = context.getString(R.string.type_image_message);
        } else if ("voice_message".equals(message.getType())) {
            binding.latestMessageIcon.setVisibility(View.VISIBLE);
            binding.latestMessageIcon.setImageResource(R.drawable.ic_calls_mic);
            text = context.getString(R.string.type_audio_message);
        } else {
            text = message.getContent();
        }
        if (isOwn(mUser, message)) {
            // A status icon of 0 means there is no mark to show, so the view stays hidden.
            final int statusIcon = MessagesAdapter.getStatusIcon(message, false);
            if (statusIcon != 0) {
                binding.latestMessageStatus.setVisibility(View.VISIBLE);
                binding.latestMessageStatus.setImageResource(statusIcon);
            }
        } else if (!single && message.getOwner() != null) {
            // For example, a sender titled "Team" and the content "hi" give "Team: hi".
            text = message.getOwner().getTitle() + ": " + text;
        }
        binding.latestMessage.setText(text);

        // created is read as milliseconds since the epoch, and a value that cannot be read leaves
        // the date blank.
        final Date date = DateManager.getDate(message.getCreated(), TimeUnit.MILLISECONDS);
        if (date != null) {
            binding.date.setText(DateUtils.isToday(date.getTime())
                    ? DateManager.getHour(date, Locale.getDefault().getLanguage())
                    : DateFormat.getDateFormat(context).format(date));
        }
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    /**
     * The item_id of the group, which the server keeps across reloads.
     */
    @Override
    public long getItemId(int position) {
        return mItems.get(position).getItemId();
    }

    public List<ContactGroup> getItems() {
        return mItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<ContactGroup> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ContactGroup> items) {
        // The start position is taken before appending. For example, 10 rows plus 5 new ones
        // report inserts at positions 10 to 14.
        final int positionStart = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(positionStart, items.size());
    }

    /**
     * The number of chats with unread messages, not of the messages.
     */
    public int getChatsWithNewMessagesCount() {
        int count = 0;
        for (ContactGroup item : mItems) {
            if (item.getNewMessages() != null && item.getNewMessages() > 0) {
                count++;
            }
        }
        return count;
    }

    public void resetNewMessagesCount(String groupId) {
        final int position = getPosition(groupId);
        if (position != -1) {
            // Only the count is cleared; the latest message stays.
            mItems.get(position).setNewMessages(0);
            notifyItemChanged(position);
        }
    }

    /**
     * Makes the message the latest of its chat and moves the chat to the top. A message from
     * someone else adds one to the unread count. Returns false when the chat is not in the list,
     * so the caller reloads it.
     */
    public boolean setLatestMessage(User user, String groupId, Message message) {
        final int position = getPosition(groupId);
        // A null message also returns false.
        if (position == -1 || message == null) {
            return false;
        }
        final ContactGroup item = mItems.get(position);
        item.setLatestMessage(message);
        if (!isOwn(user, message)) {
            // A null count starts at 1.
            item.setNewMessages(item.getNewMessages() == null ? 1 : item.getNewMessages() + 1);
        }
        // For example, a chat at position 4 is moved to 0, and rows 0 to 3 shift down by one.
        if (position > 0) {
            mItems.remove(position);
            mItems.add(0, item);
            notifyItemMoved(position, 0);
        }
        // Row 0 is redrawn even when the chat was already at the top, because its message and
        // count changed.
        notifyItemChanged(0);
        return true;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void unselectItems() {
        for (ContactGroup item : mItems) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
    }

    /**
     * The user's own latest messages created at or before the date take the status.
     */
    public void updateMessagesStatus(Date date, String status) {
        for (int i = 0; i < mItems.size(); i++) {
            final Message message = mItems.get(i).getLatestMessage();
            if (message != null && isOwn(mUser, message)) {
                final Date created = DateManager.getDate(message.getCreated(), TimeUnit.MILLISECONDS);
                // A message created exactly at the given date also qualifies, because the test is
                // not after rather than before. Either date being null skips the row.
                if (created != null && date != null && !created.after(date)) {
                    message.setStatusIcon(status);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * The latest messages among the ids take the status.
     */
    public void updateMessagesStatus(List<String> messages, String status) {
        for (int i = 0; i < mItems.size(); i++) {
            final Message message = mItems.get(i).getLatestMessage();
            // A null id list changes nothing.
            if (message != null && messages != null && messages.contains(message.getId())) {
                message.setStatusIcon(status);
                notifyItemChanged(i);
            }
        }
    }

    public void updateSilenced(String groupId, boolean silenced) {
        final int position = getPosition(groupId);
        if (position != -1) {
            mItems.get(position).setSilenced(silenced);
            notifyItemChanged(position);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onUserPresenceReset() {
        // Every row is reset, not only single chats, since isContact is not consulted here.
        for (ContactGroup item : mItems) {
            item.setPresence("available");
        }
        notifyDataSetChanged();
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onPhoneStateReset() {
        for (ContactGroup item : mItems) {
            item.setPhoneState("idle");
        }
        notifyDataSetChanged();
    }

    @Override
    public void onUserPresenceChange(Contact contact) {
        for (int i = 0; i < mItems.size(); i++) {
            // Several rows can match one contact; each matching row is updated and redrawn.
            if (isContact(mItems.get(i), contact)) {
                mItems.get(i).setPresence(contact.getPresence());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onPhoneStateChange(Contact contact) {
        for (int i = 0; i < mItems.size(); i++) {
            if (isContact(mItems.get(i), contact)) {
                mItems.get(i).setPhoneState(contact.getPhoneState());
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public void onPresenceLoaded(Contact contact) {
        for (int i = 0; i < mItems.size(); i++) {
            if (isContact(mItems.get(i), contact)) {
                mItems.get(i).setPresence(contact.getPresence());
                mItems.get(i).setPhoneState(contact.getPhoneState());
                notifyItemChanged(i);
            }
        }
    }

    private int getPosition(String groupId) {
        for (int i = 0; i < mItems.size(); i++) {
            // A null group id matches nothing and gives -1.
            if (groupId != null && groupId.equals(mItems.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Whether the contact is the one of this single chat.
     */
    private static boolean isContact(ContactGroup item, Contact contact) {
        final Group group = item.getGroup();
        // Group chats, chats with no participants and contacts without an id never match.
        if (contact == null || contact.getId() == null || group == null || !Group.SINGLE.equals(group.getType())
                || group.getParticipants() == null || group.getParticipants().isEmpty()) {
            return false;
        }
        // The single chat's contact is taken as its first participant, compared by id.
        return contact.getId().equals(group.getParticipants().get(0).getId());
    }

    private static boolean isOwn(User user, Message message) {
        // A missing user or a message without an owner counts as someone else's.
        return user != null && message.getOwner() != null && user.getContactId().equals(message.getOwner().getId());
    }

    /**
     * The row's binding, and the avatar views that item_chat includes.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemChatBinding binding;
        final View mAvatarView;
        final MaterialLetterIcon mAvatarColor;
        final ImageView mAvatarImage;
        final ImageView mAvatarPresence;

        ViewHolder(ItemChatBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            mAvatarView = binding.getRoot().findViewById(R.id.item_icon);
            mAvatarColor = binding.getRoot().findViewById(R.id.item_avatar_color);
            mAvatarImage = binding.getRoot().findViewById(R.id.item_avatar_image);
            mAvatarPresence = binding.getRoot().findViewById(R.id.item_avatar_presence);
        }
    }
}
