/*
 * Tells whether a millisecond timestamp is strictly older than the given seconds.
 */
package it.brivario.meet.utility;

public class CacheManager {

    public static boolean isExpired(long started, int seconds) {
        return System.currentTimeMillis() - started > seconds * 1000L;
    }
}
