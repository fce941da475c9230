/*
 * Shared playback logic for SoundPool players, where a sample index is mapped through the static
 * sm table to the id given to SoundPool.play. The constructor calls the subclass's init. sm,
 * isReady and attempts are static, so every player instance shares them. While isReady is false,
 * play hands off to retryPlay, which reschedules play every 100 ms and gives up after 25 tries for
 * that index. release frees the pool and drops pending retries, and stop only pauses streams.
 */
package it.brivario.meet.utility;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;

import java.lang.ref.WeakReference;

import timber.log.Timber;

public abstract class AbstractPlayer {

    final WeakReference<Context> mContext;

    /**
     * Static lookup from sample index to the sound id passed to SoundPool.play, shared by all
     * player instances.
     */
    static int[] sm;
    static boolean isReady;
    SoundPool soundPool;

    abstract void init();

    /**
     * Plays the sample once.
     *
     * @param sampleId sample id
     */
    public void play(int sampleId, float currentVolumeNormalized) {
        play(sampleId, currentVolumeNormalized, false);
    }

    public void play(int sampleId, float currentVolumeNormalized, boolean neverStop) {
        if (!isReady) {
            Timber.d("Not ready yet for sample: %d", sampleId);
            retryPlay(sampleId, currentVolumeNormalized, neverStop);
            return;
        }
        if (sampleId < 0 || sampleId > sm.length) {
            Timber.e("Sample: %d not found", sampleId);
            return;
        }
        // A null pool, for example after release, triggers init and then a recursive play with the
        // same arguments.
        if (soundPool == null) {
            Timber.d("Mmm, soundPool is null, re-init…");
            init();
            play(sampleId, currentVolumeNormalized, neverStop);
            return;
        }
        try {
            // Loop -1 makes SoundPool repeat the sample until stopped, while 0 plays it once; both
            // channels get the same volume, with priority 1 and normal rate 1f.
            int result = soundPool.play(sm[sampleId], currentVolumeNormalized, currentVolumeNormalized, 1,
                    neverStop ? -1 : 0, 1f);
            if (result == 0) {
                Timber.e("Failed to play sample: %d", sampleId);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Timber.e("Sample: %d not found", sampleId);
        }
    }

    private final Handler playHandler = new Handler();
    static int attempts[];

    /**
     * Counts tries per sample index in the static attempts array; at 25 tries, about 2.5 s at 100
     * ms each, the counter is reset to 0 and playback is abandoned.
     */
    private void retryPlay(int sampleId, float currentVolumeNormalized, boolean neverStop) {
        if (attempts.length == 0 || sampleId > sm.length) {
            Timber.e("Sample: %d not found", sampleId);
            return;
        }
        if (attempts[sampleId] == 25) {
            attempts[sampleId] = 0;
            Timber.e("Cannot play sample: %d, Timeout!", sampleId);
            return;
        }
        attempts[sampleId] = attempts[sampleId] + 1;
        final int retryTimeout = 100;
        Timber.d("Retry to play sample: %d in %d ms", sampleId, retryTimeout);
        // The Handler was created without a Looper argument, so the delayed play runs on the
        // looper of the thread that built the player.
        playHandler.postDelayed(() -> play(sampleId, currentVolumeNormalized, neverStop), retryTimeout);
    }

    public void release() {
        if (soundPool != null) {
            try {
                soundPool.release();
            } catch (Exception e) {
                Timber.d("Exception when release SoundPool, maybe for Android bug not fixed yet!");
            }
            soundPool = null;
        }
        // Drops pending retries so no delayed play fires after the pool is released.
        playHandler.removeCallbacksAndMessages(null);
    }

    public void stop() {
        if (soundPool != null) {
            // autoPause pauses every active stream of the pool without releasing it, so play can
            // still be used afterwards.
            soundPool.autoPause();
        }
    }

    /**
     * init runs here, before any subclass field initializers have run.
     */
    AbstractPlayer(Context context) {
        mContext = new WeakReference<>(context);
        init();
    }
}
