/*
 * Binds selected meeting participants with the shared selected-participants adapter and forwards
 * each row tap to the listener as a participant click.
 */
package it.brivario.meet.adapter;

import android.content.Context;

import it.brivario.meet.model.Participant;

public final class MeetingParticipantsSelectedAdapter
        extends AbstractParticipantsSelectedAdapter<Participant> {

    public MeetingParticipantsSelectedAdapter(Context context,
                                              ParticipantsInterface<Participant> pi) {
        super(context, pi);
    }

    @Override
    public void onBindViewHolder(final MeetingParticipantsSelectedAdapter.ViewHolder holder,
                                 int position) {
        super.onBindViewHolder(holder, position);
        final Participant participant = mItems.get(position);

        // With no listener, this bind attaches no click handler of its own, leaving whatever the
        // base bind set.
        if (mListener != null) {
            holder.mView.setOnClickListener(
                    view -> mListener.onParticipantClick(participant));
        }
    }
}
