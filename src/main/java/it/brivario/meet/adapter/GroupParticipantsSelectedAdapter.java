/*
 * Shows the selected participants of a group, marking the row whose contact id matches the
 * owner's. Taps are passed to the listener when one is set.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.view.View;

import it.brivario.meet.model.Contact;

public final class GroupParticipantsSelectedAdapter extends AbstractParticipantsSelectedAdapter<Contact> {
	/**
	 * Static, so every instance of this adapter uses the owner passed to the most recently
	 * constructed one.
	 */
	private static Contact mOwner;

	public GroupParticipantsSelectedAdapter(Context context, Contact owner, ParticipantsInterface<Contact> listener) {
		super(context, listener);
		mOwner = owner;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);

		final Contact item = mItems.get(position);
		// A null owner or owner id hides the marker on every row instead of failing.
		if (mOwner != null && mOwner.getId() != null && mOwner.getId().equals(item.getId())) {
			holder.mOwnerView.setVisibility(View.VISIBLE);
		} else {
			holder.mOwnerView.setVisibility(View.GONE);
		}
		if (mListener != null) {
			holder.mView.setOnClickListener(v -> mListener.onParticipantClick(item));
		}
	}
}
