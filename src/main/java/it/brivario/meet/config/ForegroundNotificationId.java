/*
 * Fixed notification ids for the call and chat foreground notifications, 666666 and 666667, one
 * apart so they stay distinct.
 */
package it.brivario.meet.config;

public final class ForegroundNotificationId {
    private ForegroundNotificationId() {
        // Empty
    }

    public static final ForegroundNotificationId INSTANCE = new ForegroundNotificationId();

    public static final int CALL = 666666;
    public static final int CHAT = 666667;
}
