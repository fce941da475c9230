/*
 * Single no-argument hook that ChatManager uses to chain queued message sends.
 */
package it.brivario.meet.utility;

public interface CallbackInterface {

    void execute();
}
