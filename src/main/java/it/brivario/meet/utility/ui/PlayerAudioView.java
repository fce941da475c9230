/*
 * Plays one voice message inside a row view, with play and pause buttons, a seek bar and time
 * labels. Audio comes from a local path, a cached file or a download; the download is fetched
 * through the message and file services and reported through a progress listener. Playback runs
 * through a MediaPlayer on the voice-call stream, and a proximity sensor switches output between
 * loudspeaker and earpiece. Instances coordinate through local broadcasts: PAUSE and RELEASE stop
 * this player, and PLAY signals a finished download. setVoiceMessage or setLocalDataSource must
 * run before a play click. release() unregisters the event receiver that the constructor
 * registered.
 */
package it.brivario.meet.utility.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.PowerManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import toast.StyledToast;

import io.github.lizhangqu.coreprogress.ProgressHelper;
import io.github.lizhangqu.coreprogress.ProgressUIListener;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.api.ServiceFactory;
import it.brivario.meet.model.Message;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.UUID;

import timber.log.Timber;

import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Each instance owns one MediaPlayer at most and rebuilds it from dataSource whenever it has been
 * released.
 */
public final class PlayerAudioView extends AbstractAudioManager implements SeekBar.OnSeekBarChangeListener, SensorEventListener {
    private static final String TAG = "PlayerAudioView";

    private final Activity mContext;
    private final LocalBroadcastManager broadcastManager;

    private final ProgressBar loaderView;
    private final TextView loaderPercentView;
    private final ImageView pauseView;
    private final ImageView playView;
    private final SeekBar seekBarView;
    private final TextView timeCurrentView;
    private final TextView timeDurationView;

    private Handler playerHandler;
    private AudioManager audioManager;
    private PowerManager.WakeLock proximityWakeLock;
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Static, so one flag is shared by every instance. It turns true on the first near reading, so
     * a later far reading pauses playback. releaseProximitySensor resets it.
     */
    private static boolean proximityTriggered = false;
    private MediaPlayer mediaPlayer;
    /**
     * Local path, cached file path or remote URL; null means nothing to play, which hasMedia
     * reports and onPlayClick uses to fetch the message first.
     */
    private String dataSource;
    private String groupId;
    private String messageId;
    /**
     * Milliseconds, taken from the message properties (seconds × 1000) or from a synchronously
     * prepared player.
     */
    private int duration;

    private final ProgressUIListener downloadListener = new ProgressUIListener() {
        // 1024 * 64 = 65536 bytes; downloads smaller than this never show the percentage loader.
        private final int PROGRESS_MIN_SIZE = 1024 * 64;

        @Override
        public void onUIProgressChanged(long currentBytes, long totalBytes, float percent, float speed) {
            // percent arrives as a fraction, so 0.375 becomes 37 and the label "37 %".
            int percent_int = (int) (percent * 100);
            String percent_str = percent_int + " %";
            // Progress message is built but not logged
            new StringBuilder().append("total: ").append(totalBytes).append(" bytes current: ").append(currentBytes)
                    .append(" bytes percent: ").append(percent_str).append(" speed: ")
                    .append(speed * 1000 / 1024 / 1024).append(" MB/sec");

            // Small downloads leave the loader untouched, matching onUIProgressStart, which never
            // made it visible for them.
            if (totalBytes < PROGRESS_MIN_SIZE) {
                return;
            }

            loaderView.setProgress(percent_int);
            loaderPercentView.setText(percent_str);
        }

        @Override
        public void onUIProgressStart(long totalBytes) {
            super.onUIProgressStart(totalBytes);
            if (totalBytes < PROGRESS_MIN_SIZE) {
                return;
            }
            loaderView.setVisibility(View.VISIBLE);
            loaderView.setIndeterminate(false);
            loaderView.setProgress(0);
            loaderPercentView.setVisibility(View.VISIBLE);
            loaderPercentView.setText( mContext.getString( R.string.generic_loading ) );
        }

        // Hides the loader and broadcasts PLAY, which every receiver registered for that action
        // gets, including this instance's receiverPlay once downloadAndPlay has registered it.
        @Override
        public void onUIProgressFinish() {
            super.onUIProgressFinish();
            loaderView.setVisibility(View.GONE);
            loaderPercentView.setVisibility(View.GONE);
            if (broadcastManager != null) {
                Intent intent = new Intent("event.media_player.PLAY");
                broadcastManager.sendBroadcast(intent);
            }
        }
    };

