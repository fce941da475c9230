/*
 * Names presence broadcasts for phone state and user presence, each with a changed and a reset
 * action; INSTANCE is the only object.
 */
package it.brivario.meet.event;

public final class Presence {
    public static final Presence INSTANCE = new Presence();

    public static final String PHONE_STATE_CHANGED = "event.presence.PHONE_STATE_CHANGED";
    public static final String PHONE_STATE_RESET = "event.presence.PHONE_STATE_RESET";

    public static final String USER_PRESENCE_CHANGED = "event.presence.USER_PRESENCE_CHANGED";
    public static final String USER_PRESENCE_RESET = "event.presence.USER_PRESENCE_RESET";

    private Presence() {
    }
}
