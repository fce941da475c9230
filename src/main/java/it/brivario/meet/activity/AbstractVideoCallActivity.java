/*
 * Runs the video-call screen on top of the shared ongoing-call activity. It binds the call
 * controls and the local and remote video surfaces, fits remote video to the display, and turns
 * device rotation into both video rotation and button rotation. onCreate arms a delayed enable of
 * the hangup button and registers a receiver that holds or resumes the call when a native phone
 * call starts or ends. onCallConnected wires the video windows and only then starts the
 * orientation listener. The inherited currentCall and callService are checked before use, and the
 * listener, handlers, launcher and receiver are released in onDestroy.
 */
package it.brivario.meet.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.provider.Settings;
import android.telecom.CallAudioState;
import android.view.OrientationEventListener;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import it.brivario.meet.R;
import it.brivario.meet.service.CallService;
import it.brivario.meet.utility.HeadsetManager;
import it.brivario.meet.utility.ui.MyTextView;

import timber.log.Timber;

import org.abtollc.sdk.AbtoPhone;

abstract class AbstractVideoCallActivity extends AbstractOngoingCallActivity {

  /**
   * Whether local video is being sent; each onVideoClick flips it and passes its negation to
   * muteLocalVideo.
   */
  boolean sendingVideo = false;
  /**
   * Which camera switchCameraToFront is asked for; the menu item toggles it before the call.
   */
  private boolean cameraOnFront = true;
  /**
   * Mirrors whether the four call buttons are shown; switchButtonsVisibility flips it first and
   * then applies it.
   */
  private boolean buttonsVisibility = true;
  /**
   * Last positive remote resolution from onRemoteResolutionChanged, kept so a rotation can re-fit
   * the video; it is null until the first report, and the listener skips resizing while it is
   * null.
   */
  private Point videoViewSize;

  SurfaceView localVideoSurface;
  SurfaceView remoteVideoSurface;

