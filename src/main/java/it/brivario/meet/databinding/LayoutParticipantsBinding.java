/*
 * Holds typed references to the layout_participants layout: a LinearLayout root, a RecyclerView
 * for the participant list and a TextView for the quantity. Inflation passes the root to bind,
 * which looks up the two children by id. bind throws NullPointerException naming the first absent
 * child. layoutParticipants needs no lookup because it is the root itself, so it and getRoot()
 * return the same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LayoutParticipantsBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Same object as rootView, taken from the root cast in bind.
   */
  public final LinearLayout layoutParticipants;

  public final RecyclerView listParticipants;

  public final TextView participantsQuantity;

  private LayoutParticipantsBinding(LinearLayout rootView, LinearLayout layoutParticipants,
      RecyclerView listParticipants, TextView participantsQuantity) {
    this.rootView = rootView;
    this.layoutParticipants = layoutParticipants;
    this.listParticipants = listParticipants;
    this.participantsQuantity = participantsQuantity;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutParticipantsBinding inflate(LayoutInflater inflater) {
    // No parent, so the root's layout parameters are not resolved and nothing is attached.
    return inflate(inflater, null, false);
  }

  public static LayoutParticipantsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the inflated root as the return value. Attaching happens only
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static LayoutParticipantsBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      // The cast runs before any lookup. A root of the wrong type therefore throws
      // ClassCastException before any missing child can be reported.
      LinearLayout layoutParticipants = (LinearLayout) rootView;

      // list_participants is checked before participants_quantity. If both are missing,
      // list_participants is named.
      id = R.id.list_participants;
      RecyclerView listParticipants = ViewBindings.findChildViewById(rootView, id);
      if (listParticipants == null) {
        break missingId;
      }

      id = R.id.participants_quantity;
      TextView participantsQuantity = ViewBindings.findChildViewById(rootView, id);
      if (participantsQuantity == null) {
        break missingId;
      }

      return new LayoutParticipantsBinding((LinearLayout) rootView, layoutParticipants,
          listParticipants, participantsQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
