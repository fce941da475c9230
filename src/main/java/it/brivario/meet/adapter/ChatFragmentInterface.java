/*
 * Callback through which a chat list reports chat items being selected or deselected, along with
 * their views, and taps on contacts, groups and chats.
 */
package it.brivario.meet.adapter;

import android.view.View;

import it.brivario.meet.model.ContactGroup;

public interface ChatFragmentInterface {
    void onChatSelect(ContactGroup chatItem, View view);

    void onChatDeselect(ContactGroup chatItem, View view);

    void onContactInteraction(ContactGroup item);

    void onGroupInteraction(ContactGroup group);

    void onChatInteraction(ContactGroup chat, View view);
}
