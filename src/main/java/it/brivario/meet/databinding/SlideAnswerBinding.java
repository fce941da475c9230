/*
 * Binds the slide_answer layout: a RelativeLayout root holding the answerCall and sliderAnimation
 * images and the buttonAnswer row. Both inflate overloads route the new view through bind, which
 * must find all three children before any binding object exists. sliderAnswer is the root under a
 * second name.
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

public final class SlideAnswerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView answerCall;

  @NonNull
  public final LinearLayout buttonAnswer;

  @NonNull
  public final ImageView sliderAnimation;

  @NonNull
  public final RelativeLayout sliderAnswer;

  private SlideAnswerBinding(@NonNull RelativeLayout rootView, @NonNull ImageView answerCall,
      @NonNull LinearLayout buttonAnswer, @NonNull ImageView sliderAnimation,
      @NonNull RelativeLayout sliderAnswer) {
    this.rootView = rootView;
    this.answerCall = answerCall;
    this.buttonAnswer = buttonAnswer;
    this.sliderAnimation = sliderAnimation;
    this.sliderAnswer = sliderAnswer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.slide_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideAnswerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.answer_call;
      // findChildViewById searches beneath rootView, so the root itself never matches an ID here;
      // a view of another widget type under a matching ID throws ClassCastException at this
      // assignment.
      ImageView answerCall = ViewBindings.findChildViewById(rootView, id);
      if (answerCall == null) {
        break missingId;
      }

      id = R.id.button_answer;
      LinearLayout buttonAnswer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnswer == null) {
        break missingId;
      }

      id = R.id.slider_animation;
      ImageView sliderAnimation = ViewBindings.findChildViewById(rootView, id);
      if (sliderAnimation == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so sliderAnswer and getRoot() are one object,
      // and a root that is not a RelativeLayout fails here with ClassCastException.
      RelativeLayout sliderAnswer = (RelativeLayout) rootView;

      return new SlideAnswerBinding((RelativeLayout) rootView, answerCall, buttonAnswer,
          sliderAnimation, sliderAnswer);
    }
    // Reached only via break, with id holding the last ID tried; if slider_animation is missing,
    // answer_call and button_answer were already found and the message names slider_animation in
    // package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
