/*
 * Callbacks for a contact being interacted with or moved to an index.
 */
package it.brivario.meet.fragment;

import it.brivario.meet.model.Contact;

public interface ContactListenerInterface {

    void onContactInteraction(Contact contact);

    void onContactMoved(Contact contact, int index);
}
