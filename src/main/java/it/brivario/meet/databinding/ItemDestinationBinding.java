/*
 * Binds item_destination: a LinearLayout root with title and subtitle labels and four image views,
 * call_audio, call_video, send_email and send_sms. The root also appears as itemDestination. Both
 * inflate paths end in bind, which looks up the six children in order and throws for the first one
 * absent, so every field of a built instance is set.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemDestinationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView callAudio;

  @NonNull
  public final ImageView callVideo;

  /**
   * Same object as getRoot().
   */
  @NonNull
  public final LinearLayout itemDestination;

  @NonNull
  public final ImageView sendEmail;

  @NonNull
  public final ImageView sendSms;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private ItemDestinationBinding(@NonNull LinearLayout rootView, @NonNull ImageView callAudio,
      @NonNull ImageView callVideo, @NonNull LinearLayout itemDestination,
      @NonNull ImageView sendEmail, @NonNull ImageView sendSms, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.callAudio = callAudio;
    this.callVideo = callVideo;
    this.itemDestination = itemDestination;
    this.sendEmail = sendEmail;
    this.sendSms = sendSms;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDestinationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDestinationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only. The root is attached afterwards by addView if
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_destination, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDestinationBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // The lookup order is call_audio, call_video, send_email, send_sms, subtitle, title; with
    // send_sms and title both missing, the error names send_sms.
    missingId: {
      id = R.id.call_audio;
      ImageView callAudio = ViewBindings.findChildViewById(rootView, id);
      if (callAudio == null) {
        break missingId;
      }

      id = R.id.call_video;
      ImageView callVideo = ViewBindings.findChildViewById(rootView, id);
      if (callVideo == null) {
        break missingId;
      }

      // Cast from the root rather than searched, so it cannot be missing. A root that is not a
      // LinearLayout throws ClassCastException here, once both call images have been found.
      LinearLayout itemDestination = (LinearLayout) rootView;

      id = R.id.send_email;
      ImageView sendEmail = ViewBindings.findChildViewById(rootView, id);
      if (sendEmail == null) {
        break missingId;
      }

      id = R.id.send_sms;
      ImageView sendSms = ViewBindings.findChildViewById(rootView, id);
      if (sendSms == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The constructor stores every reference as given; the root and itemDestination are the same
      // LinearLayout.
      return new ItemDestinationBinding((LinearLayout) rootView, callAudio, callVideo,
          itemDestination, sendEmail, sendSms, subtitle, title);
    }
    // getResourceName turns the last id tried into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
