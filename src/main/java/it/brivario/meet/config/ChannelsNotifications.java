/*
 * Notification channel ids as strings, and notification id numbers given partly as ranges between
 * a MIN and a MAX and partly as single fixed ids; the class has no private constructor.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ChannelsNotifications {
    /**
     * Channel ids run call 10001 to 10003, chat 10004 to 10006 and invitation 10007 to 10009, each
     * in silent, vibrate and normal order.
     */
    public static final String CALL_SILENT = "10001";
    public static final String CALL_VIBRATE = "10002";
    public static final String CALL_NORMAL = "10003";

    public static final String INVITATION_SILENT = "10007";
    public static final String INVITATION_VIBRATE = "10008";
    public static final String INVITATION_NORMAL = "10009";

    public static final String CHAT_SILENT = "10004";
    public static final String CHAT_VIBRATE = "10005";
    public static final String CHAT_NORMAL = "10006";

    /**
     * Ranges and single ids do not overlap: missed calls 1 to 100000, recalls 100001 to 200001
     * (100001 values), fixed ids 200002 to 200004 and 300000, and messages from 400000 up to
     * Integer.MAX_VALUE.
     */
    public static final int CALL_MISSED_MIN = 1;
    public static final int CALL_MISSED_MAX = 100000;
    public static final int CALL_MISSED_RECALL_MIN = 100001;
    public static final int CALL_MISSED_RECALL_MAX = 200001;
    public static final int CALL_ONGOING = 200002;
    public static final int CALL_STOP = 200003;
    public static final int CALL_VIEW = 200004;
    public static final int CHAT_VIEW = 300000;
    public static final int MESSAGE_MIN = 400000;
    public static final int MESSAGE_MAX = Integer.MAX_VALUE;

    @Retention(RetentionPolicy.SOURCE)
    public @interface Id {
    }
}
