/*
 * Reads one page of phone contacts matching a search on the IO dispatcher, then updates the
 * fragment on the main thread. Page 1 replaces the list, and any other page is appended. The
 * loader is hidden and onItemsLoadComplete is called whether the read succeeds or throws.
 */
package it.brivario.meet.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Load contacts page of contacts phone "extra" data.
 *
 */
class ContactPhoneLoader(fragment: ContactPhoneFragment, page: Int = 0, search: String) {

    init {
        fragment.showLoader()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val data = fragment.readContacts(page, search)
                withContext(Dispatchers.Main) {
                    try {
                        // The default page 0 is not 1, so a loader built without a page appends
                        // rather than replaces.
                        if (page == 1) {
                            fragment.setItems(data)
                        } else {
                            fragment.addItems(data)
                        }
                        fragment.hideLoader()
                        fragment.onItemsLoadComplete()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    fragment.hideLoader()
                    fragment.onItemsLoadComplete()
                }
            }
        }
    }
}
