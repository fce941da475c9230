/*
 * Binds contact rows for the meeting participant editor on top of the shared edit adapter.
 * Contacts without video are dimmed to half opacity and only open an informational dialog when
 * tapped. Contacts with video add or remove themselves through the listener, and which action a
 * row gets depends on its selection state when it is bound.
 */
package it.brivario.meet.adapter;

import android.app.AlertDialog;
import android.content.Context;

import it.brivario.meet.R;
import it.brivario.meet.model.Contact;

public final class MeetingEditParticipantsAdapter
        extends AbstractEditParticipantsAdapter<Contact> {

    public MeetingEditParticipantsAdapter(Context context, EditParticipantsInterface<Contact> epi) {
        super(context, epi);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        final Contact contact = mItems.get(position);

        /* Default behavior for all users */
        holder.mView.setAlpha((contact.hasVideo()) ? 1.0f : 0.5f);

        // The click action is fixed during bind, so a row must be rebound after its selection
        // changes; otherwise a second tap repeats the old add or remove.
        if (!contact.hasVideo()) {
            /* Users without video */
            holder.mView.setOnClickListener(view -> {
                // The dialog's only button has a null handler, so it just closes. This path runs
                // even when mListener is null.
                new AlertDialog.Builder(view.getContext())
                        .setTitle(R.string.add_contact)
                        .setIcon(R.drawable.general_person)
                        .setMessage(R.string.msg_no_meeting_video_license)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            });
        } else if (mListener != null) {
            /* Users with video */
            if (isItemSelected(contact)) {
                /* Remove participant if selected */
                holder.mView.setOnClickListener(
                        view -> mListener.onParticipantsRemove(contact));
            } else {
                /* Add participant if not selected */
                holder.mView.setOnClickListener(
                        view -> mListener.onParticipantsAdd(contact));
            }
        }
    }
}
