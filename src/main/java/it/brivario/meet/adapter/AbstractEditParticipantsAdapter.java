/*
 * Lists contacts and marks each one whose id matches an entry in a separate selection list of
 * participant objects. The selection methods change that list, then use getPosition to notify only
 * the row of the contact with the same id. A selected id that is not in the list of contacts
 * triggers no notification. Null ids never match, so contacts without an id are never marked.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.view.View;

import it.brivario.meet.model.Contact;
import it.brivario.meet.model.ParticipantInterface;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractEditParticipantsAdapter<S extends ParticipantInterface> extends AbstractParticipantsAdapter<Contact> {

    final EditParticipantsInterface<Contact> mListener;
    private List<S> mSelectedItems;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Contact c = mItems.get(position);
        holder.mCheckedView.setVisibility(isItemSelected(c) ? View.VISIBLE : View.GONE);
    }

    AbstractEditParticipantsAdapter(Context context, EditParticipantsInterface<Contact> listener) {
        super(context);
        mListener = listener;
        mSelectedItems = new ArrayList<>();
    }

    /**
     * Linear scan by id. Returns -1 when pi has no id or no listed contact has that id.
     */
    private int getPosition(S pi) {
        for (int i = 0; i < mItems.size(); i++) {
            if (pi.getId() != null && pi.getId().equals(mItems.get(i).getId()))
                return i;
        }
        return -1;
    }

    /**
     * Duplicates are not checked, so the same id can be added twice.
     */
    public void addSelectedItem(S pi) {
        mSelectedItems.add(pi);
        int pos = getPosition(pi);
        if (pos >= 0)
            notifyItemChanged(pos);
    }

    boolean isItemSelected(Contact c) {
        boolean isSelected = false;
        for (S pi : mSelectedItems) {
            if (c.getId() != null && c.getId().equals(pi.getId())) {
                isSelected = true;
                break;
            }
        }
        return isSelected;
    }

    /**
     * Removes only the first selection entry with a matching id.
     */
    public void removeSelectedItem(S pi) {
        if (pi.getId() == null)
            return;
        for (int i = 0; i < mSelectedItems.size(); i++) {
            if (pi.getId().equals(mSelectedItems.get(i).getId())) {
                mSelectedItems.remove(mSelectedItems.get(i));
                break;
            }
        }
        int pos = getPosition(pi);
        if (pos >= 0)
            notifyItemChanged(pos);
    }

    /**
     * Copies the given list, so later changes by the caller don't alter the selection. Only rows
     * of the new selection are notified.
     */
    public void setSelectedItems(List<S> selectedItems) {
        mSelectedItems = new ArrayList<>();
        mSelectedItems.addAll(selectedItems);
        for (S pi : mSelectedItems) {
            int pos = getPosition(pi);
            if (pos >= 0)
                notifyItemChanged(pos);
        }
    }
}
