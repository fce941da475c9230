/*
 * Adds drag-to-reorder to the presence-enabled contact list for favourites. A drag runs as
 * onRowSelected, then any number of onRowMoved, then onRowClear. Selection saves the row's
 * background, tints it and remembers the dragged contact. Each move reorders the list in place,
 * and clearing restores the row and reports the contact's final position to the listener once.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.fragment.ContactListenerInterface;
import it.brivario.meet.model.Contact;
import it.brivario.meet.utility.ui.ItemMoveCallback;

import java.util.Collections;

import timber.log.Timber;

public final class ContactsFavouriteAdapter extends ContactsAdapter implements ItemMoveCallback.ItemTouchHelperInterface {
	private final int accentColor, backgroundColor;
	private Drawable background;
	private Contact contactSelected;

	public ContactsFavouriteAdapter(Context context, ContactListenerInterface listener) {
		super(context, listener, true);
		accentColor = getAttributeColor(context, 2130968842);
		backgroundColor = getAttributeColor(context, 2130969204);
	}

	/**
	 * Resolves the theme attribute to a colour resource, then reads that colour; if the resource
	 * is not found it logs and returns -1, which as an ARGB int is opaque white.
	 */
	private int getAttributeColor(Context context, int attrColor) {
		int color = -1;
		TypedValue item = new TypedValue();

		context.getTheme().resolveAttribute(attrColor, item, true);
		int id = item.resourceId;
		try {
			color = context.getResources().getColor(id, context.getTheme());
		} catch (Resources.NotFoundException exception) {
			Timber.d("Not found color resource by id: %s", id);
		}
		return color;
	}

	@Override
	public void onRowClear(RecyclerView.ViewHolder viewHolder) {
		// The saved drawable is set after the colour and replaces it; if the row had no
		// background, this leaves it with none.
		viewHolder.itemView.setBackgroundColor(backgroundColor);
		viewHolder.itemView.setBackground(background);

		// Clearing contactSelected after reporting means a second clear without a new selection
		// reports nothing.
		if (mListener != null && contactSelected != null) {
			mListener.onContactMoved(contactSelected, viewHolder.getAbsoluteAdapterPosition());
			contactSelected = null;
		}
	}

	@Override
	public void onRowMoved(int fromPosition, int toPosition) {
		// Adjacent swaps shift the rows in between by one; moving from 1 to 3 swaps (1,2) then
		// (2,3), so the dragged contact lands at 3 and the old 2 and 3 move up to 1 and 2.
		if (fromPosition < toPosition) {
			for (int i = fromPosition; i < toPosition; i++) {
				Collections.swap(mItems, i, i + 1);
			}
		} else {
			for (int i = fromPosition; i > toPosition; i--) {
				Collections.swap(mItems, i, i - 1);
			}
		}
		notifyItemMoved(fromPosition, toPosition);
	}

	@Override
	public void onRowSelected(RecyclerView.ViewHolder viewHolder) {
		background = viewHolder.itemView.getBackground();
		viewHolder.itemView.setBackgroundColor(accentColor);
		// The contact is read at the position the row holds when selected, before any moves, so it
		// is the one dragged.
		contactSelected = mItems.get(viewHolder.getAbsoluteAdapterPosition());
	}
}
