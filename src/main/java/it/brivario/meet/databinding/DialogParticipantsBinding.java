/*
 * Binds the dialog_participants layout, whose root is a CoordinatorLayout, to a RecyclerView, a
 * TextView and the root itself. inflate produces the tree and calls bind, which resolves the two
 * child ids in order and throws with the resource name of the first one missing. If both are
 * found, bind builds the holder from them.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogParticipantsBinding implements ViewBinding {

  private final CoordinatorLayout rootView;

  public final RecyclerView listParticipants;

  /**
   * The root view again, not a separate child, so main and getRoot() return the same object.
   */
  public final CoordinatorLayout main;

  public final TextView participantsQuantity;

  private DialogParticipantsBinding(CoordinatorLayout rootView, RecyclerView listParticipants,
      CoordinatorLayout main, TextView participantsQuantity) {
    this.rootView = rootView;
    this.listParticipants = listParticipants;
    this.main = main;
    this.participantsQuantity = participantsQuantity;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static DialogParticipantsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing attachToParent as true requires a non-null parent, since the root is added to it here
   * after inflating unattached.
   */
  public static DialogParticipantsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * list_participants is checked before the root is cast, so a root of the wrong type with that
   * child present throws ClassCastException rather than the missing-view exception.
   */
  public static DialogParticipantsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.list_participants;
      RecyclerView listParticipants = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listParticipants == null) {
        break missingId;
      }

      // Assigned instead of looked up because findChildViewById only searches under the root's
      // children and cannot return the root itself.
      CoordinatorLayout main = (CoordinatorLayout) rootView;

      id = R.id.participants_quantity;
      TextView participantsQuantity = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (participantsQuantity == null) {
        break missingId;
      }

      return new DialogParticipantsBinding((CoordinatorLayout) rootView, listParticipants, main,
          participantsQuantity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
