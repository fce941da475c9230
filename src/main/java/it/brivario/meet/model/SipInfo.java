/*
 * Holds the contact from a SIP info JSON reply, found under the key contact_v4.
 */
package it.brivario.meet.model;

import org.parceler.Parcel;

@Parcel
public final class SipInfo {
    @com.google.gson.annotations.SerializedName("contact_v4")
    Contact contact;

    public Contact getContact() {
        return contact;
    }
}
