/*
 * Binds item_contact: a LinearLayout root with checked, status and type images, the root itself
 * also being the itemContact field. inflate creates the tree and bind finds each image in turn or
 * throws for the first missing one, so built instances hold no nulls.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView checked;

  /**
   * Same object as getRoot().
   */
  @NonNull
  public final LinearLayout itemContact;

  @NonNull
  public final ImageView status;

  @NonNull
  public final ImageView type;

  private ItemContactBinding(@NonNull LinearLayout rootView, @NonNull ImageView checked,
      @NonNull LinearLayout itemContact, @NonNull ImageView status, @NonNull ImageView type) {
    this.rootView = rootView;
    this.checked = checked;
    this.itemContact = itemContact;
    this.status = status;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; when attachToParent is true, parent must be
    // non-null for the addView.
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.checked;
      ImageView checked = ViewBindings.findChildViewById(rootView, id);
      if (checked == null) {
        break missingId;
      }

      // The cast comes after checked has been found. A root that lacks checked is reported as
      // missing it, while a root of the wrong type that has checked throws ClassCastException
      // here.
      LinearLayout itemContact = (LinearLayout) rootView;

      // If status and type are both absent the error names status, the first one searched.
      id = R.id.status;
      ImageView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.type;
      ImageView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ItemContactBinding((LinearLayout) rootView, checked, itemContact, status, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
