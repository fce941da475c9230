/*
 * String names for stored settings and state, covering the user and token, call handling,
 * ringtones, theme, the ignore-calls schedule, last selected tabs and account ids; unlike most
 * classes here it has no private constructor.
 */
package it.brivario.meet.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Preference {
    public static final String USER = "user";
    /**
     * The stored name is "token", not "jwt", so look it up by the constant and not by the field
     * name.
     */
    public static final String JWT = "token";
    public static final String LAST_APP_VERSION = "last_app_version";
    public static final String LATEST_REGISTRATION_ID_REFRESH = "latest_registration_id_refresh";
    public static final String CONNECTION_SERVICE_MANAGEMENT = "connection_service_management";
    public static final String ACCEPT_INCOMING_CALL_ON_GSM = "accept_incoming_call_on_gsm";
    public static final String SPEECH_RECOGNITION = "speech_recognition";
    public static final String DARK_THEME = "dark_theme";
    public static final String CHAT_SENT_SOUND = "chat_sent_sound";
    public static final String RINGTONE = "ringtone";
    public static final String RINGTONE_INTERNAL = "ringtone_internal";
    public static final String AUTO_ANSWER_DELAY = "auto_answer_delay";
    public static final String INCOMING_CALL_ORIENTATION = "incoming_call_orientation";
    public static final String WIFI_ONLY = "wifi_only";
    /**
     * These four names share the ignore_calls prefix and differ only in their suffix, so each must
     * stay a distinct string.
     */
    public static final String IGNORE_CALLS_UNTIL = "ignore_calls_until";
    public static final String IGNORE_CALLS_UNTIL_TIME = "ignore_calls_until_time";
    public static final String IGNORE_CALLS_PERIODIC = "ignore_calls_periodic";
    public static final String IGNORE_CALLS_UNTIL_DEACTIVATED = "ignore_calls_until_deactivated";
    public static final String LATEST_MAIN_TAB_SELECTED = "latest_main_tab_selected";
    public static final String LATEST_CONTACTS_TAB_SELECTED = "latest_contacts_tab_selected";
    public static final String SIP_CONFIG = "sip_config";
    public static final String PASSWORD_CHANGE = "password_change";
    /**
     * SERVER_NAME is stored under "url_api", so the key and the field name differ.
     */
    public static final String SERVER_NAME = "url_api";
    public static final String LATEST_CRASH_DATE = "latest_crash_date";
    public static final String AUDIO_ACCOUNT_ID = "audio_account_id";
    public static final String VIDEO_ACCOUNT_ID = "video_account_id";
    public static final String LOGIN_SCREENSHOT = "login_screenshot";
    public static final String NUMBER_OF_ACCESS = "number_of_access";

    /**
     * Name has SOURCE retention, so it is dropped at compile time and cannot be seen by reflection
     * at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Name {
    }
}
