/*
 * Pulls the last two or three dot-separated labels from a host, returning null when the host has
 * too few.
 */
package it.brivario.meet.utility;

import java.util.Optional;

public class Uri {
    public static String getDomain(android.net.Uri uri) {
        String[] splittedHost = Optional.ofNullable(uri.getHost()).orElse("").split("\\.");
        if (splittedHost.length > 1) {
            // "a.b.example.com" gives "example.com"; a host with no dot, or no host at all, gives
            // null.
            return splittedHost[splittedHost.length - 2] + "." + splittedHost[splittedHost.length - 1];
        }
        return null;

    }

    public static String getHostname(String url) {
        String[] splittedHost = Optional.ofNullable(android.net.Uri.parse(url).getHost()).orElse("").split("\\.");
        if (splittedHost.length > 2) {
            // The same host gives "b.example.com"; a two-label host gives null.
            return splittedHost[splittedHost.length - 3] + "." + splittedHost[splittedHost.length - 2] + "." + splittedHost[splittedHost.length - 1];
        }
        return null;

    }
}
