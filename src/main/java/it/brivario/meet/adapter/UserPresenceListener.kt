/*
 * Keeps the shared list of user presence entries in step with a WebSocket feed and notifies the
 * subclass. A "full" message replaces the list with its presence contacts. A "changes" message is
 * walked twice: first for entries that carry a user presence, then for entries that carry a user
 * status, and both kinds are stored in the same list. Each set or del copies the missing fields
 * from the stored entry onto the incoming one. A presence update keeps the earlier status message
 * and phone state, and a status update keeps the earlier presence. AbstractPresenceAdapter reads
 * this list to replay presence into its rows.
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

abstract class UserPresenceListener : WebSocketAdapter(), UserPresenceInterface {

    companion object {
        @JvmStatic
        var usersPresence: MutableList<Contact> = ArrayList()
    }

    override fun onTextMessage(websocket: WebSocket, message: String) {
        Timber.d("WebSocket message: %s", message)
        val wsMessage = WsMessage(message)

        when (wsMessage.type) {
            "full" -> userPresenceFull(wsMessage.presenceContacts)
            "changes" -> userPresenceChanges(wsMessage.changes)
        }
    }

    override fun onConnectError(websocket: WebSocket?, exception: WebSocketException?) {
        super.onConnectError(websocket, exception)
    }

    private fun userPresenceChanges(changes: List<WsChange>) {
        for (change in changes) {
            // Changes whose user presence is null are skipped in this pass and may still be
            // applied by the status pass below.
            val userPresence = change.userPresence ?: continue
            val gson = Gson()
            Timber.d("UserPresence change: %s", gson.toJson(change))
            // set removes the stored entry with the same id and appends the new one, so an updated
            // contact moves to the end of the list; if none matches, the new one is simply
            // appended. For example, with [A, B], a set for A gives [B, A'], where A' carries A's
            // status message and phone state.
            when (change.type) {
                "add" -> {
                    usersPresence.add(userPresence)
                }

                "set" -> {
                    for (j in usersPresence.indices) {
                        if (usersPresence[j].id == userPresence.id) {
                            userPresence.statusMessage = usersPresence[j].statusMessage
                            userPresence.phoneState = usersPresence[j].phoneState
                            usersPresence.removeAt(j)
                            break
                        }
                    }

                    usersPresence.add(userPresence)
                }

                "del" -> {
                    // del removes the first match but still copies its status message and phone
                    // state onto the incoming object, so the callback receives the full last-known
                    // state of the removed contact.
                    for (j in usersPresence.indices) {
                        if (usersPresence[j].id == userPresence.id) {
                            userPresence.statusMessage = usersPresence[j].statusMessage
                            userPresence.phoneState = usersPresence[j].phoneState
                            usersPresence.removeAt(j)
                            break
                        }
                    }
                }
            }

            // Runs for every change, including an add whose id already exists, which leaves two
            // entries with that id.
            onUserPresenceChange(userPresence)
        }

        // This pass runs after all presence changes. A change that carries both a presence and a
        // status is applied twice: the status entry replaces the one the first pass just stored
        // and takes over its presence and phone state.
        for (change in changes) {
            val userStatus = change.userStatus ?: continue
            val gson = Gson()
            Timber.d("UserStatus change: %s", gson.toJson(change))
            when (change.type) {
                "add" -> {
                    usersPresence.add(userStatus)
                }

                "set" -> {
                    for (i in usersPresence.indices) {
                        if (usersPresence[i].id == userStatus.id) {
                            userStatus.presence = usersPresence[i].presence
                            userStatus.phoneState = usersPresence[i].phoneState
                            usersPresence.removeAt(i)
                            break
                        }
                    }

                    usersPresence.add(userStatus)
                }

                "del" -> {
                    for (i in usersPresence.indices) {
                        if (usersPresence[i].id == userStatus.id) {
                            userStatus.presence = usersPresence[i].presence
                            userStatus.phoneState = usersPresence[i].phoneState
                            usersPresence.removeAt(i)
                            break
                        }
                    }
                }
            }

            onUserPresenceChange(userStatus)
        }
    }

    private fun userPresenceFull(contacts: MutableList<Contact>) {
        // Unlike the phone-state feed, no reset callback runs before the change callback here.
        usersPresence = contacts
        onUserPresenceChange(contacts)
    }
}
