/*
 * Holds typed references to the views of the item_history layout: a LinearLayout root, one
 * ImageView and four TextViews. Callers either inflate the layout through an inflate method or
 * pass an already inflated view to bind, and both paths end in bind. bind looks up each child by
 * id and stops at the first one it cannot find. The private constructor sets every field once, so
 * a binding always refers to the single view tree it was built from.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemHistoryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView callType;

  public final TextView destination;

  public final TextView prettyTime;

  public final TextView status;

  public final TextView title;

  private ItemHistoryBinding(LinearLayout rootView, ImageView callType, TextView destination,
      TextView prettyTime, TextView status, TextView title) {
    this.rootView = rootView;
    this.callType = callType;
    this.destination = destination;
    this.prettyTime = prettyTime;
    this.status = status;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemHistoryBinding inflate(LayoutInflater inflater) {
    // Passes no parent, so the root element's layout parameters are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static ItemHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because LayoutInflater would otherwise
    // return the parent instead of the new view, and bind needs the inflated root. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHistoryBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      // Lookups run in the order call_type, destination, pretty_time, status, title. If both
      // destination and title are absent, the exception names destination, because the block is
      // left at the first failure.
      id = R.id.call_type;
      ImageView callType = ViewBindings.findChildViewById(rootView, id);
      if (callType == null) {
        break missingId;
      }

      id = R.id.destination;
      TextView destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.pretty_time;
      TextView prettyTime = ViewBindings.findChildViewById(rootView, id);
      if (prettyTime == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // This cast requires the root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after every child was found.
      return new ItemHistoryBinding((LinearLayout) rootView, callType, destination, prettyTime,
          status, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
