/*
 * Holds one entry from a websocket message's changes list, built from its untyped Gson map. The
 * constructor keeps the type ("add", "del" or "set") and the keys path, and reduces the value to a
 * single string. The getters turn the change into a Contact update when the first key is
 * busy_users, users_presence or status_messages, and return null otherwise. Each getter uses
 * keys.get(1) as the contact id, so it needs at least two keys once the first key matches.
 */
package it.brivario.meet.model;

import com.google.gson.internal.LinkedTreeMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

import timber.log.Timber;

public class WsChange {
    public static final String ADD = "add";
    public static final String DEL = "del";
    public static final String SET = "set";

    public static final String MESSAGE = "message";
    public static final String STATE = "state";
    public static final String STATUS = "status";
    public static final String STATUS_DETAIL = "status_detail";

    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {}
    private final String type;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Value {}
    private String value;

    private final ArrayList<String> keys;

    WsChange(LinkedTreeMap change) {
        type = (String) change.get("type");
        // Unchecked cast; keys is a path whose first element names the section and whose second is
        // the contact id.
        keys = (ArrayList<String>) change.get("keys");
        // Without a type, value stays null while keys is still kept.
        if (type == null) {
            Timber.e("type is NULL");
            return;
        }
        switch (type) {
            case ADD:
            case DEL:
                LinkedTreeMap changeValue = (LinkedTreeMap) change.get("value");
                // A missing keys list or value map leaves value null.
                if (keys == null || changeValue == null)
                    return;
                Object val = null;
                // For add and del the value is a map, and the first key picks the field: "state"
                // for busy_users, "message" for status_messages, or "status_detail" falling back
                // to "status" for users_presence. Any other first key leaves value null.
                switch (keys.get(0)) {
                    case WsMessage.BUSY_USERS:
                        val = changeValue.get(STATE);
                        break;
                    case WsMessage.STATUS_MESSAGES:
                        val = changeValue.get(MESSAGE);
                        break;
                    case WsMessage.USERS_PRESENCE:
                        val = changeValue.get(STATUS_DETAIL);
                        if (val == null || val.toString().isEmpty())
                            val = changeValue.get(STATUS);
                        break;
                }
                value = val != null ? val.toString() : null;
                break;
            case SET:
                // For set the value is the string itself, and an empty string becomes null like a
                // missing one; a non-string value throws ClassCastException.
                value = (String) change.get("value");
                if (value != null && value.isEmpty())
                    value = null;
                break;
        }
    }

    /**
     * For busy_users, builds a Contact whose phone state is "busy" or "ringing" for add and set,
     * but "idle" for del; any other or null value gives "idle", so a del with "ringing" gives
     * "idle".
     */
    public Contact getPhoneState() {
        if (keys == null)
            return null;
        if (keys.get(0).equals(WsMessage.BUSY_USERS)) {
            Contact contact = new Contact();
            contact.setId(keys.get(1));
            // A switch on a null String throws, so null is mapped to "" and lands in default.
            switch (value != null ? value : "") {
                case "busy":
                    contact.setPhoneState(type.equals(DEL) ? "idle" : "busy");
                    break;
                case "ringing":
                    contact.setPhoneState(type.equals(DEL) ? "idle" : "ringing");
                    break;
                default:
                    contact.setPhoneState("idle");
            }
            return contact;
        }
        return null;
    }

    public String getType() {
        return type;
    }

    /**
     * For users_presence, a del resets presence to "available"; add and set take value, which may
     * be null.
     */
    public Contact getUserPresence() {
        if (keys == null)
            return null;
        if (WsMessage.USERS_PRESENCE.equals(keys.get(0))) {
            // Ignore a change that only clears the status detail
            if (keys.size() == 3 && value == null
                    && WsMessage.STATUS_DETAIL.equals(keys.get(2)))
                return null;
            Contact contact = new Contact();
            contact.setId(keys.get(1));
            contact.setPresence(type.equals(DEL) ? "available" : value);

            return contact;
        }
        return null;
    }

    /**
     * For status_messages, a del clears the message to ""; otherwise it takes value, which may be
     * null.
     */
    public Contact getUserStatus() {
        if (keys == null)
            return null;
        if (WsMessage.STATUS_MESSAGES.equals(keys.get(0))) {
            Contact contact = new Contact();
            contact.setId(keys.get(1));
            contact.setStatusMessage(type.equals(DEL) ? "" : value);

            return contact;
        }
        return null;
    }
}
