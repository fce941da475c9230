/*
 * Holds the broadcast action strings under the "event.main_activity." prefix; INSTANCE is the only
 * object.
 */
package it.brivario.meet.event;

public final class MainActivity {
    public static final MainActivity INSTANCE = new MainActivity();
    /**
     * ChatsFragment sets this literal string as its onRefreshIntent, so it is sent after each
     * pull-to-refresh there.
     */
    public static final String CHATS_REFRESHED = "event.main_activity.CHATS_REFRESHED";

    /**
     * ChatsFragment sends this after each successful page load and after an incoming message
     * updates a row in place.
     */
    public static final String CHATS_UPDATED = "event.main_activity.CHATS_UPDATED";
    /**
     * ChatsFragment reloads page 1 on receiving this string.
     */
    public static final String CONTACT_GROUPS_UPDATED = "event.main_activity.CONTACT_GROUPS_UPDATED";
    public static final String HISTORY_UPDATED = "event.main_activity.HISTORY_UPDATED";

    public static final String MEETING_UPDATED = "event.main_activity.MEETING_UPDATED";
    public static final String OPEN_CHAT = "event.main_activity.OPEN_CHAT";
    public static final String OPEN_SETTINGS = "event.main_activity.OPEN_SETTINGS";
    public static final String VIEW_CHAT = "event.main_activity.VIEW_CHAT";
    public static final String VIEW_HISTORY = "event.main_activity.VIEW_HISTORY";
    public static final String VIEW_MEETINGS = "event.main_activity.VIEW_MEETINGS";

    private MainActivity() {
    }
}
