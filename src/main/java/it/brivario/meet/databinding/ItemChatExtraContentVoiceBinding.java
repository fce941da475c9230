/*
 * Ties the item_chat_extra_content_voice layout to typed references: a loader with a percentage
 * label, play and pause images, a seek bar, and current and duration timer labels, all children of
 * a ConstraintLayout root. The inflate overloads build the tree and pass it to bind, which
 * resolves each child or throws, so no field of a built instance is null. Callers then use these
 * views directly through the public final fields.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatExtraContentVoiceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final TextView loaderPercent;

  @NonNull
  public final ImageView pause;

  @NonNull
  public final ImageView play;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final TextView timerCurrent;

  @NonNull
  public final TextView timerDuration;

  private ItemChatExtraContentVoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loader, @NonNull TextView loaderPercent, @NonNull ImageView pause,
      @NonNull ImageView play, @NonNull SeekBar seekBar, @NonNull TextView timerCurrent,
      @NonNull TextView timerDuration) {
    this.rootView = rootView;
    this.loader = loader;
    this.loaderPercent = loaderPercent;
    this.pause = pause;
    this.play = play;
    this.seekBar = seekBar;
    this.timerCurrent = timerCurrent;
    this.timerDuration = timerDuration;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatExtraContentVoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatExtraContentVoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater give the root layout params for
    // that parent. The root is attached afterwards only on request, which needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.item_chat_extra_content_voice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatExtraContentVoiceBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // The seven lookups run in the order loader, loader_percent, pause, play, seek_bar,
    // timer_current, timer_duration and stop at the first null, so with both pause and seek_bar
    // missing the error names pause. No instance is built until every lookup has succeeded.
    missingId: {
      id = R.id.loader;
      ProgressBar loader = ViewBindings.findChildViewById(rootView, id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loader_percent;
      TextView loaderPercent = ViewBindings.findChildViewById(rootView, id);
      if (loaderPercent == null) {
        break missingId;
      }

      id = R.id.pause;
      ImageView pause = ViewBindings.findChildViewById(rootView, id);
      if (pause == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.seek_bar;
      SeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.timer_current;
      TextView timerCurrent = ViewBindings.findChildViewById(rootView, id);
      if (timerCurrent == null) {
        break missingId;
      }

      id = R.id.timer_duration;
      TextView timerDuration = ViewBindings.findChildViewById(rootView, id);
      if (timerDuration == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root of the given tree is not a
      // ConstraintLayout.
      return new ItemChatExtraContentVoiceBinding((ConstraintLayout) rootView, loader,
          loaderPercent, pause, play, seekBar, timerCurrent, timerDuration);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
