/*
 * Holds the pause, play and release broadcast actions for media playback; INSTANCE is the only
 * object.
 */
package it.brivario.meet.event;

public final class MediaPlayer {
    public static final MediaPlayer INSTANCE = new MediaPlayer();
    public static final String PAUSE = "event.media_player.PAUSE";
    public static final String PLAY = "event.media_player.PLAY";
    public static final String RELEASE = "event.media_player.RELEASE";

    private MediaPlayer() {
    }
}
