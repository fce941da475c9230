/*
 * Receives phone-state updates for contacts. The list default calls the reset method for an empty
 * list; otherwise it forwards each contact, in order, to the single-contact method.
 */
package it.brivario.meet.adapter;

import it.brivario.meet.model.Contact;

import java.util.List;

public interface PhoneStateInterface {
    void onPhoneStateChange(Contact contact);
    void onPhoneStateReset();

    default void onPhoneStateChange(final List<Contact> contacts) {
        if (contacts.size() == 0) {
            onPhoneStateReset();
        } else {
            for(final Contact contact : contacts) {
                onPhoneStateChange(contact);
            }
        }
    }
}
