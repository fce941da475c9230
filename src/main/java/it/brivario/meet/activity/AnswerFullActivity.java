/*
 * Full-screen incoming-call screen. onCreate picks a portrait or landscape layout from a stored
 * preference. It then runs initDevice, initUi, startIncomingCall and startCallTimeout in that
 * order. The answer and reject sliders, remote or elsewhere events and the timeout all end in
 * finishCall, which stops ringing and closes the task after a delay. The mute and video flags from
 * initDevice are applied to the Call when an answer starts a call activity. answerStarted decides
 * whether onDestroy shows the cancelled toast.
 */
package it.brivario.meet.activity;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import it.brivario.meet.R;
import it.brivario.meet.config.CallConfig;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.User;
import it.brivario.meet.utility.ui.ColorManager;
import it.brivario.meet.utility.ui.SwipeListener;
import it.brivario.meet.utility.ui.UiInterface;

import timber.log.Timber;
import toast.StyledToast;

public final class AnswerFullActivity extends AbstractAnswerActivity implements AnswerInterface, UiInterface {
    private AnimationDrawable animAnswer, animReject;
    private LinearLayout answerButtonView, rejectButtonView;
    private ImageView avatarImage;
    private TextView callStatusView, callSubtitleView, callTitleView;
    private LinearLayout callVideoView;
    private RelativeLayout headerView;
    private TextView muteButtonView;
    /**
     * True when the call has no audio or the current user has call audio off; the answer methods
     * turn it into call.setAudio(!muteOn).
     */
    private boolean muteOn;
    private RelativeLayout sliderAnswerView, sliderRejectView;
    private Chronometer timerView;
    private TextView videoButtonView;
    private boolean videoOn;

    /**
     * Delayed finishAndRemoveTask posts go here, so onDestroy can drop any that are still pending.
     */
    private final Handler finishCallHandler = new Handler();
    /**
     * Set only when an answer hands off to a call activity; while false, onDestroy shows the
     * cancelled toast.
     */
    private boolean answerStarted = false;

    /**
     * Stops the ringing, sets finishIncoming so the elsewhere callbacks return early on later
     * events, shows the cancelled state, then closes after delayMillis. Most callers replace the
     * status with a specific reason right after; onHangup keeps the cancelled text.
     */
    private void finishCall(int delayMillis) {
        pauseIncomingCall();
        finishIncoming = true;
        callStatusView.setText(getString(R.string.state_cancelled));
        finishCallHandler.postDelayed(this::finishAndRemoveTask, delayMillis);
    }

    /**
     * Each slider layout must contain an arrow view whose drawable is an AnimationDrawable, or the
     * cast throws. Both slider fields must already be bound.
     */
    private void initAnimation() {
        ImageView answerArrowView = sliderAnswerView.findViewById(R.id.arrow);
        animAnswer = (AnimationDrawable) answerArrowView.getDrawable();
        animAnswer.start();
        ImageView rejectArrowView = sliderRejectView.findViewById(R.id.arrow);
        animReject = (AnimationDrawable) rejectArrowView.getDrawable();
        animReject.start();
    }

    /**
     * With no photo, the header is tinted with the label color after ColorManager.removeAlpha;
     * with a photo, Glide loads it into the avatar and the header keeps its color.
     */
    private void setCallerUi() {
        if (call.getPhoto().isEmpty()) {
            final String labelColor = ColorManager.removeAlpha(call.getLabelColor());
            headerView.setBackgroundColor(Color.parseColor(labelColor));
        } else {
            Glide.with(this).load(call.getPhoto()).into(avatarImage);
        }
        callTitleView.setText(call.getTitle());
        callSubtitleView.setText(call.getSubtitle());
    }

    /**
     * Fades the status text from 40% to full opacity and back, 500 ms each way, with no end.
     * pauseIncomingCall clears it.
     */
    private void startCallText(String text) {
        final Animation animation = new AlphaAnimation(0.4f, 1f);
        animation.setDuration(500);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        callStatusView.setText(text);
        callStatusView.startAnimation(animation);
    }

    /**
     * The drawables are still null if onCreate returned before initUi, for example with a null
     * call, so onDestroy must tolerate that.
     */
    private void stopAnimation() {
        if (animAnswer != null) animAnswer.stop();
        if (animReject != null) animReject.stop();
    }

    @Override
    public void bindView() {
        answerButtonView = findViewById(R.id.answerButton);
        avatarImage = findViewById(R.id.avatar);
        callStatusView = findViewById(R.id.callStatus);
        callSubtitleView = findViewById(R.id.callSubtitle);
        callTitleView = findViewById(R.id.callTitle);
        callVideoView = findViewById(R.id.callVideo);
        headerView = findViewById(R.id.header);
        muteButtonView = findViewById(R.id.mute);
        rejectButtonView = findViewById(R.id.rejectButton);
        sliderAnswerView = findViewById(R.id.sliderIn);
        sliderRejectView = findViewById(R.id.sliderOut);
        timerView = findViewById(R.id.timer);
        videoButtonView = findViewById(R.id.video);
    }

