package it.brivario.meet.utility;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import it.brivario.meet.R;

import timber.log.Timber;

/**
 * Plays the chat sounds. SENT, played when a message reaches the server, is an index into sm.
 */
public final class PlayerChat extends AbstractPlayer {
    public static final byte SENT = 0;

    public PlayerChat(Context context) {
        super(context);
    }

    @Override
    public void init() {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_COMMUNICATION_INSTANT)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .setMaxStreams(1)
                .build();
        // One sample only, so isReady turns true with its load.
        soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> isReady = true);
        isReady = false;

        attempts = new int[1];

        if (mContext.get() == null) {
            Timber.e("No context available!");
            return;
        }
        sm = new int[1];
        sm[SENT] = soundPool.load(mContext.get(), R.raw.message_sent, 1);
    }
}
