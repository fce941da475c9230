/*
 * Shows the selected participants while a group is edited, with an entry animation per row. The
 * row for the current user's contact shows the owner marker and cannot be removed. Other rows show
 * a remove icon and, on tap, ask the listener to remove the participant, animating the row out
 * only if the listener returns true.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.view.View;

import it.brivario.meet.model.Contact;
import it.brivario.meet.model.User;

public final class GroupEditParticipantsSelectedAdapter extends AbstractEditParticipantsSelectedAdapter<Contact> {
	/**
	 * Static, so every instance of this adapter uses the user passed to the most recently
	 * constructed one.
	 */
	private static User mUser;

	public GroupEditParticipantsSelectedAdapter(Context context, User user, EditParticipantsInterface<Contact> listener) {
		super(context, listener);
		mUser = user;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		setAnimationIn(holder.mView, position);

		final Contact item = mItems.get(position);
		// The user's contact id must not be null here, since equals is called on it.
		if (mUser.getContactId().equals(item.getId())) {
			holder.mOwnerView.setVisibility(View.VISIBLE);
			holder.mRemoveView.setVisibility(View.GONE);
		} else {
			holder.mOwnerView.setVisibility(View.GONE);
			holder.mRemoveView.setVisibility(View.VISIBLE);

			if (mListener != null) {
				holder.mView.setOnClickListener(v -> {
					if (mListener.onParticipantsRemove(item)) {
						setAnimationOut(holder.mView);
					}
				});
			}
		}
	}
}