    /**
     * Each flag needs both the call and the user setting; with no current user both user checks
     * fail. Example: an audio call with user audio on gives muteOn false. A video call with user
     * video off gives videoOn false.
     */
    @Override
    void initDevice() {
        super.initDevice();
        final User user = getCurrentUser();
        final boolean audio = user != null && user.getCallAudio(),
                video = user != null && user.getCallVideo();
        muteOn = !call.getAudio() || !audio;
        videoOn = call.getVideo() && video;
    }

    /**
     * Timer, mute and video controls start hidden; the video row shows only for video calls.
     * Swiping right answers and swiping left rejects, each passing a null view.
     */
    @Override
    void initUi() {
        super.initUi();
        setCallerUi();
        callVideoView.setVisibility(call.getVideo() ? View.VISIBLE : View.GONE);
        timerView.setVisibility(View.GONE);
        muteButtonView.setVisibility(View.GONE);
        videoButtonView.setVisibility(View.GONE);
        startCallText(getString(call.getVideo() ? R.string.video_ringing : R.string.audio_ringing));
        new SwipeListener.ToRight(sliderAnswerView, answerButtonView, () -> onAnswerClick(null));
        new SwipeListener.ToLeft(sliderRejectView, rejectButtonView, () -> onRejectClick(null));
        initAnimation();
    }

    /**
     * finishIncoming is already set when an earlier event scheduled the finish; returning keeps
     * that delay and its status text.
     */
    @Override
    public void onAnsweredElsewhere() {
        super.onAnsweredElsewhere();
        if (finishIncoming) return;
        finishCall(CallConfig.DELAY_FINISH_INCOMING);
        callStatusView.setText(getString(R.string.text_answered_elsewhere));
    }

    @Override
    public void onBusyElsewhere() {
        super.onBusyElsewhere();
        if (finishIncoming) return;
        finishCall(CallConfig.DELAY_FINISH_INCOMING);
        callStatusView.setText(getString(R.string.text_busy_elsewhere));
    }

    /**
     * The default ROTATION_90 selects the standard layout; any other stored value forces
     * landscape. With a null call, the activity reports a fatal error and closes without starting
     * ringing or the timeout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int orientation = application.getPreference("incoming_call_orientation", Surface.ROTATION_90);
        if (orientation == Surface.ROTATION_90) {
            setContentView(R.layout.activity_answer_full);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setContentView(R.layout.activity_answer_full_landscape);
        }
        if (call == null) {
            Timber.e("NULL call object");
            fatalError();
            finishAndRemoveTask();
            return;
        }
        initDevice();
        initUi();
        startIncomingCall();
        startCallTimeout();
    }

    /**
     * Removing every pending callback keeps a delayed finishAndRemoveTask from running after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        stopAnimation();
        if (!answerStarted) {
            StyledToast.makeText(this, getString(R.string.state_cancelled), Toast.LENGTH_LONG, StyledToast.DEFAULT_STYLE, false).show();
        }
        finishCallHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onHangup() {
        super.onHangup();
        finishCall(CallConfig.DELAY_FINISH_HANGUP);
    }

    public void onMicrophoneClick(View view) {
    }

    @Override
    public void onRejectClick(View view) {
        super.onRejectClick(view);
        // A local reject closes after a fixed 1500 ms, showing the rejected text meanwhile.
        finishCall(1500);
        callStatusView.setText(getString(R.string.rejected_by_location));
    }

    @Override
    public void onRejectedElsewhere() {
        super.onRejectedElsewhere();
        if (finishIncoming) return;
        finishCall(CallConfig.DELAY_FINISH_INCOMING);
        callStatusView.setText(getString(R.string.rejected_by_elsewhere));
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        finishCall(CallConfig.DELAY_FINISH_NO_ANSWER);
        callStatusView.setText(getString(R.string.state_timeout));
    }

    public void onVideoClick(View view) {
    }

    /**
     * Stops the pulsing status text before the inherited pause runs.
     */
    @Override
    void pauseIncomingCall() {
        callStatusView.clearAnimation();
        super.pauseIncomingCall();
    }

    /**
     * answerStarted is set before the hand-off so onDestroy skips the toast. An audio answer
     * always sends video off, and its audio follows muteOn.
     */
    @Override
    public void startAudioCallActivity(Call call) {
        answerStarted = true;
        call.setVideo(false);
        call.setAudio(!muteOn);
        super.startAudioCallActivity(call);
    }

    /**
     * A video answer sends video only if videoOn, so it can start with the camera off when the
     * user disabled call video.
     */
    @Override
    public void startVideoCallActivity(Call call) {
        answerStarted = true;
        call.setVideo(videoOn);
        call.setAudio(!muteOn);
        super.startVideoCallActivity(call);
    }
}
