/*
 * Lists the device's phone contacts one page at a time, after a runtime permission check. A load
 * request first disables the loader. It asks for the contacts permission through a dialog when
 * needed, then re-enables the loader and builds a ContactPhoneLoader for the page and search text.
 * readContacts queries the contacts provider for one page of contact ids, turns each id into a
 * Contact, then recounts every matching contact to update totalResults and totalPages and
 * broadcasts event.contacts.PHONE_LOADED. setItems and addItems reach the adapter only after
 * onCreateView has created it.
 */
package it.brivario.meet.fragment;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.brivario.meet.R;
import it.brivario.meet.adapter.ContactsPhoneAdapter;
import it.brivario.meet.model.Contact;
import it.brivario.meet.utility.CacheManager;
import it.brivario.meet.utility.CallbackInterface;
import it.brivario.meet.utility.ContactPhoneManager;
import it.brivario.meet.utility.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public final class ContactPhoneFragment extends AbstractContactFragment {

	/**
	 * Rows per page, used both for the LIMIT/OFFSET of each query and for dividing the total count
	 * into pages.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * Keeps only contacts with a non-null, non-empty display name and at least one phone number;
	 * readContacts may add a LIKE clause on the name.
	 */
	private static final String SELECTION_CONTACTS = "display_name NOT NULL AND " +
			"display_name <> '' AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " > 0";
	private static final String SORT_ORDER = "display_name COLLATE LOCALIZED ASC";
	private static final Uri URI_CONTACT = ContactsContract.Data.CONTENT_URI;
	private static final Uri URI_CONTACTS = ContactsContract.Contacts.CONTENT_URI;
	private static final String[] PROJECTION_CONTACTS = new String[] {
		ContactsContract.Contacts._ID
	};
	private ContactsPhoneAdapter adapter;


	@Override
	public void loadItems(int page) {
		// Without a search manager the query is empty, which readContacts treats as no search.
		if (searchManager == null) {
			loadItems(page, "");
		} else {
			loadItems(page, searchManager.getSearchText());
		}
	}

	public void loadItems(int page, String searchQuery) {
		checkPermissions(() -> new ContactPhoneLoader(this, page, searchQuery));
	}

	/**
	 * The callback runs only once the permission path reaches enableLoader, either at once or
	 * inside the completion given to checkForPhoneContactsCalls.
	 */
	private void checkPermissions(CallbackInterface callback) {
		disableLoader();

		PermissionsManager permissions = new PermissionsManager(getActivity());

		if (permissions.shouldCheckPhoneContactsCalls()) {
			// The dialog cannot be cancelled, so OK is the only way out, and it starts the
			// permission request.
			new AlertDialog.Builder(getContext())
					.setCancelable(false)
					.setIcon(R.drawable.ic_warning_black_24dp)
					.setTitle(R.string.permission_dialog_title_contacts)
					.setMessage(R.string.permission_dialog_info)
					.setPositiveButton(android.R.string.ok, (dialogInterface, i) ->
							permissions.checkForPhoneContactsCalls(() -> {
								enableLoader();
								callback.execute();
							}))
					.show();
		} else {
			enableLoader();
			callback.execute();
		}
	}

	/**
	 * Counts distinct contacts over the Data table, which has one row per data item. For example,
	 * contact ids 7,7,9,9,9,12 give results = 3.
	 */
	private void setTotalPages(String selection, String[] args) {
		Context context = getActivity();
		if (context == null) {
			Timber.d("The fragment activity is null!");
			return;
		}

		ContentResolver contentResolver = context.getContentResolver();

		int results = 0;

		Cursor cursor = null;
		try {
			cursor = contentResolver.query(URI_CONTACT,
					new String[]{ ContactsContract.Data.CONTACT_ID },
					selection, args, SORT_ORDER);

			if (cursor != null && cursor.moveToFirst()) {
				long contactId = 0;
				do {
					// Math.max falls back to column 0 when the index is -1; the projection has
					// only CONTACT_ID, so column 0 is that column anyway.
					long tmpId = cursor.getLong(Math.max(cursor.getColumnIndex(
							ContactsContract.Data.CONTACT_ID), 0));

					// Data rows of the same contact are adjacent, so count each id change
					if (tmpId != contactId) {
						contactId = tmpId;
						results++;
					}
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			try {
				if (cursor != null) cursor.close();
			} catch (Exception ex) {
				Timber.e(ex);
			}
		}

		// If the query throws, the rows counted so far are kept as the total.
		totalResults = results;

		if (totalResults > 0) {
			// For example, 120 contacts give ceil(120/50) = 3 pages and 50 give 1; zero results
			// give 0 pages.
			totalPages = (int)Math.ceil((double)totalResults / (double)PAGE_SIZE);
		} else {
			totalPages = 0;
		}

		// Sent every time the count finishes, even when the query failed or found nothing.
		broadcastManager.sendBroadcast(new Intent("event.contacts.PHONE_LOADED"));
	}


	public void addItems(List<Contact> items) {
		if (adapter != null)
			adapter.addItems(items);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		adapter = new ContactsPhoneAdapter(context, mListener);
		adapter.setHasStableIds(true);
		setAdapter(adapter);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reloads from page 1 only when CacheManager reports cacheTime expired against 300.
		if (CacheManager.isExpired(cacheTime, 300))
			loadItems(1);
	}

	/**
	 * Reads contacts from user device
	 */
	ArrayList<Contact> readContacts(int page, String searchQuery) {
		// Returns an empty list without touching the totals when the fragment has no activity.
		ArrayList<Contact> contacts = new ArrayList<>();

		if (getActivity() == null) {
			Timber.d("The fragment activity is null!");
			return contacts;
		}

		ContentResolver contentResolver = getActivity().getContentResolver();

		String selection = SELECTION_CONTACTS;
		String[] selectionArgs = null;
		// A query that is only whitespace counts as no search, but a real search matches the
		// untrimmed text, e.g. "ann" becomes "%ann%".
		boolean search = !searchQuery.trim().isEmpty();
		if (search) {
			selection += " AND " + ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";
			selectionArgs = new String[] { "%" + searchQuery + "%" };
		}

		// The provider's sort order carries the paging. Page 3 gives LIMIT 50 OFFSET 100, and page
		// 1 gives OFFSET 0.
		String sortOrder = SORT_ORDER + " LIMIT " + PAGE_SIZE + " OFFSET " + (PAGE_SIZE * (page - 1));

		ContactPhoneManager phoneManager = new ContactPhoneManager(getActivity());

		Cursor cursor = null;
		try {
			cursor = contentResolver.query(URI_CONTACTS, PROJECTION_CONTACTS,
					selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					String id = cursor.getString(Math.max(cursor.getColumnIndex(ContactsContract.Contacts._ID), 0));
					// Each id costs one more getContact lookup, so a full page makes 50 of them.
					contacts.add(phoneManager.getContact(id));
				} while (cursor.moveToNext());
			}
		} catch (Exception ex) {
			Timber.e(ex);
		} finally {
			try {
				if (cursor != null) cursor.close();
			} catch (Exception ex) {
				Timber.e(ex);
			}
		}

		// Only the first page resets currentPage; later pages leave it to the caller.
		if (page == 1)
			currentPage = 1;

		// The recount reuses the same selection and args, so the page count matches the filtered
		// list. It runs on every page load.
		setTotalPages(selection, selectionArgs);

		return contacts;
	}

	public void setItems(List<Contact> items) {
		if (adapter != null)
			adapter.setItems(items);
	}
}
