/*
 * Keeps the shared list of busy contacts in step with a WebSocket feed and tells the subclass
 * about each change. Each text message is parsed into a WsMessage. A "full" message replaces the
 * whole list with its busy contacts, while a "changes" message applies add, set and del entries
 * one by one. The list lives in the companion object, so every listener instance and
 * AbstractPresenceAdapter share it.
 */
package it.brivario.meet.adapter

import com.neovisionaries.ws.client.WebSocketAdapter
import com.google.gson.Gson
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketException
import it.brivario.meet.model.Contact
import it.brivario.meet.model.WsChange
import it.brivario.meet.model.WsMessage
import timber.log.Timber

abstract class PhoneStateListener : WebSocketAdapter(), PhoneStateInterface {

    companion object {
        @JvmStatic
        var phonesState: MutableList<Contact> = ArrayList()
    }

    override fun onTextMessage(websocket: WebSocket, message: String) {
        Timber.d("WebSocket message: %s", message)
        val wsMessage = WsMessage(message)

        // Messages of any other type are ignored.
        when (wsMessage.type) {
            "full" -> phoneStateFull(wsMessage.busyContacts)
            "changes" -> phoneStateChanges(wsMessage.changes)
        }
    }

    override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
        super.onConnectError(websocket, exception)
    }

    private fun phoneStateChanges(changes: List<WsChange>) {
        for (change in changes) {
            // Changes without a phone state are skipped. For the others, a Gson instance
            // serializes the change for the debug log.
            val phoneState = change.phoneState ?: continue
            val gson = Gson()
            Timber.d("PhoneState change: %s", gson.toJson(change))
            // add appends even when the id is already present. set replaces only the first entry
            // with the same id and adds nothing when none matches. del removes only the first
            // match. The subclass is notified in every case, including an unknown change type.
            when (change.type) {
                "add" -> {
                    phonesState.add(phoneState)
                }

                "set" -> {
                    for (i in phonesState.indices) {
                        if (phonesState[i]?.id == phoneState.id) {
                            phonesState[i] = phoneState
                            break
                        }
                    }
                }

                "del" -> {
                    for (i in phonesState.indices) {
                        if (phonesState[i]?.id == phoneState.id) {
                            phonesState.removeAt(i)
                            break
                        }
                    }
                }
            }

            onPhoneStateChange(phoneState)
        }
    }

    private fun phoneStateFull(contacts: MutableList<Contact>) {
        // The list object from the message becomes the shared list itself, so any reference to the
        // previous list no longer sees updates.
        phonesState = contacts
        // Contacts missing from the snapshot are no longer busy.
        onPhoneStateReset()
        // Reset runs before this change callback, so the subclass can clear old state before
        // applying the snapshot.
        onPhoneStateChange(phonesState)
    }
}
