/*
 * Binds a list of History entries, each either a "call" or a "conference", into RecyclerView rows.
 * Each row shows a formatted title, a destination or videocall subtitle, a relative start time,
 * status and type icons, and an avatar that is either a loaded image or a coloured letter icon.
 * setItems replaces the list and addItems extends it. The presence callbacks inherited from
 * AbstractPresenceAdapter change the stored History objects in place and then ask RecyclerView to
 * rebind the affected rows. prettyTime is created in onCreateViewHolder and used while binding,
 * and RecyclerView always creates a holder before it binds one.
 */
package it.brivario.meet.adapter;

import org.ocpsoft.prettytime.PrettyTime;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Destination;
import it.brivario.meet.model.History;
import it.brivario.meet.utility.DateManager;
import it.brivario.meet.utility.RecorderManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class HistoryAdapter extends AbstractPresenceAdapter<HistoryAdapter.ViewHolder> {

  /**
   * The context and listener are held weakly so the adapter does not keep them reachable. Every
   * use calls get() directly, so both are expected to stay alive while rows are bound or clicked.
   */
  private WeakReference<Context> mContext;
  private WeakReference<HistoryFragmentInterface> mListener;
  /**
   * One relative-time formatter is shared by all rows. It is rebuilt with the device's first
   * configured locale on every onCreateViewHolder call.
   */
  private PrettyTime prettyTime;

  /**
   * setItems stores the caller's list by reference, and addItems and the presence callbacks change
   * it, so the caller and this adapter share the same list.
   */
  private List<History> mItems;

  public HistoryAdapter(final Context context, final HistoryFragmentInterface listener) {
    mContext = new WeakReference<>(context);
    mListener = new WeakReference<>(listener);
    mItems = new ArrayList<>();
  }

  @Override
  public HistoryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    // The first locale in the resource configuration is the user's top preference, so PrettyTime
    // output such as "3 hours ago" appears in that language.
    final Locale locale = mContext.get().getResources().getConfiguration().getLocales().get(0);

    prettyTime = new PrettyTime();
    prettyTime.setLocale(locale);

    final View view = LayoutInflater.from(mContext.get()).inflate(R.layout.content_item_history, parent, false);

    return new HistoryAdapter.ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final HistoryAdapter.ViewHolder holder, final int position) {
    // Row content depends on the type: "call" and "conference" set the title, subtitle and badges
    // in the switch, and any other type skips it, keeping the raw title and an empty subtitle.
    final History history = mItems.get(position);
    final String type = history.getType();
    String title = history.getTitle();
    String subtitle = "";
    final String startTime = history.getStartTime();
    final int iconStatus = getStatusIcon(history);
    final int iconType = getCallTypeIcon(history);

    switch (type) {
      case "call":
        // A title is treated as a phone number only if it has more than four characters, all
        // digits, with an optional leading plus. For example, "+390212345" is formatted for the
        // locale's country, while "1234" or "Support" stays as it is.
        if (title.length() > 4 && title.matches("\\+?\\d+")) {
          final String country = mContext.get().getResources().getConfiguration().getLocales().get(0).getCountry();
          final String number = PhoneNumberUtils.formatNumber(title, country);

          // formatNumber returns null when it cannot format the number; the raw title is then
          // kept.
          if (number != null) {
            title = number;
          }
        }

        holder.mStatusView.setVisibility(View.GONE);

        final Destination destination = history.getDestination();
        if(destination==null){
          subtitle = "";
        }else{
          subtitle = destination.getLabel();
        }

        // The presence badge appears only for destinations of type "mv". Its icon combines the
        // stored phone state and presence.
        if(history.getDestination() != null && history.getDestination().getType().equals("mv")) {
          final int icon = App.getPresenceIcon(history.getPhoneState(), history.getPresence());
          holder.mAvatarPresence.setVisibility(View.VISIBLE);
          holder.mAvatarPresence.setImageResource(icon);
        } else {
          holder.mAvatarPresence.setVisibility(View.GONE);
        }

        // The title gets a leading recording drawable when recordings exist for this call id. The
        // else branch clears the drawable because a recycled holder may still carry it from
        // another row.
        if (RecorderManager.isRecordingsAvailable(mContext.get(), history.getCallId())) {
          holder.mTitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rec, 0, 0, 0);
        } else {
          holder.mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        break;
      case "conference":
        if (TextUtils.isEmpty(title)) {
          title = mContext.get().getString(R.string.app_name);
        }

        // Conference rows clear the recording drawable and presence badge that a recycled call row
        // may have left. The status view is shown only for closed conferences.
        holder.mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.mStatusView.setVisibility(history.getClosed() ? View.VISIBLE : View.GONE);
        holder.mAvatarPresence.setVisibility(View.GONE);
        subtitle = mContext.get().getString(R.string.history_videocall);

        break;
    }

    holder.mTitleView.setText(title);

    // An empty start time blanks the date view. Otherwise the subtitle gets a trailing separator
    // before the date, for example "Mobile" becomes "Mobile, ".
    if (startTime.isEmpty()) {
      holder.mPrettyTimeView.setText("");
    } else {
      subtitle = subtitle.concat(", ");

      final Date time = DateManager.getDate(startTime);
      final String dateText;

      // DateManager.getDate yields null for a start time it cannot parse, and the generic no-date
      // text is shown in that case.
      if (time == null) {
        dateText = mContext.get().getString(R.string.generic_nodate);
      } else {
        dateText = prettyTime.format(time);
      }

      holder.mPrettyTimeView.setText(dateText);
    }

    holder.mDestinationView.setText(subtitle);
    holder.mDestinationView.setCompoundDrawablesWithIntrinsicBounds(iconStatus, 0, 0, 0);

    holder.mCallTypeView.setImageResource(iconType);

    if (history.getImage().isEmpty()) {
      holder.mAvatarColor.setVisibility(View.VISIBLE);
      holder.mAvatarImage.setVisibility(View.GONE);

      Destination dest = history.getDestination();

      // The destination value is used as avatar text only when the destination exists, is not
      // "mv", and the label text is empty. Otherwise the label text is used, even if it is empty.
      // Example: an empty label with a non-mv destination value "123" gives "123".
      String labelText = (dest != null && !dest.getType().equals("mv") && history.getLabelText().isEmpty())? dest.getValue(): history.getLabelText();

      // split("") breaks the text into single characters and join puts spaces between them, so
      // "AB" becomes "A B".
      holder.mAvatarColor.setLetter(TextUtils.join(" ", labelText.split("")));
      holder.mAvatarColor.setLetterSize(14);
      // Color.parseColor throws IllegalArgumentException for a string it cannot read as a colour,
      // so the label colour must be in a form like "#RRGGBB".
      holder.mAvatarColor.setShapeColor(Color.parseColor(history.getLabelColor()));
      holder.mAvatarColor.setContentDescription(history.getTitle());

      // This cancels any Glide request still pending for the hidden image view from an earlier
      // binding, so a late result cannot appear on this row.
      Glide.with(mContext.get()).clear(holder.mAvatarImage);
    } else {
      holder.mAvatarColor.setVisibility(View.GONE);
      holder.mAvatarImage.setVisibility(View.VISIBLE);
      holder.mAvatarImage.setContentDescription(history.getTitle());

      // The image URL is loaded cropped to a circle, with the account drawable shown until it
      // arrives.
      Glide.with(mContext.get())
        .load(history.getImage())
        .placeholder(R.drawable.ic_account)
        .circleCrop()
        .into(holder.mAvatarImage);
    }

    // Click listeners are reassigned on every bind so they capture this row's History and not one
    // from a recycled binding.
    if (mListener != null) {
      holder.mView.setOnClickListener((View v) -> mListener.get().onHistoryInteraction(history));
      holder.mAvatarView.setOnClickListener((View v) -> mListener.get().onContactInteraction(history));
    }
  }

  @Override
  public int getItemCount() {
    // The null check covers a prior setItems(null).
    return mItems == null ? 0 : mItems.size();
  }

  /**
   * Call rows pick the type icon from the phone state ("busy" or "ringing"); any other state picks
   * video or plain call from getVideo. Example: state "idle" with video true gives ic_call_video.
   * Conferences use a fixed icon, and any other type uses the default icon.
   */
  private static int getCallTypeIcon(final History history) {
    final int icon;
    final String type = history.getType();

    switch (type) {
      case "call":
        switch (history.getPhoneState()) {
          case "busy":
            icon = R.drawable.ic_call_busy;
            break;
          case "ringing":
            icon = R.drawable.ic_call_ringing;
            break;
          default:
            if (history.getVideo()) {
              icon = R.drawable.ic_call_video;
            } else {
              icon = R.drawable.ic_call;
            }
            break;
        }
        break;
      case "conference":
        icon = R.drawable.ic_call_videoconference;
        break;
      default:
        icon = R.drawable.ic_call_type_default;
        break;
    }

    return icon;
  }

  /**
   * Call rows pick the status icon from the direction and then the outcome, with each direction
   * mapping its own statuses. For example, placed with "unavailable" gives the dismissed icon,
   * while received with "unavailable" falls to the default. Conferences always get the closed
   * icon.
   */
  private static int getStatusIcon(final History history) {
    final int icon;
    final String type = history.getType();

    switch (type) {
      case "call":
        final String callType = history.getCallType();

        if (callType.equals("placed")){
          switch (history.getCallStatus()) {
            case "answered":
              icon = R.drawable.ic_call_placed;
              break;
            case "busy":
            case "unavailable":
            case "rejected":
              icon = R.drawable.ic_call_dismissed;
              break;
            case "not_answered":
              icon = R.drawable.ic_call_not_answered;
              break;
            default:
              icon = R.drawable.ic_call_status_default;
              break;
          }
        } else if (callType.equals("received")){
          switch (history.getCallStatus()) {
            case "answered":
              icon = R.drawable.ic_call_received;
              break;
            case "busy":
            case "rejected":
              icon = R.drawable.ic_call_rejected;
              break;
            case "missed":
              icon = R.drawable.ic_call_missed;
              break;
            default:
              icon = R.drawable.ic_call_status_default;
              break;
          }
        } else {
          icon = R.drawable.ic_call_status_default;
        }
        break;
      case "conference":
        icon = R.drawable.ic_call_closed;
        break;
      default:
        icon = R.drawable.ic_call_status_default;
        break;
    }

    return icon;
  }

  @SuppressLint("NotifyDataSetChanged")
  public void setItems(final List<History> items) {
    mItems = items;
    notifyDataSetChanged();
  }

  public void addItems(final List<History> items) {
    // The old size is the first inserted position. For example, 20 existing rows plus 10 new ones
    // notifies positions 20 to 29.
    final int len = mItems.size();
    mItems.addAll(items);
    notifyItemRangeInserted(len, items.size());
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onUserPresenceReset() {
    // Every entry is set to "available" whatever its contact, then all rows are rebound.
    for (int i = 0; i < mItems.size(); i++) {
      mItems.get(i).setPresence("available");
    }

    notifyDataSetChanged();
  }

  @SuppressLint("NotifyDataSetChanged")
  @Override
  public void onPhoneStateReset() {
    // Every entry's phone state is set back to "idle", then all rows are rebound.
    for (int i = 0; i < mItems.size(); i++) {
      mItems.get(i).setPhoneState("idle");
    }

    notifyDataSetChanged();
  }

  @Override
  public void onPresenceLoaded(final Contact contact) {
    // A null contact or contact id is ignored. Each history entry with a matching contact id gets
    // both presence and phone state and is rebound individually, since one contact can appear in
    // many entries.
    if (contact == null) return;

    final String contactId = contact.getId();
    if (contactId == null) return;

    for (int i = 0; i < mItems.size(); i++) {
      if (contactId.equals(mItems.get(i).getContactId())) {
        mItems.get(i).setPresence(contact.getPresence());
        mItems.get(i).setPhoneState(contact.getPhoneState());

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
      // Unlike onPresenceLoaded, only call entries are updated here; conference entries with the
      // same contact id are skipped.
      if (mItems.get(i).getType().equals("call") && contactId.equals(mItems.get(i).getContactId())) {
        mItems.get(i).setPresence(contact.getPresence());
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
      // As with presence changes, only call entries for this contact receive the new phone state.
      if (mItems.get(i).getType().equals("call") && contactId.equals(mItems.get(i).getContactId())) {
        mItems.get(i).setPhoneState(contact.getPhoneState());
        notifyItemChanged(i);
      }
    }
  }

  /**
   * The child views are looked up once per inflated row, so binding does not repeat findViewById.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    final View mView;
    final RelativeLayout mAvatarView;
    final MaterialLetterIcon mAvatarColor;
    final ImageView mAvatarImage;
    final ImageView mAvatarPresence;
    final TextView mTitleView;
    final TextView mStatusView;
    final TextView mDestinationView;
    final TextView mPrettyTimeView;
    final ImageView mCallTypeView;

    ViewHolder(final View view) {
      super(view);

      mView = view;
      mAvatarView = view.findViewById(R.id.item_icon);
      mAvatarColor = view.findViewById(R.id.item_avatar_color);
      mAvatarImage = view.findViewById(R.id.item_avatar_image);
      mAvatarPresence = view.findViewById(R.id.item_avatar_presence);
      mTitleView = view.findViewById(R.id.item_title);
      mStatusView = view.findViewById(R.id.item_status);
      mDestinationView = view.findViewById(R.id.item_destination);
      mPrettyTimeView = view.findViewById(R.id.item_date);
      mCallTypeView = view.findViewById(R.id.item_call_type);
    }
  }

}
