/*
 * Holds typed references to the nav_header_home layout: a ConstraintLayout root, two ImageViews
 * for avatar and presence, and TextViews for the presence message and title. Both inflate methods
 * delegate to bind. bind finds the four children by id in a fixed order and throws
 * NullPointerException naming the first one missing. The private constructor sets every reference
 * once, tying the binding to one view tree.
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

public final class NavHeaderHomeBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final ImageView avatarImage;

  public final ImageView presenceImage;

  public final TextView presenceMessage;

  public final TextView title;

  private NavHeaderHomeBinding(ConstraintLayout rootView, ImageView avatarImage,
      ImageView presenceImage, TextView presenceMessage, TextView title) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.presenceImage = presenceImage;
    this.presenceMessage = presenceMessage;
    this.title = title;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static NavHeaderHomeBinding inflate(LayoutInflater inflater) {
    // No parent, so the root gets no container layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  public static NavHeaderHomeBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the new root for bind. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.nav_header_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static NavHeaderHomeBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      // Order: avatar_image, presence_image, presence_message, title. If presence_image and title
      // are both missing, the message names presence_image.
      id = R.id.avatar_image;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.presence_image;
      ImageView presenceImage = ViewBindings.findChildViewById(rootView, id);
      if (presenceImage == null) {
        break missingId;
      }

      id = R.id.presence_message;
      TextView presenceMessage = ViewBindings.findChildViewById(rootView, id);
      if (presenceMessage == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Runs after all four lookups succeed. The root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new NavHeaderHomeBinding((ConstraintLayout) rootView, avatarImage, presenceImage,
          presenceMessage, title);
    }
    // getResourceName gives the full name of the id that failed, so the message identifies the
    // child, not just a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
