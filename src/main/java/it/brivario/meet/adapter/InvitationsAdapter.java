/*
 * Binds Invitation items into rows showing the owner's avatar and presence, title, readable start
 * time, optional description, participant count, calendar and share actions, and a nested list of
 * meeting recordings. Each bind creates a fresh MeetingRecordingsAdapter for the nested
 * RecyclerView, and all nested lists share one RecycledViewPool. Tapping a recording starts
 * MeetingRecordingActivity with extras built from its presentation URL. The presence callbacks
 * update each invitation's owner Contact in place and rebind the changed rows. setFilterRecordings
 * only changes a flag read during binding, so it takes effect on the next bind.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.activity.BbbViewActivity;
import it.brivario.meet.activity.MeetingRecordingActivity;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.MeetingRecording;
import it.brivario.meet.utility.ui.DateFormatter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class InvitationsAdapter extends AbstractPresenceAdapter<InvitationsAdapter.ViewHolder> {

  /**
   * Set in onCreateViewHolder from the first configured locale and passed to DateFormatter when
   * binding, so it is filled before any row is bound.
   */
  private Locale mLocale;
  private WeakReference<Context> mContext;
  private WeakReference<MeetingFragmentInterface> mListener;
  /**
   * The shared pool lets nested recording lists in different rows reuse each other's recycled
   * holders instead of each list keeping its own.
   */
  private final RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();

  private List<Invitation> mItems;
  /**
   * When true, invitations with no recordings show the recording message view. The setter does not
   * rebind rows.
   */
  private boolean filterRecordings;

  public InvitationsAdapter(final Context context, final MeetingFragmentInterface listener) {
    mContext = new WeakReference<>(context);
    mListener = new WeakReference<>(listener);
    mItems = new ArrayList<>();
  }

  @Override
  public InvitationsAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    mLocale = mContext.get().getResources().getConfiguration().getLocales().get(0);

    final View view = LayoutInflater.from(mContext.get()).inflate(R.layout.content_item_invitation, parent, false);
    return new InvitationsAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final InvitationsAdapter.ViewHolder holder, final int position) {
    final Invitation item = mItems.get(position);
    final Contact owner = item.getOwner();

    final String title = item.getTitleToShow(mContext.get());
    final String timestamp = DateFormatter.getHuman(mContext.get(), item.getStartTime(), mLocale);
    final String description = item.getDescription();
    final boolean expired = item.isExpired();
    final boolean closed = item.getClosed();

    if (item.getImage().isEmpty()) {
      holder.mAvatarColor.setVisibility(View.VISIBLE);
      holder.mAvatarColor.setContentDescription(item.getTitle());
      holder.mAvatarImage.setVisibility(View.GONE);
      // split("") with join spaces out the label characters, so "AB" becomes "A B".
      holder.mAvatarColor.setLetter(TextUtils.join(" ", item.getLabelText().split("")));
      holder.mAvatarColor.setLetterSize(17);
      holder.mAvatarColor.setShapeColor(Color.parseColor(item.getLabelColor()));
    } else {
      holder.mAvatarColor.setVisibility(View.GONE);
      holder.mAvatarImage.setVisibility(View.VISIBLE);
      holder.mAvatarImage.setContentDescription(item.getTitle());

      Glide.with(mContext.get())
        .load(item.getImage())
        .placeholder(R.drawable.ic_account)
        .circleCrop()
        .into(holder.mAvatarImage);
    }

    // The phone state is fixed to "idle", so only the owner's presence changes this badge. The
    // owner must be non-null here and for the owner title below.
    final int presenceIcon = App.getPresenceIcon("idle", item.getOwner().getPresence());
    holder.mAvatarPresence.setImageResource(presenceIcon);
    holder.mTitleView.setText(title);
    holder.mStartTimeView.setText(timestamp);
    holder.mOwnerView.setText(owner.getTitle());
    holder.mDescriptionView.setText(description);

    // The description view is shown only for non-null, non-empty text, so a recycled row never
    // shows stale spacing.
    if (description != null && !description.isEmpty()) {
      holder.mDescriptionView.setVisibility(View.VISIBLE);
    } else {
      holder.mDescriptionView.setVisibility(View.GONE);
    }

    // Handle click operations
    holder.mView.setOnClickListener(v -> {
      // The listener is fetched at click time, so the tap reports the invitation captured at this
      // bind.
      if (mListener != null) mListener.get().onInvitationsInteraction(item);
    });

    holder.mAvatarView.setOnClickListener(v -> {
      // The owner's contact is opened only when the invitation has an owner.
      if (mListener != null && item.getOwner() != null) mListener.get().onContactInteraction(item.getOwner());
    });

    // Recording list
    final LinearLayoutManager layoutManager = new LinearLayoutManager(holder.mRecordingsView.getContext(), LinearLayoutManager.VERTICAL, false);
    // Setting the prefetch count to the number of recordings lets the nested list prepare all its
    // rows when the outer list prefetches this one.
    layoutManager.setInitialPrefetchItemCount(item.getRecordings().size());

    // A new nested adapter is built on every bind. Its click callback resolves the context at tap
    // time and passes the recording's presentation URL through BbbViewActivity.getBundle as intent
    // extras.
    final MeetingRecordingsAdapter meetingRecordingsAdapter = new MeetingRecordingsAdapter(mContext.get(), (MeetingRecording meetingRecording) -> {
      Intent intent = new Intent(mContext.get(), MeetingRecordingActivity.class);
      intent.putExtras(BbbViewActivity.getBundle(meetingRecording.getPresentationUrl()));
      mContext.get().startActivity(intent);
    });
    meetingRecordingsAdapter.setItems(item.getRecordings());
    holder.mRecordingsView.setLayoutManager(layoutManager);
    holder.mRecordingsView.setAdapter(meetingRecordingsAdapter);
    // Every nested list uses the adapter-wide pool, so recording holders move between rows as they
    // scroll.
    holder.mRecordingsView.setRecycledViewPool(viewPool);

    // Participants
    holder.mParticipantsView.setText(String.valueOf(item.getParticipants().size()));
    // The count shows the participant list size. Tapping it hands the list and the count view
    // itself to the listener.
    if (mListener != null) {
      holder.mParticipantsView.setOnClickListener(v -> {
        mListener.get().onInvitationsParticipantsInteraction(item.getParticipants(), holder.mParticipantsView);
      });

      // Calendar and share actions
      if (!closed && !expired) {
        // Calendar and share listeners are attached only for open, unexpired invitations. On other
        // rows these views are hidden below, so a listener left over from a recycled binding
        // cannot be reached.
        holder.mCalendarView.setOnClickListener(v -> mListener.get().onInvitationsCalendarInteraction(item));
        holder.mShareView.setOnClickListener(v -> mListener.get().onInvitationsShareInteraction(item));
      }
    }

    // Hide calendar and share actions for expired and closed invitations
    if (closed || expired) {
      // Visibility is set in both branches because a recycled holder may carry the other state.
      holder.mCalendarView.setVisibility(View.GONE);
      holder.mShareView.setVisibility(View.GONE);
    } else {
      holder.mCalendarView.setVisibility(View.VISIBLE);
      holder.mShareView.setVisibility(View.VISIBLE);
    }

    // The message appears only when filtering is on and the invitation has zero recordings; with
    // filtering off, an empty list shows nothing.
    if (item.getRecordings().size() == 0 && filterRecordings) {
      holder.mRecordingMessageView.setVisibility(View.VISIBLE);
    } else {
      holder.mRecordingMessageView.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    // The null check covers a prior setItems(null).
    return mItems == null ? 0 : mItems.size();
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setItems(final List<Invitation> items) {
    // Stores the caller's list by reference and rebinds every row; later addItems calls append to
    // it.
    mItems = items;
    notifyDataSetChanged();
  }

  public void addItems(final List<Invitation> items) {
    // The old size is the first inserted position, so 5 existing plus 3 new notifies positions 5
    // to 7.
    final int len = mItems.size();
    mItems.addAll(items);
    notifyItemRangeInserted(len, items.size());
  }

  public void setFilterRecordings(final boolean filterRecordings) {
    this.filterRecordings = filterRecordings;
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onUserPresenceReset() {
    // Every owner is reset to "available", which requires each invitation to have a non-null
    // owner.
    for (int i = 0; i < mItems.size(); i++) {
      mItems.get(i).getOwner().setPresence("available");
    }

    notifyDataSetChanged();
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onPhoneStateReset() {
    // Every owner's phone state goes back to "idle" before all rows are rebound.
    for (int i = 0; i < mItems.size(); i++) {
      mItems.get(i).getOwner().setPhoneState("idle");
    }

    notifyDataSetChanged();
  }

  @Override
  public void onPresenceLoaded(final Contact contact) {
    if (contact == null) return;

    final String contactId = contact.getId();
    if (contactId == null) return;

    for (int i = 0; i < mItems.size(); i++) {
      // Matching is by owner id, and one owner may hold several invitations, so each match is
      // updated and rebound on its own.
      if (contactId.equals(mItems.get(i).getOwner().getId())) {
        mItems.get(i).getOwner().setPresence(contact.getPresence());
        mItems.get(i).getOwner().setPhoneState(contact.getPhoneState());

        notifyItemChanged(i);
      }
    }
  }

  @Override
  public void onUserPresenceChange(final Contact contact) {
    if (contact == null) return;

    final String contactId = contact.getId();
    if (contactId == null) return;

    for (int i = 0; i < mItems.size(); i++) {
      // Only presence changes; the owner's phone state is left as it was.
      if (contactId.equals(mItems.get(i).getOwner().getId())) {
        mItems.get(i).getOwner().setPresence(contact.getPresence());
        notifyItemChanged(i);
      }
    }
  }

  @Override
  public void onPhoneStateChange(final Contact contact) {
    if (contact == null) return;

    final String contactId = contact.getId();
    if (contactId == null) return;

    for (int i = 0; i < mItems.size(); i++) {
      // Only the owner's phone state changes, then the matching row is rebound.
      if (contactId.equals(mItems.get(i).getOwner().getId())) {
        mItems.get(i).getOwner().setPhoneState(contact.getPhoneState());
        notifyItemChanged(i);
      }
    }
  }

  /**
   * The child views are looked up once per inflated row, so binding does not repeat findViewById.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    final View mView;
    final MaterialLetterIcon mAvatarColor;
    final ImageView mAvatarImage;
    final ImageView mAvatarPresence;
    final RelativeLayout mAvatarView;
    final ImageView mCalendarView;
    final LinearLayout mItemContent;
    final TextView mDescriptionView;
    final TextView mOwnerView;
    final TextView mParticipantsView;
    final RecyclerView mRecordingsView;
    final TextView mRecordingMessageView;
    final ImageView mShareView;
    final TextView mStartTimeView;
    final TextView mTitleView;

    ViewHolder(final View view) {
      super(view);

      mView = view;
      mAvatarColor = view.findViewById(R.id.item_avatar_color);
      mAvatarImage = view.findViewById(R.id.item_avatar_image);
      mAvatarPresence = view.findViewById(R.id.item_avatar_presence);
      mAvatarView = view.findViewById(R.id.item_icon);
      mCalendarView = view.findViewById(R.id.item_share_calendar);
      mItemContent = view.findViewById(R.id.item_content);
      mDescriptionView = view.findViewById(R.id.item_description);
      mOwnerView = view.findViewById(R.id.item_owner);
      mParticipantsView = view.findViewById(R.id.item_number_participants);
      mRecordingsView = view.findViewById(R.id.item_recording_list);
      mRecordingMessageView = view.findViewById(R.id.item_recording_message);
      mShareView = view.findViewById(R.id.item_share_link);
      mStartTimeView = view.findViewById(R.id.item_start_time);
      mTitleView = view.findViewById(R.id.item_title);
    }
  }
}
