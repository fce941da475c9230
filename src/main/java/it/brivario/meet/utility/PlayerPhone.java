/*
 * Loads three phone-tone clips into a single-stream SoundPool with voice-communication attributes
 * and sets isReady once every load has reported back. The load listener counts completions in a
 * static counter and compares it to the size of sm, so the counter is zeroed and the listener
 * registered before any load starts.
 */
package it.brivario.meet.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import it.brivario.meet.R;

import timber.log.Timber;

public final class PlayerPhone extends AbstractPlayer {
    /**
     * Indices into sm; each constant picks the sound id loaded for that tone.
     */
    public static final byte BEEP = 0;
    public static final byte BUSY = 1;
    public static final byte UNAVAILABLE = 2;

    private static int loaded;

    public PlayerPhone(Context context) {
        super(context);
    }

    @Override
    public void init() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(1)
                .build();
        // Completions are counted whatever their status, so isReady means every load finished, not
        // that every load succeeded.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            loaded++;
            if (loaded == sm.length) {
                isReady = true;
            }
        });
        isReady = false;
        loaded = 0;

        attempts = new int[6];

        if (mContext.get() == null) {
            Timber.e("No context available!");
            return;
        }
        sm = new int[3];
        sm[BEEP] = soundPool.load(mContext.get(), R.raw.beep, 1);
        sm[BUSY] = soundPool.load(mContext.get(), R.raw.busy, 1);
        sm[UNAVAILABLE] = soundPool.load(mContext.get(), R.raw.unavailable, 1);
    }
}
