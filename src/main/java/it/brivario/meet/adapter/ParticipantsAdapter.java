/*
 * Binds participant rows with the shared participant adapter and forwards each row tap to the
 * listener given at construction.
 */
package it.brivario.meet.adapter;

import android.content.Context;

import it.brivario.meet.model.Participant;

public final class ParticipantsAdapter
        extends AbstractParticipantsAdapter<Participant> {
    /**
     * The listener is kept here because the base constructor takes only a context. When it is
     * null, this class attaches no click handler to the rows.
     */
    private final ParticipantsInterface<Participant> mListener;

    public ParticipantsAdapter(Context context,
                               ParticipantsInterface<Participant> pi) {
        super(context);
        mListener = pi;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Participant participant = mItems.get(position);

        if (mListener != null) {
            holder.mView.setOnClickListener(view -> mListener.onParticipantClick(participant));
        }
    }
}
