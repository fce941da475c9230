/*
 * Names the contact broadcast actions: one "loaded" action per contact source, plus one for
 * favourite updates. INSTANCE is the only object, since the constructor is private.
 */
package it.brivario.meet.event;

public final class Contacts {
    public static final Contacts INSTANCE = new Contacts();
    public static final String EXTERNAL_LOADED = "event.contacts.EXTERNAL_LOADED";
    public static final String FAVOURITE_LOADED = "event.contacts.FAVOURITE_LOADED";
    public static final String FAVOURITE_UPDATED = "event.contacts.FAVOURITE_UPDATED";
    public static final String INTERNAL_LOADED = "event.contacts.INTERNAL_LOADED";
    public static final String PHONE_LOADED = "event.contacts.PHONE_LOADED";

    private Contacts() {
    }
}
