package it.brivario.meet.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import it.brivario.meet.R;

import timber.log.Timber;

/**
 * Plays the keypad tones. The index is the digit for 0 to 9, then 10 for "*", 11 for "#" and 12
 * for "+", which is typed with a long press on 0 and so sounds as 0.
 */
public final class PlayerDtmf extends AbstractPlayer {
    private static final int[] TONES = {
            R.raw.dtmf_0, R.raw.dtmf_1, R.raw.dtmf_2, R.raw.dtmf_3, R.raw.dtmf_4, R.raw.dtmf_5,
            R.raw.dtmf_6, R.raw.dtmf_7, R.raw.dtmf_8, R.raw.dtmf_9, R.raw.dtmf_star, R.raw.dtmf_hash,
            R.raw.dtmf_0
    };

    /**
     * Static, like PlayerPhone's count. init resets it to zero.
     */
    private static int loaded;

    public PlayerDtmf(Context context) {
        super(context);
    }

    @Override
    public void init() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION_SIGNALLING)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(2)
                .build();
        // isReady turns true once every tone has finished loading.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> {
            loaded++;
            if (loaded == TONES.length) {
                isReady = true;
            }
        });
        isReady = false;
        loaded = 0;

        attempts = new int[TONES.length];

        if (mContext.get() == null) {
            Timber.e("No context available!");
            return;
        }
        sm = new int[TONES.length];
        for (int i = 0; i < TONES.length; i++) {
            sm[i] = soundPool.load(mContext.get(), TONES[i], 1);
        }
    }
}
