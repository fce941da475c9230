/*
 * Parses one websocket JSON text into its type, an untyped status map and a list of WsChange
 * entries. All parsing happens in the constructor. getBusyContacts and getPresenceContacts build
 * new Contact lists from the full snapshot in status, one per contact id, while getChanges returns
 * the internal list of changes for the caller to apply through the WsChange getters.
 */
package it.brivario.meet.model;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WsMessage {
    public static final String BUSY_USERS = "busy_users";
    public static final String STATUS_MESSAGES = "status_messages";
    public static final String USERS_PRESENCE = "users_presence";

    public static final String FULL = "full";

    public static final String CHANGES = "changes";
    public static final String STATUS_DETAIL = "status_detail";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    private final String type;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {}
    /**
     * Keyed by section name (busy_users, users_presence, status_messages), each mapping a contact
     * id to that contact's own map.
     */
    private final LinkedTreeMap status;

    private final List<WsChange> changes = new ArrayList<>();

    public WsMessage(String message) {
        // The JSON is parsed untyped. Nested objects are then cast to LinkedTreeMap and lists to ArrayList,
        // so any other shape throws ClassCastException.
        final Map json = new Gson().fromJson(message, HashMap.class);

        type = (String) json.get("type");
        status = (LinkedTreeMap) json.get("status");
        // Each element becomes a WsChange; a missing or empty changes array leaves the list empty.
        final ArrayList changesObj = (ArrayList) json.get(WsMessage.CHANGES);
        if (changesObj != null && changesObj.size() > 0) {
            for (LinkedTreeMap change : (ArrayList<LinkedTreeMap>) changesObj) {
                changes.add(new WsChange(change));
            }
        }
    }

    /**
     * Gives one Contact per busy_users entry with a non-null value, taking its phone state from
     * "state" or null when absent; it is empty when status or the section is missing.
     */
    public List<Contact> getBusyContacts() {
        List<Contact> contacts = new ArrayList<>();
        if (status != null && status.containsKey(BUSY_USERS)) {
            Map map = (Map) status.get(BUSY_USERS);
            Set setUser = (map != null) ? map.keySet() : null;
            if (setUser != null) {
                for (Object contactId : setUser.toArray()) {
                    Object contact = map.get(contactId);
                    if (contact != null) {
                        Object phoneState = ((Map) contact).get(WsChange.STATE);
                        Contact contactUser = new Contact();
                        contactUser.setId(contactId.toString());
                        contactUser.setPhoneState(phoneState != null ? phoneState.toString() : null);
                        contacts.add(contactUser);
                    }
                }
            }
        }

        return contacts;
    }

    public List<WsChange> getChanges() {
        return changes;
    }

    /**
     * Works in two passes, presence first and then status messages, merging the second into the
     * first by contact id.
     */
    public List<Contact> getPresenceContacts() {
        List<Contact> contacts = new ArrayList<>();
        if (status != null && status.containsKey(USERS_PRESENCE)) {
            Map map = (Map) status.get(USERS_PRESENCE);
            Set setUser = (map != null) ? map.keySet() : null;
            if (setUser != null) {
                for (Object contactId : setUser.toArray()) {
                    Object contact = map.get(contactId);
                    if (contact != null) {
                        Object presence = ((Map) contact).get(WsChange.STATUS);
                        Contact contactUser = new Contact();
                        contactUser.setId(contactId.toString());
                        // Reads "status" only, not "status_detail" as WsChange does, and a missing
                        // status becomes "available".
                        contactUser.setPresence(presence != null
                                ? presence.toString() : "available");
                        contacts.add(contactUser);
                    }
                }
            }
        }

        if (status != null && status.containsKey(STATUS_MESSAGES)) {
            Map map = (Map) status.get(STATUS_MESSAGES);
            Set setUser = (map != null) ? map.keySet() : null;
            if (setUser != null) {
                for (Object contactId : setUser.toArray()) {
                    Object contact = map.get(contactId);
                    if (contact != null) {
                        Object message = ((Map) contact).get(WsChange.MESSAGE);
                        Contact contactUser = new Contact();
                        contactUser.setId(contactId.toString());
                        contactUser.setStatusMessage(message != null ? message.toString() : null);
                        // When an id has both entries, its presence Contact is removed and its
                        // presence copied onto the status Contact, so each id appears once; for
                        // example presence {u1: busy} plus message {u1: hi} yields one u1 with
                        // busy and hi, moved to the end of the list.
                        for (int i = 0; i < contacts.size(); i++) {
                            if (contactUser.getId() != null
                                    && contactUser.getId().equals(contacts.get(i).getId())) {
                                contactUser.setPresence(contacts.get(i).getPresence());
                                contacts.remove(contacts.get(i));
                                // Stops after the first match, so removing from the list being
                                // scanned never shifts a later index.
                                break;
                            }
                        }
                        contacts.add(contactUser);
                    }
                }
            }
        }

        return contacts;
    }

    public String getType() {
        return type;
    }
}
