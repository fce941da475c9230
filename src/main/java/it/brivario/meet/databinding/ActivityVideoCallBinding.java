/*
 * Holds typed references to the views of the activity_video_call layout, among them two
 * SurfaceViews and two Chronometers, resolved once by bind. The inflate overloads inflate the
 * layout and pass its root to bind. bind looks up each required child in a fixed order, stops at
 * the first null, and otherwise hands all of them to the private constructor.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityVideoCallBinding implements ViewBinding {
  /**
   * The root is a ConstraintLayout, checked by the cast in bind and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callStatus;

  @NonNull
  public final ImageView closeCall;

  @NonNull
  public final SurfaceView localVideo;

  /**
   * Also a ConstraintLayout, but found as a child by id, unlike the root, which is the view passed
   * into bind.
   */
  @NonNull
  public final ConstraintLayout localVideoContainer;

  @NonNull
  public final FrameLayout localVideoFrame;

  @NonNull
  public final ImageView localVideoState;

  @NonNull
  public final ImageView more;

  @NonNull
  public final ImageView mute;

  @NonNull
  public final TextView networkUnavailable;

  @NonNull
  public final ImageView registrationInProgress;

  @NonNull
  public final SurfaceView remoteVideo;

  @NonNull
  public final Chronometer timer;

  @NonNull
  public final Chronometer timerHold;

  @NonNull
  public final ImageView video;

  /**
   * Several parameters share a type, such as the ImageViews and the two Chronometers. The
   * positional call in bind must list them in exactly this order, or fields would silently receive
   * the wrong views.
   */
  private ActivityVideoCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callStatus, @NonNull ImageView closeCall,
      @NonNull SurfaceView localVideo, @NonNull ConstraintLayout localVideoContainer,
      @NonNull FrameLayout localVideoFrame, @NonNull ImageView localVideoState,
      @NonNull ImageView more, @NonNull ImageView mute, @NonNull TextView networkUnavailable,
      @NonNull ImageView registrationInProgress, @NonNull SurfaceView remoteVideo,
      @NonNull Chronometer timer, @NonNull Chronometer timerHold, @NonNull ImageView video) {
    this.rootView = rootView;
    this.callStatus = callStatus;
    this.closeCall = closeCall;
    this.localVideo = localVideo;
    this.localVideoContainer = localVideoContainer;
    this.localVideoFrame = localVideoFrame;
    this.localVideoState = localVideoState;
    this.more = more;
    this.mute = mute;
    this.networkUnavailable = networkUnavailable;
    this.registrationInProgress = registrationInProgress;
    this.remoteVideo = remoteVideo;
    this.timer = timer;
    this.timerHold = timerHold;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root as the layout's own top view. If attachToParent
    // is true, the code adds it to parent by hand, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_video_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root view; only the listed children are required, and their order here decides
   * which id is reported when several are missing.
   */
  @NonNull
  public static ActivityVideoCallBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // After a break, control falls to the two lines after the block, where id still holds the
    // failing lookup's id.
    missingId: {
      id = R.id.call_status;
      TextView callStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.close_call;
      ImageView closeCall = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (closeCall == null) {
        break missingId;
      }

      id = R.id.local_video;
      // If the view under local_video is not a SurfaceView, this cast throws ClassCastException
      // before the null check is reached.
      SurfaceView localVideo = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (localVideo == null) {
        break missingId;
      }

      id = R.id.local_video_container;
      ConstraintLayout localVideoContainer = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (localVideoContainer == null) {
        break missingId;
      }

      id = R.id.local_video_frame;
      FrameLayout localVideoFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (localVideoFrame == null) {
        break missingId;
      }

      id = R.id.local_video_state;
      ImageView localVideoState = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (localVideoState == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.mute;
      ImageView mute = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (mute == null) {
        break missingId;
      }

      id = R.id.network_unavailable;
      TextView networkUnavailable = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (networkUnavailable == null) {
        break missingId;
      }

      id = R.id.registration_in_progress;
      ImageView registrationInProgress = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (registrationInProgress == null) {
        break missingId;
      }

      // Worked case: with only remote_video and timer missing, ten lookups pass and remote_video
      // fails first. The message therefore names remote_video, and timer is never looked up.
      id = R.id.remote_video;
      SurfaceView remoteVideo = (SurfaceView) ViewBindings.findChildViewById(rootView, id);
      if (remoteVideo == null) {
        break missingId;
      }

      id = R.id.timer;
      Chronometer timer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.timer_hold;
      Chronometer timerHold = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timerHold == null) {
        break missingId;
      }

      id = R.id.video;
      ImageView video = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (video == null) {
        break missingId;
      }

      // Reached only when all fourteen children were found; the root cast happens here, last.
      return new ActivityVideoCallBinding((ConstraintLayout) rootView, callStatus, closeCall,
          localVideo, localVideoContainer, localVideoFrame, localVideoState, more, mute,
          networkUnavailable, registrationInProgress, remoteVideo, timer, timerHold, video);
    }
    // getResourceName converts the id to its package:type/entry name for the message, and the
    // NullPointerException below carries it to the caller.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
