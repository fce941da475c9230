/*
 * Contact picker for chats. Contacts without chat are faded and show a dialog when tapped. Other
 * contacts are added or removed through the listener.
 */
package it.brivario.meet.adapter;

import android.app.AlertDialog;
import android.content.Context;

import it.brivario.meet.model.Contact;

public final class ChatEditParticipantsAdapter extends AbstractEditParticipantsAdapter<Contact> {

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Contact c = mItems.get(position);
        holder.mView.setAlpha(c.hasChat() ? 1.0f : 0.5f);
        // Without a listener, rows only get the fade; no click handler is set.
        if (mListener == null)
            return;
        if (!c.hasChat()) {
            holder.mView.setOnClickListener(view -> new AlertDialog.Builder(view.getContext())
                    .setTitle(2132017679)
                    .setIcon(2131231004)
                    .setMessage(2132017347)
                    .setPositiveButton(android.R.string.ok, null)
                    .show());
        } else if (isItemSelected(c)) {
            holder.mView.setOnClickListener(view -> mListener.onParticipantsRemove(c));
        } else {
            holder.mView.setOnClickListener(view -> mListener.onParticipantsAdd(c));
        }
    }

    public ChatEditParticipantsAdapter(Context context, EditParticipantsInterface<Contact> listener) {
        super(context, listener);
    }
}
