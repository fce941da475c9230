/*
 * Binds the header_audio_call layout, a RelativeLayout holding an ImageView, three TextViews and a
 * Chronometer, to typed fields. bind searches beneath the root for five ids in order and reports
 * the first missing one by resource name. It also reuses the root as callHeader. The timer is only
 * located here; nothing in this file starts, stops or sets its base.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderAudioCallBinding implements ViewBinding {

  private final RelativeLayout rootView;

  public final ImageView avatarImage;

  /**
   * The root itself, identical to what getRoot() returns.
   */
  public final RelativeLayout callHeader;

  public final TextView callStatus;

  public final TextView callSubtitle;

  public final TextView callTitle;

  public final Chronometer timer;

  private HeaderAudioCallBinding(RelativeLayout rootView, ImageView avatarImage,
      RelativeLayout callHeader, TextView callStatus, TextView callSubtitle, TextView callTitle,
      Chronometer timer) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.callHeader = callHeader;
    this.callStatus = callStatus;
    this.callSubtitle = callSubtitle;
    this.callTitle = callTitle;
    this.timer = timer;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  public static HeaderAudioCallBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is used for layout parameters during inflation and must be non-null if attachToParent
   * is true, because it receives the root through addView.
   */
  public static HeaderAudioCallBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.header_audio_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * avatar_image is checked first, then the root is cast, then call_status, call_subtitle,
   * call_title and timer; the first null result decides the reported id.
   */
  public static HeaderAudioCallBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.avatar_image;
      ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // Taken directly because findChildViewById only looks under the root's children. This cast
      // runs before the status, subtitle, title and timer lookups, so a root of the wrong type
      // throws ClassCastException before any of those ids can be reported missing.
      RelativeLayout callHeader = (RelativeLayout) rootView;

      id = R.id.call_status;
      TextView callStatus = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callStatus == null) {
        break missingId;
      }

      id = R.id.call_subtitle;
      TextView callSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callSubtitle == null) {
        break missingId;
      }

      id = R.id.call_title;
      TextView callTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (callTitle == null) {
        break missingId;
      }

      id = R.id.timer;
      // Must be a Chronometer in the layout, otherwise this cast throws ClassCastException rather
      // than the missing-view exception.
      Chronometer timer = (Chronometer) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      return new HeaderAudioCallBinding((RelativeLayout) rootView, avatarImage, callHeader,
          callStatus, callSubtitle, callTitle, timer);
    }
    // id still holds the lookup that failed; getResourceName gives its package:type/entry form for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
