/*
 * Holds the broadcast actions for a native call being answered, disconnected or done; INSTANCE is
 * the only object.
 */
package it.brivario.meet.event;

public final class NativeCall {
    public static final String ANSWERED = "event.native_call.ANSWERED";

    public static final String DISCONNECTED = "event.native_call.DISCONNECTED";
    public static final String DONE = "event.native_call.DONE";
    public static final NativeCall INSTANCE = new NativeCall();

    private NativeCall() {
    }
}
