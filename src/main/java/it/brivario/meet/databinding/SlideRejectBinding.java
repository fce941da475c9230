/*
 * Binds the slide_reject layout, a RelativeLayout root with the buttonReject row and the
 * rejectCall and sliderAnimation images. Inflation and binding meet in bind, which either returns
 * a binding with all four fields set or throws naming the first absent child; sliderReject is the
 * root itself.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SlideRejectBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonReject;

  @NonNull
  public final ImageView rejectCall;

  @NonNull
  public final ImageView sliderAnimation;

  @NonNull
  public final RelativeLayout sliderReject;

  private SlideRejectBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttonReject,
      @NonNull ImageView rejectCall, @NonNull ImageView sliderAnimation,
      @NonNull RelativeLayout sliderReject) {
    this.rootView = rootView;
    this.buttonReject = buttonReject;
    this.rejectCall = rejectCall;
    this.sliderAnimation = sliderAnimation;
    this.sliderReject = sliderReject;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideRejectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideRejectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach so it returns this layout's root; attaching afterwards by
    // hand requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.slide_reject, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideRejectBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.button_reject;
      // Lookups run in button_reject, reject_call, slider_animation order, and that order decides
      // which ID an error names when several are absent.
      LinearLayout buttonReject = ViewBindings.findChildViewById(rootView, id);
      if (buttonReject == null) {
        break missingId;
      }

      id = R.id.reject_call;
      ImageView rejectCall = ViewBindings.findChildViewById(rootView, id);
      if (rejectCall == null) {
        break missingId;
      }

      id = R.id.slider_animation;
      ImageView sliderAnimation = ViewBindings.findChildViewById(rootView, id);
      if (sliderAnimation == null) {
        break missingId;
      }

      // sliderReject aliases the root; a root that is not a RelativeLayout throws
      // ClassCastException here, after all three child lookups have passed.
      RelativeLayout sliderReject = (RelativeLayout) rootView;

      return new SlideRejectBinding((RelativeLayout) rootView, buttonReject, rejectCall,
          sliderAnimation, sliderReject);
    }
    // With reject_call missing, for instance, id still holds R.id.reject_call, the message ends in
    // id/reject_call, and slider_animation was never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
