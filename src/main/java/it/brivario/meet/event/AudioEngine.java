/*
 * Holds two audio engine broadcast action strings; INSTANCE is the only object, as the constructor
 * is private.
 */
package it.brivario.meet.event;

public final class AudioEngine {
    public static final AudioEngine INSTANCE = new AudioEngine();
    public static final String READY = "event.audio_engine.READY";
    public static final String TERMINATED = "event.audio_engine.TERMINATED";

    private AudioEngine() {
    }
}
