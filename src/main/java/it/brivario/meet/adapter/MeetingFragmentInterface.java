/*
 * Callbacks a meeting screen implements to react to taps on an invitation, on its calendar, share
 * and participants actions, and on a contact. The participants callback also receives the tapped
 * view.
 */
package it.brivario.meet.adapter;

import android.view.View;

import it.brivario.meet.model.Contact;
import it.brivario.meet.model.Invitation;
import it.brivario.meet.model.Participant;

import java.util.List;

public interface MeetingFragmentInterface {
    void onInvitationsInteraction(Invitation invitation);
    void onInvitationsCalendarInteraction(Invitation invitation);
    void onInvitationsShareInteraction(Invitation invitation);
    void onInvitationsParticipantsInteraction(
            List<Participant> participants, View view);
    void onContactInteraction(Contact contact);
}
