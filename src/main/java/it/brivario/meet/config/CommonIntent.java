/*
 * String keys for message updates, notification ids and group ids; INTENT_GROUP_ID holds
 * "group_id", the same text as PushNotification.Data.GROUP.
 */
package it.brivario.meet.config;

public final class CommonIntent {
    private CommonIntent() {
        // Empty
    }

    public static final CommonIntent INSTANCE = new CommonIntent();

    public static final String INTENT_MESSAGES_UPDATE = "messages_update";
    public static final String INTENT_NOTIFICATION_ID = "notification_id";
    public static final String INTENT_GROUP_ID = "group_id";
}
