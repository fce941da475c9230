/*
 * Binds the list of meeting participants already chosen, animating each row in. Every participant
 * except the conference owner can be removed. Removal asks the listener first and plays the exit
 * animation only when the listener reports success.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.view.View;

import it.brivario.meet.model.Participant;

public final class MeetingEditParticipantsSelectedAdapter
        extends AbstractEditParticipantsSelectedAdapter<Participant> {

    public MeetingEditParticipantsSelectedAdapter(Context context,
                                                  EditParticipantsInterface<Participant> epi) {
        super(context, epi);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        final Participant participant = mItems.get(position);

        /* Animate view */
        setAnimationIn(holder.mView, position);

        /* Delete icon for all users except owner of the conference */
        holder.mRemoveView.setVisibility((participant.isOwner())
                ? View.GONE
                : View.VISIBLE);

        // Owner rows get neither the delete icon nor a click handler here, so the owner cannot be
        // removed from this list.
        if (mListener != null && !participant.isOwner()) {
            /* Set click listener to remove participant */
            holder.mView.setOnClickListener(view -> {
                // The boolean result gates the exit animation: a false return leaves the row fully
                // visible.
                if (mListener.onParticipantsRemove(participant)) {
                    setAnimationOut(holder.mView);
                }
            });
        }
    }
}
