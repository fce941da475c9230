/*
 * Holds typed references to the meeting_begin_end layout: a TableLayout root, a Spinner for
 * duration, and TextViews for the duration text and the start time. Inflation ends in bind, which
 * resolves all three children by id in a fixed order. It throws NullPointerException naming the
 * first id not found. The root is cast, not looked up, so it must be a TableLayout.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MeetingBeginEndBinding implements ViewBinding {
  private final TableLayout rootView;

  /**
   * Typed as Spinner, so the view found under the duration id must be a Spinner or the lookup's
   * cast throws ClassCastException.
   */
  public final Spinner duration;

  public final TextView durationText;

  public final TextView startTime;

  private MeetingBeginEndBinding(TableLayout rootView, Spinner duration, TextView durationText,
      TextView startTime) {
    this.rootView = rootView;
    this.duration = duration;
    this.durationText = durationText;
    this.startTime = startTime;
  }

  @Override
  public TableLayout getRoot() {
    return rootView;
  }

  public static MeetingBeginEndBinding inflate(LayoutInflater inflater) {
    // No parent, so the root keeps no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  public static MeetingBeginEndBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the inflated root rather than the parent. When attachToParent is
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.meeting_begin_end, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MeetingBeginEndBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      // Order: duration, durationText, start_time. If durationText and start_time are both
      // missing, durationText is named.
      id = R.id.duration;
      Spinner duration = ViewBindings.findChildViewById(rootView, id);
      if (duration == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      // Reached only when all three children exist. A root of another type throws
      // ClassCastException here.
      return new MeetingBeginEndBinding((TableLayout) rootView, duration, durationText, startTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
