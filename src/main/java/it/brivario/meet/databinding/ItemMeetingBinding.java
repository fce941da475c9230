/*
 * Holds typed references to the views of the item_meeting layout: a LinearLayout root, two
 * ImageViews, six TextViews and a RecyclerView for recordings. Both inflate methods delegate to
 * bind, which resolves each child by id in a fixed order. It throws NullPointerException naming
 * the first id it cannot find. itemContent is never looked up, because it is the root itself, so
 * getRoot() and itemContent return the same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemMeetingBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView calendar;

  public final TextView description;

  /**
   * Same object as rootView. bind fills it from a cast of the root, not from a child lookup.
   */
  public final LinearLayout itemContent;

  public final TextView owner;

  public final TextView participants;

  public final TextView recordingMessage;

  public final RecyclerView recordings;

  public final ImageView share;

  public final TextView startTime;

  public final TextView title;

  private ItemMeetingBinding(LinearLayout rootView, ImageView calendar, TextView description,
      LinearLayout itemContent, TextView owner, TextView participants, TextView recordingMessage,
      RecyclerView recordings, ImageView share, TextView startTime, TextView title) {
    this.rootView = rootView;
    this.calendar = calendar;
    this.description = description;
    this.itemContent = itemContent;
    this.owner = owner;
    this.participants = participants;
    this.recordingMessage = recordingMessage;
    this.recordings = recordings;
    this.share = share;
    this.startTime = startTime;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemMeetingBinding inflate(LayoutInflater inflater) {
    // No parent is passed, so the inflated root keeps no layout parameters from a container and
    // stays detached.
    return inflate(inflater, null, false);
  }

  public static ItemMeetingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the inflated view, not the parent, comes back for bind.
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMeetingBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      // Order of checks: calendar, description, owner, participants, recording_message,
      // recordings, share, start_time, title. If both share and title are absent, the message
      // names share.
      id = R.id.calendar;
      ImageView calendar = ViewBindings.findChildViewById(rootView, id);
      if (calendar == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      // This step does no id check. It cannot fail on a missing view, only on a root that is not a
      // LinearLayout.
      LinearLayout itemContent = (LinearLayout) rootView;

      id = R.id.owner;
      TextView owner = ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.participants;
      TextView participants = ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      id = R.id.recording_message;
      TextView recordingMessage = ViewBindings.findChildViewById(rootView, id);
      if (recordingMessage == null) {
        break missingId;
      }

      id = R.id.recordings;
      // findChildViewById is generic, so the declared RecyclerView type decides the cast. A view
      // with this id but of another class throws ClassCastException.
      RecyclerView recordings = ViewBindings.findChildViewById(rootView, id);
      if (recordings == null) {
        break missingId;
      }

      id = R.id.share;
      ImageView share = ViewBindings.findChildViewById(rootView, id);
      if (share == null) {
        break missingId;
      }

      id = R.id.start_time;
      TextView startTime = ViewBindings.findChildViewById(rootView, id);
      if (startTime == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemMeetingBinding((LinearLayout) rootView, calendar, description, itemContent,
          owner, participants, recordingMessage, recordings, share, startTime, title);
    }
    // getResourceName turns the numeric id into its full name, in the form package:id/entry, so
    // the message shows which layout child is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
