/*
 * Shows a list of contacts in a RecyclerView and keeps each row's presence and phone state
 * current. Update callbacks find the stored contact with the same id, copy the new fields onto it
 * and redraw only that row. The reset callbacks rewrite every contact and redraw the whole list.
 * Binding builds the avatar, type icon, title and subtitle, and, when the presence flag is set,
 * the presence and call-state icons. Taps go to the listener, and the context is held weakly, so
 * each use calls get().
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.fragment.ContactListenerInterface;
import it.brivario.meet.model.Contact;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ContactsAdapter extends AbstractPresenceAdapter<ContactsAdapter.ViewHolder> {

	/**
	 * May be null, in which case rows get no click handler; subclasses also read it to report
	 * drags.
	 */
	final ContactListenerInterface mListener;
	/**
	 * Package-visible so subclasses can reorder it in place; setItems may store null, which
	 * getItemCount treats as empty.
	 */
	List<Contact> mItems;
	private final WeakReference<Context> mContext;
	/**
	 * Fixed for the adapter's life: when true, rows show presence and call-state icons and the
	 * subtitle gets a leading drawable.
	 */
	private final boolean mPresence;

	public ContactsAdapter(Context context, ContactListenerInterface listener, boolean presence) {
		this.mContext = new WeakReference<>(context);
		this.mListener = listener;
		this.mPresence = presence;
		this.mItems = new ArrayList<>();
	}

	/**
	 * Appends after the current items and announces only the new range; with 3 rows and 2 new
	 * contacts, positions 3 and 4 are inserted.
	 */
	public void addItems(List<Contact> items) {
		int positionStart = mItems.size();
		mItems.addAll(items);
		notifyItemRangeInserted(positionStart, items.size());
	}

	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@Override
	public void onPhoneStateChange(Contact item) {
		if (item == null)
			return;
		String itemId = item.getId();
		if (itemId == null)
			return;
		for (int i = 0; i < mItems.size(); i++) {
			if (itemId.equals(mItems.get(i).getId())) {
				mItems.get(i).setPhoneState(item.getPhoneState());
				notifyItemChanged(i);
				break;
			}
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onPhoneStateReset() {
		// Every contact may change here, so the whole list is redrawn instead of single rows.
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setPhoneState("idle");
		}
		notifyDataSetChanged();
	}

	@Override
	public void onPresenceLoaded(Contact item) {
		if (item == null)
			return;
		String itemId = item.getId();
		if (itemId == null)
			return;
		for (int i = 0; i < mItems.size(); i++) {
			if (itemId.equals(mItems.get(i).getId())) {
				mItems.get(i).setPresence(item.getPresence());
				mItems.get(i).setPhoneState(item.getPhoneState());
				mItems.get(i).setStatusMessage(item.getStatusMessage());

				notifyItemChanged(i);
				break;
			}
		}
	}

	@Override
	public void onUserPresenceChange(Contact item) {
		if (item == null)
			return;
		String itemId = item.getId();
		if (itemId == null)
			return;
		for (int i = 0; i < mItems.size(); i++) {
			if (itemId.equals(mItems.get(i).getId())) {
				mItems.get(i).setPresence(item.getPresence());
				mItems.get(i).setStatusMessage(item.getStatusMessage());

				notifyItemChanged(i);
				break;
			}
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onUserPresenceReset() {
		for (int i = 0; i < mItems.size(); i++) {
			mItems.get(i).setPresence("available");
		}
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The parent is passed only for layout parameters; attach is false because the
		// RecyclerView adds the row itself.
		View view = LayoutInflater.from(mContext.get()).inflate(2131558514, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		// A null entry is logged and binding stops, so the holder keeps whatever an earlier bind
		// set on it.
		final Contact contact = mItems.get(position);
		if (contact == null) {
			Timber.e("Contact item %d is null!?", position);
			return;
		}

		// Avatar image
		if (contact.getThumbnail().isEmpty()) {
			// With no thumbnail a letter icon is shown: the label text is spaced out, so "AB" is
			// split into "A" and "B" and joined as "A B", and the shape colour is parsed from the
			// label colour string, which Color.parseColor rejects with an exception if malformed.
			// Clearing Glide on the image view cancels any load a reused holder still has pending,
			// so an old photo cannot appear later.
			holder.mAvatarColor.setVisibility(View.VISIBLE);
			holder.mAvatarImage.setVisibility(View.GONE);

			holder.mAvatarColor.setLetter(TextUtils.join(" ", contact.getLabelText().split("")));
			holder.mAvatarColor.setLetterSize(17);
			holder.mAvatarColor.setShapeColor(Color.parseColor(contact.getLabelColor()));
			Glide.with(mContext.get()).clear(holder.mAvatarImage);
		} else {
			// Loads the thumbnail cropped to a circle into the image view, which replaces the
			// letter icon for this row.
			holder.mAvatarColor.setVisibility(View.GONE);
			holder.mAvatarImage.setVisibility(View.VISIBLE);

			((RequestBuilder) Glide.with(mContext.get())
				.load(contact.getThumbnail())
				.circleCrop())
				.into(holder.mAvatarImage);
		}
		// Checkbox
		holder.mCheckedView.setVisibility(View.GONE);

		// Type image
		switch (contact.getType()) {
			// Only the two SIM types get an icon, each with its own drawable; every other type
			// hides it.
			case "simcard":
				holder.mTypeImage.setVisibility(View.VISIBLE);
				holder.mTypeImage.setImageResource(2131231069);
				break;
			case "simcard2":
				holder.mTypeImage.setVisibility(View.VISIBLE);
				holder.mTypeImage.setImageResource(2131231070);
				break;
			default:
				holder.mTypeImage.setVisibility(View.GONE);
				break;
		}

		// Title text
		holder.mTitleView.setText(contact.getTitle());

		// Subtitle text
		if (contact.getSubtitle() == null || contact.getSubtitle().isEmpty()) {
			// The subtitle shows alone when the status message is empty; otherwise a format string
			// combines subtitle first and status message second.
			holder.mSubtitleView.setVisibility(View.GONE);
		} else {
			holder.mSubtitleView.setVisibility(View.VISIBLE);
			if (contact.getStatusMessage().isEmpty()) {
				holder.mSubtitleView.setText(contact.getSubtitle());
			} else {
				holder.mSubtitleView.setText(
					String.format(mContext.get().getString(2132017729),
						contact.getSubtitle(), contact.getStatusMessage())
				);
			}
			if (mPresence) {
				holder.mSubtitleView.setCompoundDrawablesWithIntrinsicBounds(2131230926, 0, 0, 0);
			}
		}

		// Presence state
		if (mPresence) {
			// The presence icon depends on both phone state and presence, so a phone-state change
			// alone can change it.
			int presenceIcon = App.getPresenceIcon(contact.getPhoneState(), contact.getPresence());
			holder.mPresenceImage.setVisibility(View.VISIBLE);
			holder.mPresenceImage.setImageDrawable(
				androidx.core.content.ContextCompat.getDrawable(mContext.get(), presenceIcon)
			);

			// "ringing" and "busy" show a status icon with its own content description and "idle"
			// hides it; any other value leaves the status image as the last bind set it.
			switch (contact.getPhoneState()) {
				case "ringing":
					holder.mStatusImage.setVisibility(View.VISIBLE);
					holder.mStatusImage.setContentDescription(mContext.get().getString(2132017264));
					holder.mStatusImage.setImageDrawable(
						androidx.core.content.ContextCompat.getDrawable(mContext.get(), 2131231053)
					);
					break;
				case "busy":
					holder.mStatusImage.setVisibility(View.VISIBLE);
					holder.mStatusImage.setContentDescription(mContext.get().getString(2132017377));
					holder.mStatusImage.setImageDrawable(
						androidx.core.content.ContextCompat.getDrawable(mContext.get(), 2131231045)
					);
					break;
				case "idle":
					holder.mStatusImage.setVisibility(View.GONE);
					break;
			}
		} else {
			holder.mPresenceImage.setVisibility(View.GONE);
			holder.mStatusImage.setVisibility(View.GONE);
		}

		// The lambda captures the contact bound now, so a reused holder reports the contact of its
		// latest bind.
		if (mListener != null) {
			holder.mItemContact.setOnClickListener(v -> mListener.onContactInteraction(contact));
		}
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setItems(List<Contact> items) {
		// Stores the caller's list itself, so later changes the caller makes to it appear on the
		// next bind.
		this.mItems = items;
		notifyDataSetChanged();
	}

	/**
	 * Looks up each child view once per inflated row so binding does not search the layout again.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		final LinearLayout mItemContact;
		final ImageView mAvatarImage;
		final MaterialLetterIcon mAvatarColor;
		final ImageView mPresenceImage;
		final TextView mTitleView;
		final ImageView mStatusImage;
		final TextView mSubtitleView;
		final ImageView mTypeImage;
		final ImageView mCheckedView;

		ViewHolder(View view) {
			super(view);
			mItemContact = view.findViewById(R.id.itemContact);
			mAvatarColor = view.findViewById(R.id.avatarColor);
			mAvatarImage = view.findViewById(R.id.avatarImage);
			mPresenceImage = view.findViewById(2131361927);
			mTitleView = view.findViewById(R.id.title);
			mStatusImage = view.findViewById(R.id.statusImg);
			mSubtitleView = view.findViewById(R.id.subtitle);
			mTypeImage = view.findViewById(R.id.typeImg);
			mCheckedView = view.findViewById(R.id.check);
		}
	}
}
