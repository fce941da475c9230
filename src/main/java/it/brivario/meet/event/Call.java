/*
 * Holds the call FINISH_ACTIVITY broadcast action; INSTANCE is its only object.
 */
package it.brivario.meet.event;

public final class Call {
    public static final String FINISH_ACTIVITY = "event.call.FINISH_ACTIVITY";
    public static final Call INSTANCE = new Call();

    private Call() {
    }
}
