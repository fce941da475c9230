/*
 * Derives an API base URL from a shared link's host and a room id from its meetingID query
 * parameter.
 */
package it.brivario.meet.utility;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.Optional;

public class SharedLink {

    public static String getApiUrl(android.net.Uri uri) {
        String[] splittedHost = Optional.ofNullable(uri.getHost()).orElse("").split("\\.");
        if (splittedHost.length > 2) {
            String[] sub = splittedHost[0].split("-");
            splittedHost[0] = TextUtils.join("-", Arrays.copyOf(sub, sub.length - 1));
            if (splittedHost[0].isEmpty()) {
                return null;
            }
            return "https://" + TextUtils.join(".", splittedHost);
        }
        return null;
    }

    public static String getRoomId(android.net.Uri uri) {
        String roomId = null;
        if (uri != null) {
            String qMeetingId = uri.getQueryParameter("meetingID");
            if (qMeetingId != null) {
                // Keeps the text before the first "@", so "room1@conf" gives "room1"; a missing
                // uri or parameter gives "".
                roomId = qMeetingId.split("@")[0];
            }
        }
        return Optional.ofNullable(roomId).orElse("");
    }
}
