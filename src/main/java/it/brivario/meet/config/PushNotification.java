/*
 * Field names and values for push notification payloads, grouped in three nested classes: Data for
 * payload keys, Notification for display and call keys, and Type for the values the "type" key can
 * take.
 */
package it.brivario.meet.config;

public final class PushNotification {
    public static final class Data {
        public static final String TYPE = "type";
        public static final String DATE = "date";
        public static final String STATUS = "status";
        public static final String ACTION = "action";
        public static final String MESSAGE = "message";
        /**
         * Several keys differ from their field names: MESSAGES is "messages_ids", CONTACT is
         * "contact_id" and GROUP is "group_id".
         */
        public static final String MESSAGES = "messages_ids";
        public static final String CONTACT = "contact_id";
        public static final String GROUP = "group_id";
        public static final String ID = "id";

        public static final String SILENT = "silent";
    }

    public static final class Notification {
        public static final String TITLE = "title";
        public static final String BODY = "body";
        public static final String COLOR = "color";
        public static final String ORIGIN = "origin";
        public static final String DEVICE_TYPE = "device_type";
        public static final String TIMESTAMP = "timestamp";
        public static final String CALL_TO_ANSWER = "call_to_answer";
    }

    public static final class Type {
        /**
         * Type.MESSAGE and Data.MESSAGE are both "message", one a kind of notification and the
         * other a key, so the text alone does not say which is meant.
         */
        public static final String MESSAGE = "message";
        public static final String MESSAGE_STATUS_UPDATE = "message_status_update";
        public static final String INVITATION = "invitation";
        public static final String SYSTEM = "system";
        public static final String GROUP = "group";
        public static final String AUDIO_CALL = "audio_call";
        public static final String VIDEO_CALL = "video_call";
        public static final String NOTIFICATIONS_CLEAR = "notifications_clear";
    }
}
