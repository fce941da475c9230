/*
 * Callback that a participant list calls with the tapped item of type T.
 */
package it.brivario.meet.adapter;

public interface ParticipantsInterface<T> {
    void onParticipantClick(T item);
}
