/*
 * Shows contacts without presence icons and gives each row a stable id from its contact's item id,
 * or -1 for a null entry.
 */
package it.brivario.meet.adapter;

import android.content.Context;

import it.brivario.meet.fragment.ContactListenerInterface;

public final class ContactsPhoneAdapter extends ContactsAdapter {

	public ContactsPhoneAdapter(Context context, ContactListenerInterface listener) {
		super(context, listener, false);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position) != null ? mItems.get(position).getItemId() : -1;
	}
}
