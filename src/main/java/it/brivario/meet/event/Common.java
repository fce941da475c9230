/*
 * Holds the LOGOUT broadcast action; INSTANCE is the only object.
 */
package it.brivario.meet.event;

public final class Common {
    public static final Common INSTANCE = new Common();
    public static final String LOGOUT = "event.common.LOGOUT";

    private Common() {
    }
}
