/*
 * Holds the item_participant_small layout's LinearLayout root with an ImageView named remove and a
 * TextView named title. The inflate methods produce a root view and pass it to bind. bind resolves
 * both children by id and throws NullPointerException naming the first one absent. The private
 * constructor fixes all three references for the binding's lifetime.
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

public final class ItemParticipantSmallBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView remove;

  public final TextView title;

  private ItemParticipantSmallBinding(LinearLayout rootView, ImageView remove, TextView title) {
    this.rootView = rootView;
    this.remove = remove;
    this.title = title;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemParticipantSmallBinding inflate(LayoutInflater inflater) {
    // Without a parent, the root's layout parameters are not generated against a container, and
    // the view is left detached.
    return inflate(inflater, null, false);
  }

  public static ItemParticipantSmallBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false keeps the new view as the return value for bind. addView
    // then attaches it, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_participant_small, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemParticipantSmallBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.remove;
      // remove is checked before title. If both are missing, the message names remove.
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after both lookups succeed. A root that is not a LinearLayout then throws
      // ClassCastException.
      return new ItemParticipantSmallBinding((LinearLayout) rootView, remove, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
