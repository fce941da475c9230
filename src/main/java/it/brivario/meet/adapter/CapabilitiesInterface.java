/*
 * Callback through which a view reports which contact channel was chosen for a destination.
 */
package it.brivario.meet.adapter;

import it.brivario.meet.model.Destination;

public interface CapabilitiesInterface {
    void onEmailClick(Destination destination);

    void onSmsClick(Destination destination);

    void onVideoClick(Destination destination);

    void onAudioClick(Destination destination);
}
