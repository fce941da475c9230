/*
 * Holds the item_participant layout's LinearLayout root and its one ImageView child with id
 * checked. Both inflate methods end in bind, which looks up that child. If the child is missing,
 * bind throws NullPointerException naming its id.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemParticipantBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView checked;

  private ItemParticipantBinding(LinearLayout rootView, ImageView checked) {
    this.rootView = rootView;
    this.checked = checked;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemParticipantBinding inflate(LayoutInflater inflater) {
    // No parent, so the root gets no container layout parameters and is not attached.
    return inflate(inflater, null, false);
  }

  public static ItemParticipantBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that the inflated root, not the parent, reaches bind. When
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_participant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemParticipantBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.checked;
      // This is the only lookup, so a null result jumps past the return straight to the error that
      // names checked.
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemParticipantBinding((LinearLayout) rootView, checked);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
