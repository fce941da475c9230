/*
 * Compact dialog for an incoming call, showing the caller title, subtitle, call type and avatar.
 * onCreate sets the dialog layout and stops early on a null call. Otherwise it runs initDevice,
 * initUi, startIncomingCall and startCallTimeout. Every ending event goes through finishCall,
 * which closes at once with no status delay.
 */
package it.brivario.meet.activity;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import it.brivario.meet.R;
import it.brivario.meet.model.Call;
import it.brivario.meet.utility.ui.ColorManager;
import it.brivario.meet.utility.ui.UiInterface;

import timber.log.Timber;

public final class AnswerSlimActivity extends AbstractAnswerActivity implements AnswerInterface, UiInterface {
    private ImageView avatarImage;
    private TextView callSubtitleView, callTitleView, callTypeView;

    /**
     * Stops ringing and sets finishIncoming before closing immediately, so elsewhere callbacks
     * that arrive afterwards return early.
     */
    private void finishCall() {
        pauseIncomingCall();
        finishIncoming = true;
        finishAndRemoveTask();
    }

    @Override
    public void bindView() {
        avatarImage = findViewById(R.id.avatar);
        callTypeView = findViewById(R.id.callType);
        callSubtitleView = findViewById(R.id.callSubtitle);
        callTitleView = findViewById(R.id.callTitle);
    }

    /**
     * setFinishOnTouchOutside(false) keeps a tap outside the dialog from dismissing the call. The
     * title gets a video or phone icon on its left. With no photo, the avatar background is tinted
     * with the label color minus alpha; otherwise Glide loads a circular crop.
     */
    @Override
    void initUi() {
        super.initUi();
        setFinishOnTouchOutside(false);
        callTitleView.setText(call.getTitle());
        callSubtitleView.setText(call.getSubtitle());
        callTypeView.setText(call.getVideo() ? R.string.video_ringing : R.string.audio_ringing);
        final int callDrawableId = call.getVideo() ? R.drawable.ic_videocam_outline : R.drawable.ic_call_outline;
        callTitleView.setCompoundDrawablesWithIntrinsicBounds(callDrawableId, 0, 0, 0);
        if (call.getPhoto().isEmpty()) {
            final String labelColor = ColorManager.removeAlpha(call.getLabelColor());
            avatarImage.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(labelColor)));
        } else {
            Glide.with(this).load(call.getPhoto()).circleCrop().into(avatarImage);
        }
    }

    @Override
    public void onAnsweredElsewhere() {
        super.onAnsweredElsewhere();
        if (finishIncoming) return;
        finishCall();
    }

    @Override
    public void onBusyElsewhere() {
        super.onBusyElsewhere();
        if (finishIncoming) return;
        finishCall();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_answer);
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

    @Override
    public void onHangup() {
        super.onHangup();
        finishCall();
    }

    @Override
    public void onRejectClick(View view) {
        super.onRejectClick(view);
        finishCall();
    }

    @Override
    public void onRejectedElsewhere() {
        super.onRejectedElsewhere();
        if (finishIncoming) return;
        finishCall();
    }

    @Override
    public void onTimeout() {
        super.onTimeout();
        finishCall();
    }

    /**
     * No user mute or video preference applies here: audio is always on, and a video answer always
     * enables video.
     */
    @Override
    public void startAudioCallActivity(Call call) {
        call.setVideo(false);
        call.setAudio(true);
        super.startAudioCallActivity(call);
    }

    @Override
    public void startVideoCallActivity(Call call) {
        call.setVideo(true);
        call.setAudio(true);
        super.startVideoCallActivity(call);
    }
}