    /**
     * Registered in the constructor and unregistered only by release(true), so it stays active
     * across pause and completion.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case "event.media_player.RELEASE":
                    release();
                    break;
                case "event.media_player.PAUSE":
                    // Only a playing instance pauses, so idle rows keep their views and audio
                    // routing untouched.
                    if (isPlaying()) {
                        onPauseClick(null);
                    }
                    break;
            }
        }
    };
    /**
     * One-shot: it unregisters itself on the first delivery, so each download start registers it
     * again.
     */
    private final BroadcastReceiver receiverPlay = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Releasing this broadcast receiver
            broadcastManager.unregisterReceiver(this);

            if ("event.media_player.PLAY".equals(intent.getAction())) {
                playView.setEnabled(true);
                // dataSource may have been cleared by release(true) while the download ran; then
                // it only re-enables the button.
                if (dataSource != null) {
                    loadAndPlay();
                }
            }
        }
    };

    public void release() {
        release(true);
    }

    /**
     * With notify true this is a full teardown that also drops the event receiver, dataSource and
     * duration. With false these are kept, so the next play click can rebuild the player through
     * loadAndPlay.
     */
    private void release(boolean notify)
    {
        releaseProximitySensor();
        releaseAudioManager();
        if (playerHandler != null) {
            playerHandler.removeCallbacks(playerTimeTask);
            playerHandler = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Release event receiver
        if (notify) {
            if (broadcastManager != null) {
                broadcastManager.unregisterReceiver(receiver);
            }
            dataSource = null;
            duration = 0;
        }

        // No player exists after this, so seeking is blocked until resetView sees a new one.
        seekBarView.setEnabled(false);
    }

    /**
     * Polls the player position every 100 ms on playerHandler, updating the seek bar and
     * current-time label.
     */
    private final Runnable playerTimeTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            long currentDuration = mediaPlayer.getCurrentPosition();
            // Updating progress bar
            int progress = getProgressPercentage(currentDuration, duration);
            seekBarView.setProgress(progress);
            timeCurrentView.setText(millisToTimer(currentDuration));
            // Reposting stops at 100%; the completion listener and pause also remove pending runs.
            if (progress < 100) {
                // Running this thread after 100 milliseconds
                if (playerHandler == null) {
                    playerHandler = new Handler();
                }
                playerHandler.postDelayed(this, 100);
            }
        }

        /**
         * Function to get Progress percentage
         * @param currentDuration current duration of media in millis
         * @param totalDuration total duration of media in millis
         * */
        private int getProgressPercentage(long currentDuration, long totalDuration){
            double progress;
            // For example 45000 * 100.0 / 180000 = 25.0 gives 25. With a zero total, a positive
            // position gives Infinity, which casts to Integer.MAX_VALUE and stops polling; 0/0
            // gives NaN, which casts to 0.
            progress = currentDuration * 100.0 / totalDuration;
            // calculating percentage
            return (int) progress;
        }
    };

    public PlayerAudioView(Activity context, View container) {
        mContext = context;
        // The cast requires the activity's Application to be an App.
        broadcastManager = ((App) context.getApplication()).getBroadcastManager();

        loaderView = container.findViewById(R.id.itemMediaPlayer_loader);
        loaderPercentView = container.findViewById(R.id.itemMediaPlayer_loaderPercent);
        pauseView = container.findViewById(R.id.itemMediaPlayer_pause);
        playView = container.findViewById(R.id.itemMediaPlayer_play);
        seekBarView = container.findViewById(R.id.itemMediaPlayer_seekBar);
        timeCurrentView = container.findViewById(R.id.itemMediaPlayer_timeCurrent);
        timeDurationView = container.findViewById(R.id.itemMediaPlayer_timeDuration);

        playView.setOnClickListener(this::onPlayClick);
        pauseView.setOnClickListener(this::onPauseClick);

        // The seek bar works in percent, so progressToTimer and getProgressPercentage convert
        // between percent and milliseconds.
        seekBarView.setMax(100); // It means 100%, 0-100
        seekBarView.setOnSeekBarChangeListener(this);
        seekBarView.setEnabled(false);


        // Listening to media player pause and release events
        IntentFilter filter = new IntentFilter();
        filter.addAction("event.media_player.PAUSE");
        filter.addAction("event.media_player.RELEASE");
        // Stays registered until release() runs, so every constructed instance must eventually be
        // released.
        broadcastManager.registerReceiver(receiver, filter);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {}

    /**
     * Proximity sensor event receiver
     * @param event proximity sensor event
     */

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Both are null outside playback, since releaseProximitySensor and releaseAudioManager
        // clear them on pause and release.
        if (sensor == null || audioManager == null) {
            return;
        }

        if (event.sensor.getType() != Sensor.TYPE_PROXIMITY) {
            return;
        }

        // A reading exactly equal to the sensor's maximum range counts as far; any smaller value
        // counts as near. Far restores the loudspeaker unless a headset is present, pauses if a
        // near reading came first, and lets the screen come back on.
        if (event.values[0] == sensor.getMaximumRange()) {
            if (!isHeadphonesPlugged(mContext) && !isBluetoothHeadsetConnected()) {
                audioManager.setSpeakerphoneOn(true);
            }
            if (proximityTriggered) {
                onPauseClick(null);
            }

            if (proximityWakeLock.isHeld()) {
                proximityWakeLock.release();
            }
        } else {
            // Near: output moves to the earpiece and the screen-off lock is held for the remaining
            // play time, e.g. 60000 − 15000 = 45000 ms.
            proximityTriggered = true;
            audioManager.setSpeakerphoneOn(false);

            if (!proximityWakeLock.isHeld()) {
                int duration = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
                proximityWakeLock.acquire(duration);
            }
        }
    }

    /**
     * Stop player when user has started tracking touch
     * @param seekBar seek bar
     */

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // remove message Handler from updating progress bar
        onPauseClick(null);
    }

    /**
     * Seek media player
     * @param seekBar the seek bar
     */

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Polling stays stopped after the seek; playback resumes only on the next play click,
        // since onStartTrackingTouch paused it.
        if (playerHandler != null) {
            playerHandler.removeCallbacks(playerTimeTask);
        }

        if (mediaPlayer != null) {
            int totalDuration = mediaPlayer.getDuration();
            // Uses the player's own duration, not the duration field, so the target matches the
            // loaded file.
            int currentDuration = progressToTimer(seekBar.getProgress(), totalDuration);

            // forward or backward to certain seconds
            mediaPlayer.seekTo(currentDuration);
            // update timer progress again
            timeCurrentView.setText(millisToTimer(mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * Download message file and play it
     */

    private void getAndPlay() {
        // First fetches the message to obtain its content URL, then hands that URL to
        // getFileAndPlay; each failure path shows a toast and leaves the player untouched.
        Call<Message> messageCall = ServiceFactory.createMessageService().get(groupId, messageId);
        messageCall.enqueue(new Callback<Message>() {
            @Override
            public void onResponse(Call<Message> call, Response<Message> response) {
                Message message = response.body();
                if (!response.isSuccessful() || message == null) {
                    Timber.e("Empty message data: %s", messageId);
                    StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToGet),
                            Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
                    toast.show();
                    return;
                }
                getFileAndPlay(message.getContent());
            }

            @Override
            public void onFailure(Call<Message> call, Throwable t) {
                Timber.e("Unable to get message data: %s", messageId);
                StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToLoad),
                        Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
                toast.show();
            }
        });
    }

    /**
     * The play button stays disabled until the request ends, so repeated taps cannot start
     * parallel downloads.
     */
    private void getFileAndPlay(String url) {
        playView.setEnabled(false);
        Call<ResponseBody> call = ServiceFactory.createFileService().get(url);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(final Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A failed response or empty URL re-enables play so the user can retry.
                if (!response.isSuccessful() || url.isEmpty()) {
                    playView.setEnabled(true);
                    StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToGet),
                            Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
                    toast.show();
                    return;
                }

                // Checking if it has file in cache
                dataSource = ServiceFactory.getCachedFile(url);
                // A missing cache entry, a missing file or a zero-length file all take the
                // download path; only a non-empty cached file plays at once.
                if (dataSource == null) {
                    downloadAndPlay(response);
                }
                else {
                    File file = new File(dataSource);
                    if (!file.exists() || file.length() == 0) {
                        downloadAndPlay(response);
                    } else {
                        playView.setEnabled(true);
                        loadAndPlay();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Timber.e("Unable to get file content: %s", url);
                t.printStackTrace();
                playView.setEnabled(true);

                StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToLoad),
                        Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
                toast.show();
            }

            // receiverPlay is registered before the task starts so the PLAY broadcast from
            // onUIProgressFinish cannot be missed; it re-enables the play button.
            private void downloadAndPlay(final Response<ResponseBody> response) {
                IntentFilter filter = new IntentFilter("event.media_player.PLAY");
                broadcastManager.registerReceiver(receiverPlay, filter);
                new DownloadAndPlayInAsyncTask(response, downloadListener).execute();
            }
        });
    }

    /**
     * Runs on every play start; it sets up sensor, audio routing and wake lock again, because
     * pause and release tear them down.
     */
    @SuppressLint("WakelockTimeout")
    private void initProximitySensor() {
        if (sensorManager == null) {
            sensorManager = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        }
        if (sensor == null && sensorManager != null) {
            sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
        if (sensorManager != null) {
            // Unregistering first means repeated starts never leave this listener registered
            // twice.
            sensorManager.unregisterListener(this);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_FASTEST);
        }

        // Setup audio manager
        if (audioManager == null) {
            audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            // Communication mode, together with the voice-call stream set in loadAndPlay, lets
            // setSpeakerphoneOn switch output between earpiece and loudspeaker.
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            // Bluetooth headset connected: speakerphone off
            if (isBluetoothHeadsetConnected()) {
                audioManager.setSpeakerphoneOn(false);

                StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.bluetooth_not_considered), Toast.LENGTH_LONG, StyledToast.INFO, false);
                toast.show();
            } else {
                // Without a Bluetooth headset, the loudspeaker is used only when no wired
                // headphones are plugged in.
                audioManager.setSpeakerphoneOn(!isHeadphonesPlugged(mContext));
            }
        }

        PowerManager pm = (PowerManager) mContext.getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // The wake lock exists only where the proximity level is supported; otherwise it is null.
        if (pm != null && pm.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            proximityWakeLock = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG);
            // Not reference counted, so one release undoes any number of acquire calls from
            // repeated near readings.
            proximityWakeLock.setReferenceCounted(false);
        } else {
            proximityWakeLock = null;
        }
    }

    /**
     * Builds a fresh player for dataSource each time and prepares it asynchronously; when it is
     * prepared, the view resets and playback starts. On completion, polling stops and
     * release(false) drops the player but keeps dataSource for replay.
     */
    private void loadAndPlay()
    {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_VOICE_CALL)
                .build();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioAttributes(audioAttributes);
        mediaPlayer.setOnErrorListener( (mp, what, extra) -> {
            StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToGet),
                    Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
            toast.show();
            // Returning false makes MediaPlayer also call the completion listener, which releases
            // the player.
            return false;
        });
        mediaPlayer.setOnPreparedListener( (__) -> {
            resetView();
            play();
        });
        mediaPlayer.setOnCompletionListener( (__) -> {
            if (playerHandler != null) {
                playerHandler.removeCallbacks(playerTimeTask);
            }
            resetView();
            release(false);
        });
        try {
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            StyledToast toast = StyledToast.make(mContext, e.getMessage(),
                    Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
            toast.show();
            // Keeps dataSource and the event receiver, so a later click retries loading.
            release(false);
        }
    }

    public static String millisToTimer(long milliseconds) {
        // For example 65000 ms gives 0 hours, 1 minute and 5 seconds, written as "1:05"; 0 gives
        // "0:00".
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);

        // Format as [H:]M:SS
        StringBuilder writer = new StringBuilder();
        if(hours > 0) {
            writer.append(hours).append(':');
        }
        writer.append(minutes).append(':');
        if(seconds < 10) {
            writer.append('0').append(seconds);
        } else {
            writer.append(seconds);
        }
        return writer.toString();
    }

    /**
     * The view argument is unused, so the receivers and sensor code call it with null. It swaps
     * the icons, pauses the player if it is running, stops polling and releases the sensor and
     * audio routing; the player itself is kept for resuming.
     */
    private void onPauseClick(View v) {
        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (playerHandler != null) {
            playerHandler.removeCallbacks(playerTimeTask);
        }
        releaseProximitySensor();
        releaseAudioManager();
    }

    /**
     * Three routes: no player and no source fetch the message, no player with a source rebuilds
     * it, and an existing player resumes.
     */
    private void onPlayClick(View v) {
        if (playerHandler == null) {
            playerHandler = new Handler();
        }

        if (mediaPlayer == null) {
            if (dataSource == null) {
                getAndPlay();
            } else {
                loadAndPlay();
            }
        } else {
            play();
        }
    }

    /**
     * Relies on playerHandler having been created by onPlayClick before a player becomes prepared.
     */
    private void play() {
        initProximitySensor();

        playView.setVisibility(View.GONE);
        pauseView.setVisibility(View.VISIBLE);
        if (mediaPlayer != null) {
            // Polling starts before start() so the labels update from the first frame; without a
            // source nothing starts, although the pause icon is shown.
            if (hasMedia()) {
                playerHandler.post( playerTimeTask );
                mediaPlayer.start();
            }
        }
    }

    /**
     * Function to convert progress to timer
     * @param progress - progress percentage
     * @param totalDuration total duration in milliseconds
     * @return milliseconds
     */
    private static int progressToTimer(int progress, int totalDuration) {
        // Works in whole seconds: progress 25 with a total of 185500 ms gives 185 s, then 46.25,
        // truncated to 46, and returns 46000 ms.
        int currentDuration;
        totalDuration /= 1000;
        currentDuration = (int) ((((double) progress) / 100) * totalDuration);
        return currentDuration*1000;
    }

    private void releaseAudioManager()
    {
        if (audioManager != null) {
            // Restores normal mode and turns the speaker off; nulling the field makes
            // initProximitySensor fetch the service again.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(false);
            audioManager = null;
        }
    }

    private void releaseProximitySensor() {
        // The wake lock object is kept; only a held lock is released. Nulling the sensor fields
        // forces a fresh lookup on the next start.
        proximityTriggered = false;

        if (proximityWakeLock != null && proximityWakeLock.isHeld()) {
            proximityWakeLock.release();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }

        sensor = null;
        sensorManager = null;
    }

    private void resetView() {
        // The seek bar is enabled only while a player instance exists; after the prepared callback
        // this is true.
        seekBarView.setEnabled(mediaPlayer != null);

        playView.setVisibility(View.VISIBLE);
        pauseView.setVisibility(View.GONE);
        loaderView.setVisibility(View.GONE);
        loaderPercentView.setVisibility(View.GONE);
        // Resetting progress bar
        seekBarView.setProgress(0);
        // Displaying time completed playing
        timeCurrentView.setText(millisToTimer(0));
        // Displaying Total Duration time
        timeDurationView.setText(millisToTimer(duration));
    }

    public int getDuration() {
        return duration;
    }

    public boolean hasMedia() {
        return dataSource != null;
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Prepares synchronously on the calling thread only to read the duration, then release(false)
     * discards the player whatever the outcome, keeping dataSource so a play click rebuilds it
     * through loadAndPlay.
     */
    public void setLocalDataSource(String file) {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file);
            mediaPlayer.prepare();

            duration = mediaPlayer.getDuration();
            dataSource = file;
            resetView();
        } catch (IOException e) {
            // Both failure branches clear the source and duration, so hasMedia reports false and
            // the label shows "0:00".
            duration = 0;
            dataSource = null;
            e.printStackTrace();

            String errorString = mContext.getString(R.string.generic_playerErrorSetDataSource);
            if (e.getMessage() != null) {
                errorString += ": " + e.getMessage();
            }
            StyledToast toast = StyledToast.make(mContext, errorString,
                    Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
            toast.show();
        } catch (IllegalStateException e) {
            duration = 0;
            dataSource = null;
            e.printStackTrace();

            StyledToast toast = StyledToast.make(mContext, mContext.getString(R.string.generic_fileUnableToGet),
                    Toast.LENGTH_LONG, StyledToast.ERROR, R.drawable.styledtoast_ic_info, false);
            toast.show();
        }

        // Caution: release media player, keeping data source and event receiver
        release(false);
    }

    /**
     * A non-empty local path wins over the remote URL. The property duration is in seconds, so 12
     * becomes 12000 ms and the label "0:12". No player is created here.
     */
    public void setVoiceMessage(String groupId, Message message) {
        String localPath = message.getContentPath();
        String remoteUrl = message.getContent();
        if (localPath != null && !localPath.isEmpty()) {
            dataSource = localPath;
        } else if (remoteUrl != null && !remoteUrl.isEmpty()) {
            dataSource = remoteUrl;
        } else {
            dataSource = null;
        }
        this.groupId = groupId;
        this.messageId = message.getId();
        this.duration = message.getProperties().getDuration() * 1000;
        this.resetView();
    }

    /**
     * Only a running player is stopped and released; resetView runs in every case to restore the
     * idle view.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            release(false);
        }
        resetView();
    }

    /**
     * Static and holding the listener only weakly, so the task does not keep the view or its
     * activity alive; the response is held until the task ends.
     */
    private static class DownloadAndPlayInAsyncTask extends AsyncTask<Void,Void,Void> {
        /**
         * Held until the task ends so the body can still be read on the background thread.
         */
        private final Response<ResponseBody> response;
        private final WeakReference<ProgressUIListener> listenerReference;
        /**
         * Set on the background thread and read in onPostExecute on the UI thread.
         */
        private boolean failed;

        DownloadAndPlayInAsyncTask(final Response<ResponseBody> response, final ProgressUIListener listener) {
            this.response = response;
            listenerReference = new WeakReference<>(listener);
        }

        @Override
        protected void onPostExecute(final Void result) {
            // A finish callback is sent here only on failure, so the loader hides and PLAY is
            // broadcast even when the download breaks off.
            ProgressUIListener listener = listenerReference.get();
            if (failed && listener != null) {
                listener.onUIProgressFinish();
            }
        }

        @Override
        protected Void doInBackground(final Void... params) {
            // A missing response or body ends the task with failed still false, so no finish
            // callback comes from here.
            if (response == null) {
                return null;
            }

            // Downloading and using body object over internet connection
            // to get file content and cache it
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            // Wrapping the body makes every read report progress to the listener; the listener may
            // be null if it has already been collected.
            body = ProgressHelper.withProgress(body, listenerReference.get());

            // Writing content to temporary cache file
            String partialCacheName = ServiceFactory.getCachedFile(UUID.randomUUID().toString());
            // A random UUID gives each download its own file name inside the cache location, with
            // ".tmp" appended.
            String fullCacheName = partialCacheName + ".tmp";
            final File tempFile = new File(fullCacheName);
            // Remove possible previous temp file
            //noinspection ResultOfMethodCallIgnored
            tempFile.delete();
            try {
                //noinspection ResultOfMethodCallIgnored
                tempFile.createNewFile();

                // Try-with-resources closes both the source and the sink, even when the copy
                // throws.
                try (BufferedSource responseSource = body.source();
                     BufferedSink sink = Okio.buffer(Okio.sink(tempFile))) {
                    // Drains the whole response into the file; an IOException here sets failed.
                    responseSource.readAll(sink);
                    sink.flush();
                }
                // Note: following code will be executed only if it all goes well...
                //noinspection ResultOfMethodCallIgnored
                tempFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            }
            return null;
        }
    }
}
