/*
 * Binds the item_audio_recording layout, rooted in a ConstraintLayout, to an ImageView, a TextView
 * and a nested binding for an embedded audio_player_small view. bind finds the embedded view and
 * hands it to AudioPlayerSmallBinding.bind. It then looks up the remaining two ids and reports the
 * first missing one by resource name.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemAudioRecordingBinding implements ViewBinding {

  private final ConstraintLayout rootView;

  /**
   * Holds the nested binding rather than the raw view, so the embedded player's children are
   * reached through this object's own fields.
   */
  public final AudioPlayerSmallBinding audioPlayerSmall;

  public final ImageView delete;

  public final TextView title;

  private ItemAudioRecordingBinding(ConstraintLayout rootView, AudioPlayerSmallBinding audioPlayerSmall,
      ImageView delete, TextView title) {
    this.rootView = rootView;
    this.audioPlayerSmall = audioPlayerSmall;
    this.delete = delete;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ItemAudioRecordingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null when attachToParent is true, since the root is added to it here after
   * unattached inflation.
   */
  public static ItemAudioRecordingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audio_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemAudioRecordingBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.audio_player_small;
      // Found as a plain View with no cast, because its concrete type is whatever the embedded
      // layout's root is; typed access comes from the nested bind below.
      View audioPlayerSmall = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSmall == null) {
        break missingId;
      }
      // Runs before delete and title are looked up, so any exception thrown by the nested bind
      // surfaces before those two ids are examined.
      AudioPlayerSmallBinding binding_audioPlayerSmall = AudioPlayerSmallBinding.bind(audioPlayerSmall);

      id = R.id.delete;
      ImageView delete = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root cast is the last check, so a root that is not a ConstraintLayout fails only after
      // all three children were found.
      return new ItemAudioRecordingBinding((ConstraintLayout) rootView, binding_audioPlayerSmall,
          delete, title);
    }
    // id still holds the failed lookup, which may be audio_player_small, delete or title, named
    // here in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
