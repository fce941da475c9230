/*
 * Wraps the item_meeting_recording layout, whose root is itself a TextView. There are no children
 * to look up, so bind only checks for null and casts.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class ItemMeetingRecordingBinding implements ViewBinding {
  private final TextView rootView;

  /**
   * Same TextView as rootView; the layout has no separate child for it.
   */
  public final TextView recording;

  private ItemMeetingRecordingBinding(TextView rootView, TextView recording) {
    this.rootView = rootView;
    this.recording = recording;
  }

  @Override
  public TextView getRoot() {
    return rootView;
  }

  public static ItemMeetingRecordingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMeetingRecordingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_meeting_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMeetingRecordingBinding bind(View rootView) {
    // Without a child lookup, nothing else would catch a null view before the cast. This check
    // gives it a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the inflated or supplied view is not a TextView.
    TextView textView = (TextView) rootView;

    return new ItemMeetingRecordingBinding((TextView) rootView, textView);
  }
}
