/*
 * Receives presence updates for contacts. The list default treats an empty list as a reset;
 * otherwise it forwards each contact, in list order, to the single-contact method.
 */
package it.brivario.meet.adapter;

import it.brivario.meet.model.Contact;

import java.util.List;

public interface UserPresenceInterface {
    void onUserPresenceChange(Contact contact);
    void onUserPresenceReset();

    default void onUserPresenceChange(final List<Contact> contacts) {
        if (contacts.size() == 0) {
            onUserPresenceReset();
        } else {
            for(final Contact contact : contacts) {
                onUserPresenceChange(contact);
            }
        }
    }
}