  /**
   * Registered as a field initializer so registration happens before the activity starts, as the
   * activity result API requires; the keypad's result is ignored and the launcher is unregistered
   * in onDestroy.
   */
  private final ActivityResultLauncher<Intent> keypadLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
  });

  private OrientationEventListener screenRotationListener;

  ConstraintLayout localVideoContainer;
  FrameLayout localVideoFrameView;
  ImageView localVideoStateView;
  ImageView closeCallView;
  ImageView moreButtonView;
  ImageView muteButtonView;
  ImageView videoButtonView;

  private void initScreenRotationListeners() {
    screenRotationListener = new OrientationEventListener(this) {

      // Last rotation sent to the call service, starting upright; only a change from this value
      // triggers rotation work, so small tilts within one band cause no calls.
      private AbtoPhone.Rotation angle = AbtoPhone.Rotation.ROTATION_0;

      // Maps a snapped angle to a rotation. The caller only passes multiples of 90, so 90, 180 and
      // 270 each hit one band, while 0 and 360 fall through to ROTATION_0; the shared bounds 140
      // and 220 go to the first band that matches.
      private AbtoPhone.Rotation degreeToRotation(int angle) {
        if (angle >= 60 && angle <= 140)
          return AbtoPhone.Rotation.ROTATION_90;
        else if (angle >= 140 && angle <= 220)
          return AbtoPhone.Rotation.ROTATION_180;
        else if (angle >= 220 && angle <= 300)
          return AbtoPhone.Rotation.ROTATION_270;
        else
          return AbtoPhone.Rotation.ROTATION_0;
      }

      public void onOrientationChanged(int orientation) {

        // A missing call or service aborts through fatalError before anything rotates.
        if (currentCall == null) {
          fatalError("Call unavailable!");
          return;
        }

        if (callService == null) {
          fatalError("CallService unavailable! [4]");
          return;
        }

        // Rotation is followed only when the system auto-rotate setting is on; a missing setting
        // is treated as off.
        try {
          if (Settings.System.getInt(
            getContentResolver(),
            Settings.System.ACCELEROMETER_ROTATION) != 1) {
            /* Device doesn't have screen rotation enabled */
            return;
          }
        } catch (Settings.SettingNotFoundException e) {
          return;
        }

        // Snaps the sensor reading to the nearest quarter turn: 100 gives 145/90=1.61, truncated
        // to 1, so 90 and ROTATION_90; 350 gives 395/90=4.38, so 360 and ROTATION_0. The unknown
        // reading -1 gives 44/90, so 0.
        AbtoPhone.Rotation newAngle = degreeToRotation((int) (Math.floor(orientation + 45) / 90) * 90);

        // Video, buttons and layout are updated together, and the stored angle is advanced after
        // the service call, so the next event compares against what was sent.
        if (angle != newAngle) {
          callService.rotateVideo(currentCall.getSipId(), newAngle);
          rotateButtons(newAngle);
          angle = newAngle;
          // Quarter and three-quarter turns count as landscape, where the remote frame's width and
          // height are swapped before fitting.
          boolean landscape = newAngle == AbtoPhone.Rotation.ROTATION_90 || newAngle == AbtoPhone.Rotation.ROTATION_270;
          if (videoViewSize != null) {
            resizeRemoteVideoWindow(videoViewSize.x, videoViewSize.y, landscape);
          }
        }
      }
    };
    screenRotationListener.enable();
  }

  /**
   * An answered or finished native call puts this call on hold, and a disconnected one resumes it
   * and brings this screen back. Hold is only toggled when the current state differs, so repeated
   * broadcasts do not repeat the request.
   */
  private final BroadcastReceiver nativeCallReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent == null) {
        fatalError("NULL INTENT");
        return;
      }
      String action = intent.getAction();
      if (action == null) {
        Timber.d("Undefined intent action!");
        return;
      }

      if (currentCall == null) {
        fatalError("Call unavailable!");
        return;
      }

      switch (action) {
        case "event.native_call.ANSWERED":
        case "event.native_call.DONE":
          if (!currentCall.getHoldState()) {
            setHoldCurrentCall(true);
          }
          break;
        case "event.native_call.DISCONNECTED":
          if (currentCall.getHoldState()) {
            setHoldCurrentCall(false);
          }
          bringToFront();
          break;
        default:
          Timber.d("Unknown NATIVE_CALL Action: %s", action);
      }
    }
  };

  /**
   * Starts every call control disabled; the hangup button is enabled later by the delayed task in
   * onCreate and the others by onCallConnected.
   */
  @Override
  void initButtons() {
    disableButton(closeCallView);
    disableButton(moreButtonView);
    disableButton(muteButtonView);
    disableButton(videoButtonView);
  }

  /**
   * Scales the video to fit inside the display while keeping its aspect ratio. For a 1080x1920
   * display and 640x480 video, the video ratio 1.33 exceeds 0.56, so width is 1080 and height is
   * 1080/640*480=810. With needSwap the video becomes 480x640 with ratio 0.75, giving 1080 by
   * 1440. Callers only pass positive sizes, so the divisions by h never hit zero.
   */
  private void resizeRemoteVideoWindow(int w, int h, boolean needSwap) {
    // resize remote video
    Point outSize = new Point();
    getWindowManager().getDefaultDisplay().getSize(outSize);
    int fw = outSize.x;
    int fh = outSize.y;

    if (needSwap) {
      int x = w;
      w = h;
      h = x;
    }

    // Calculate the aspect ratio of the incoming video.
    float videoRatio = (float) w / h;

    // Size of the frame in which we want to fit the video.
    float frameRatio = (float) fw / fh;

    // Width and height needed to display the video in that frame.
    int neededWidth, neededHeight;

    // Video is wider than the frame: fit by width.
    if (videoRatio > frameRatio) {
      neededHeight = (int) ((float) fw / w * h);
      neededWidth = fw;
    } else {
      neededHeight = fh;
      neededWidth = (int) ((float) fh / h * w);
    }

    // resize remote video window
    ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) remoteVideoSurface.getLayoutParams();
    params.width = neededWidth;
    params.height = neededHeight;
    remoteVideoSurface.setLayoutParams(params);
  }

  /**
   * Counter-rotates the buttons so their icons follow the device; ROTATION_270 uses -270, which
   * looks the same as +90.
   */
  private void rotateButtons(AbtoPhone.Rotation rotation) {
    float angle;
    switch (rotation) {
      case ROTATION_90:
        angle = -90.0f;
        break;
      case ROTATION_180:
        angle = 180.0f;
        break;
      case ROTATION_270:
        angle = -270.0f;
        break;
      default:
        angle = 0.0f;
        break;
    }
    muteButtonView.setRotation(angle);
    closeCallView.setRotation(angle);
    videoButtonView.setRotation(angle);
    moreButtonView.setRotation(angle);
  }

  /**
   * One loaded animation is started on all four buttons before their visibility changes, so hidden
   * buttons fade out rather than vanish and shown ones fade in.
   */
  private void switchButtonsVisibility() {
    buttonsVisibility = !buttonsVisibility;
    Animation anim;
    if (buttonsVisibility) {
      anim = AnimationUtils.loadAnimation(this, R.anim.fadein);
      muteButtonView.startAnimation(anim);
      closeCallView.startAnimation(anim);
      videoButtonView.startAnimation(anim);
      moreButtonView.startAnimation(anim);
      closeCallView.setVisibility(View.VISIBLE);
      moreButtonView.setVisibility(View.VISIBLE);
      muteButtonView.setVisibility(View.VISIBLE);
      videoButtonView.setVisibility(View.VISIBLE);
    } else {
      anim = AnimationUtils.loadAnimation(this, R.anim.fadeout);
      muteButtonView.startAnimation(anim);
      closeCallView.startAnimation(anim);
      videoButtonView.startAnimation(anim);
      moreButtonView.startAnimation(anim);
      closeCallView.setVisibility(View.GONE);
      moreButtonView.setVisibility(View.GONE);
      muteButtonView.setVisibility(View.GONE);
      videoButtonView.setVisibility(View.GONE);
    }
  }

  /**
   * Tints both the drawable and the text with the given color and enables the button; null buttons
   * are ignored, as in disableButton and enableButton.
   */
  @Override
  void activateButton(TextView btn, @ColorRes int colorRes) {
    if (btn != null) {
      btn.getText();
      MyTextView.setDrawableColor(this, btn, colorRes);
      btn.setTextColor(getColor(colorRes));
      btn.setEnabled(true);
    }
  }

  /**
   * Binds the video-call controls and surfaces after the parent's own bindings; the ids belong to
   * the video-call layout set in initUi.
   */
  @Override
  public void bindView() {
    super.bindView();
    callStatusView = findViewById(R.id.call_status);
    closeCallView = findViewById(R.id.button_call_hangup);
    localVideoContainer = findViewById(R.id.local_video_holder);
    localVideoSurface = findViewById(R.id.local_video_surface);
    localVideoFrameView = findViewById(R.id.local_video_frame);
    localVideoStateView = findViewById(R.id.local_video_state);
    moreButtonView = findViewById(R.id.btn_switch_camera);
    muteButtonView = findViewById(R.id.btn_toggle_microphone);
    remoteVideoSurface = findViewById(R.id.remote_video_surface);
    videoButtonView = findViewById(R.id.btn_video_mute);
  }

  @Override
  void disableButton(TextView btn) {
    if (btn != null) {
      btn.getText();
      MyTextView.setDrawableColor(this, btn, R.color.greyblack_100);
      btn.setTextColor(getColor(R.color.greyblack_100));
      btn.setEnabled(false);
    }
  }

  @Override
  void enableButton(TextView btn) {
    if (btn != null) {
      btn.getText();
      MyTextView.setDrawableColor(this, btn, R.color.greyblack_14);
      btn.setTextColor(getColor(R.color.greyblack_14));
      btn.setEnabled(true);
    }
  }

  @Override
  void onCurrentCallUpdateDisplay() {
  }

  @Override
  void onHoldCallUpdateDisplay() {
  }

  /**
   * setContentView runs first so that any view lookup in super.initUi and initButtons resolves in
   * the video-call layout.
   */
  @Override
  void initUi() {
    setContentView(R.layout.activity_videocall);
    super.initUi();
    initButtons();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The hangup button stays disabled for the first 1.5 seconds; the null check guards against
    // the view not having been bound. Pending tasks are removed in onDestroy.
    closeCallHandler.postDelayed(() -> {
      /* Enable close button after 1.5 seconds from call start */
      if (closeCallView != null) {
        enableButton(closeCallView);
      }
    }, 1500);
    IntentFilter filter = new IntentFilter();
    filter.addAction("event.native_call.ANSWERED");
    filter.addAction("event.native_call.DISCONNECTED");
    filter.addAction("event.native_call.DONE");
    // Registered for exactly the three native call actions the receiver handles.
    broadcastManager.registerReceiver(nativeCallReceiver, filter);
  }

  @Override
  public void onCallConnected(int sipId, String description) {
    super.onCallConnected(sipId, description);
    setCallText(sipId, "");
    if (currentCall == null) {
      fatalError("Call unavailable!");
      return;
    }

    if (callService == null) {
      fatalError("CallService unavailable! [1]");
      return;
    }

    muteButtonView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_calls_mic));
    enableButton(muteButtonView);

    // Video controls and windows are set up only when the call is both video and active; otherwise
    // the local video placeholder is shown with a warning. The local surface is placed above the
    // remote one so the preview stays visible.
    if (callService.isVideoCall(currentCall.getSipId()) && callService.isActiveCall(currentCall.getSipId())) {
      enableButton(videoButtonView);
      enableButton(moreButtonView);
      callService.setVideoWindows(currentCall.getSipId(), localVideoSurface, remoteVideoSurface);
      localVideoSurface.setZOrderOnTop(true);
      localVideoSurface.setZOrderMediaOverlay(true);
      // Unlike the listener, this reads the setting with a default of 0, so a missing setting
      // means off; starting in landscape sends ROTATION_90 once.
      if (Settings.System.getInt(
        getContentResolver(),
        Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
        /* Device have screen rotation enabled */
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          callService.rotateVideo(currentCall.getSipId(), AbtoPhone.Rotation.ROTATION_90);
        }
      }
      // Forces the buttons visible if the user hid them earlier.
      if (!buttonsVisibility) {
        switchButtonsVisibility();
      }
    } else {
      localVideoFrameView.setVisibility(View.VISIBLE);
      localVideoStateView.setVisibility(View.VISIBLE);
      warningError(getString(R.string.error_video_call_denied));
    }
    closeCallView.setAlpha((float)0.8);
    moreButtonView.setAlpha((float)0.8);
    muteButtonView.setAlpha((float)0.8);
    videoButtonView.setAlpha((float)0.8);
    // The orientation listener starts only after the call is connected, and its stored angle
    // begins upright.
    initScreenRotationListeners();
  }

  @Override
  public void onHoldRemote() {
    setHoldCurrentCall(true);
  }

  @Override
  public void onMicrophoneClick(View view) {
    if (isDoubleClick()) return;
    super.onMicrophoneClick(view);
    // muteOn is read after the parent handler runs, so the icon reflects the new state.
    @DrawableRes int iconRes = muteOn ? R.drawable.ic_calls_mic_off_default : R.drawable.ic_calls_mic;
    muteButtonView.setImageDrawable(
      ContextCompat.getDrawable(this, iconRes));
  }

  public void onMoreClick(View view) {
    if (isDoubleClick()) return;
    vibrate();
    boolean isBTConnected = HeadsetManager.isBluetoothHeadsetConnected(this);
    boolean isHeadsetPlugged = HeadsetManager.isHeadsetPlugged(this);
    boolean canChoiceAudioRoute = isBTConnected || isHeadsetPlugged;
    // Items are told apart later only by title, so each added title must match a string compared
    // in the click listener.
    PopupMenu moreOptionsMenu = new PopupMenu(this, view);
    moreOptionsMenu.getMenu().add(R.string.call_options_switch_camera);
    if (canChoiceAudioRoute) {
      moreOptionsMenu.getMenu().add(R.string.call_options_switch_mic);
      if (isBTConnected) {
        moreOptionsMenu.getMenu().add(R.string.call_options_bluetooth);
      }
      if (isHeadsetPlugged) {
        moreOptionsMenu.getMenu().add(R.string.call_options_headset);
      }
    }
    if (
      getCurrentUser() != null &&
        getCurrentUser().getRecordCalls() &&
        currentCall != null
    ) {
      // A recording entry for this call's SIP id decides whether the item reads start or stop;
      // both titles lead to onRecordClick.
      int startRecordingString = CallService.recordingFiles.get(currentCall.getSipId()) == null
        ? R.string.call_action_start_recording
        : R.string.call_action_stop_recording;
      moreOptionsMenu.getMenu().add(startRecordingString);
    }
    moreOptionsMenu.getMenu().add(R.string.call_options_keypad);
    moreOptionsMenu.setOnMenuItemClickListener(menuItem -> {
      final String clickedItem = menuItem.getTitle() != null
        ? menuItem.getTitle().toString()
        : "";
      if (currentCall == null) {
        fatalError("Call unavailable!");
        return false;
      }

      if (callService == null) {
        fatalError("CallService unavailable! [2]");
        return false;
      }
      if (clickedItem.equals(getString(R.string.call_options_keypad))) {
        Intent intent = new Intent(this, KeypadActivity.class);
        intent.putExtras(KeypadActivity.getBundle(currentCall));
        keypadLauncher.launch(intent);
      } else if (clickedItem.equals(getString(R.string.call_options_switch_camera))) {
        cameraOnFront = !cameraOnFront;
        callService.switchCameraToFront(currentCall.getSipId(), cameraOnFront);
      } else if (clickedItem.equals(getString(R.string.call_action_start_recording))) {
        onRecordClick(null);
      } else if (clickedItem.equals(getString(R.string.call_action_stop_recording))) {
        onRecordClick(null);
      } else if (clickedItem.equals(getString(R.string.call_options_bluetooth))) {
        setAudioRoute(CallAudioState.ROUTE_BLUETOOTH);
      } else if (clickedItem.equals(getString(R.string.call_options_headset))) {
        setAudioRoute(CallAudioState.ROUTE_WIRED_HEADSET);
      } else if (clickedItem.equals(getString(R.string.call_options_switch_mic))) {
        // The switch mic item routes audio to the speaker.
        setAudioRoute(CallAudioState.ROUTE_SPEAKER);
      }
      return true;
    });
    moreOptionsMenu.show();
  }

  @Override
  public void onRemoteResolutionChanged(int sipId, int width, int height) {
    super.onRemoteResolutionChanged(sipId, width, height);
    // Non-positive sizes are ignored, which keeps videoViewSize usable as a divisor; layout here
    // never swaps width and height, whatever the current rotation.
    if (width > 0 && height > 0) {
      videoViewSize = new Point(width, height);
      resizeRemoteVideoWindow(width, height, false);
    }
  }

  public void onScreenClick(View view) {
    if (isDoubleClick()) return;
    switchButtonsVisibility();
  }

  /**
   * Keeps the screen on for the call in addition to the parent's unlock.
   */
  @Override
  void unlockScreen() {
    super.unlockScreen();
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  @Override
  void onUnholdRemote() {
    setHoldCurrentCall(false);
  }

  @Override
  protected void onDestroy() {
    // The listener is null if the call never connected. Pending tasks from both handlers are
    // dropped so they cannot touch a destroyed activity.
    if (screenRotationListener != null) {
      screenRotationListener.disable();
    }
    closeCallHandler.removeCallbacksAndMessages(null);
    finishCallHandler.removeCallbacksAndMessages(null);
    keypadLauncher.unregister();
    if (broadcastManager != null) {
      // Failures from unregistering are printed and ignored so that teardown continues to
      // super.onDestroy.
      try {
        broadcastManager.unregisterReceiver(nativeCallReceiver);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    super.onDestroy();
  }

  public void onVideoClick(View view) {
    if (isDoubleClick()) return;
    vibrate();

    if (currentCall == null) {
      fatalError("Call unavailable!");
      return;
    }

    if (callService == null) {
      fatalError("CallService unavailable! [3]");
      return;
    }
    // The first click after start sets sendingVideo true and calls muteLocalVideo with false; the
    // local frame and state overlays are hidden while sending and shown while not.
    sendingVideo = !sendingVideo;
    callService.muteLocalVideo(currentCall.getSipId(), !sendingVideo);
    @DrawableRes int videoIcon = sendingVideo
      ? R.drawable.ic_video_muted
      : R.drawable.ic_videocalls_white;
    videoButtonView.setImageDrawable(
      ContextCompat.getDrawable(this, videoIcon));
    localVideoFrameView.setVisibility(sendingVideo ? View.INVISIBLE : View.VISIBLE);
    localVideoStateView.setVisibility(sendingVideo ? View.INVISIBLE : View.VISIBLE);
  }
}
