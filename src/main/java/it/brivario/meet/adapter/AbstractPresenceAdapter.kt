/*
 * Base for list adapters that show contacts' presence and phone state, whose reset and change
 * callbacks subclasses implement. onItemsLoadComplete returns at once when the adapter has no
 * items. Otherwise it replays the shared presence list from UserPresenceListener. For each entry
 * it merges in the matching entry from PhoneStateListener's shared phone-state list, then passes
 * the result to onPresenceLoaded.
 */
package it.brivario.meet.adapter

import androidx.recyclerview.widget.RecyclerView
import it.brivario.meet.model.Contact
import java.util.ConcurrentModificationException
import timber.log.Timber

abstract class AbstractPresenceAdapter<T : RecyclerView.ViewHolder?> : RecyclerView.Adapter<T>() {

    abstract fun onUserPresenceReset()

    abstract fun onUserPresenceChange(contact: Contact)

    abstract fun onPhoneStateReset()

    abstract fun onPhoneStateChange(contact: Contact)

    abstract fun onPresenceLoaded(contact: Contact)

    fun onItemsLoadComplete() {
        if (itemCount == 0) {
            Timber.d("Skip presence update due to no items for this adapter")
            return
        }

        // Both lists are shared static lists that the WebSocket listeners replace or edit, so they
        // may change while being iterated. Those exceptions are printed and the rest of the pass
        // is skipped.
        try {
            for (newUserPresence in UserPresenceListener.usersPresence) {
                val phoneStateContact = getContactFromPhoneState(newUserPresence)

                if (phoneStateContact != null) {
                    // A matched phone-state entry is taken out of the shared phone-state list and
                    // receives the presence and status message. The contact passed on therefore
                    // carries both kinds of state.
                    PhoneStateListener.phonesState.remove(phoneStateContact)
                    phoneStateContact.presence = newUserPresence.presence
                    phoneStateContact.statusMessage = newUserPresence.statusMessage
                    onPresenceLoaded(phoneStateContact)
                } else {
                    onPresenceLoaded(newUserPresence)
                }
            }
        } catch (exception: ConcurrentModificationException) {
            exception.printStackTrace()
        } catch (exception: ArrayIndexOutOfBoundsException) {
            exception.printStackTrace()
        }
    }

    private fun getContactFromPhoneState(newUserPresence: Contact?): Contact? {
        // Matching is by id only. A null presence or a null id returns null, and the first phone
        // state with the same id wins.
        val alfrescoId = newUserPresence?.id ?: return null

        for (newPhoneState in PhoneStateListener.phonesState) {
            if (newPhoneState?.id != null && newPhoneState.id == alfrescoId) {
                return newPhoneState
            }
        }

        return null
    }
}
