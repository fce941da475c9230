/*
 * Adds add and remove callbacks to the participant callbacks; remove reports whether the
 * participant was removed.
 */
package it.brivario.meet.adapter;

public interface EditParticipantsInterface<T> extends ParticipantsInterface<T> {
	void onParticipantsAdd(T item);

	boolean onParticipantsRemove(T item);
}
