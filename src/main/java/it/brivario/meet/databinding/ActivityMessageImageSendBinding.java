/*
 * Binds an image preview screen that has a PhotoView and a floating send button under a
 * CoordinatorLayout root. inflate builds R.layout.activity_message_image_send and passes it to
 * bind. bind looks up photo and then send, and throws a NullPointerException with the resource
 * name of the first one missing.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMessageImageSendBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  public final PhotoView photo;

  public final FloatingActionButton send;

  private ActivityMessageImageSendBinding(CoordinatorLayout rootView, PhotoView photo,
      FloatingActionButton send) {
    this.rootView = rootView;
    this.photo = photo;
    this.send = send;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMessageImageSendBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMessageImageSendBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root for bind, with parent used
    // only for layout parameters. Attaching is done afterwards and needs a non-null parent when
    // requested.
    View root = inflater.inflate(R.layout.activity_message_image_send, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * If both views are missing, only photo is reported, because the lookup stops at the first
   * break.
   */
  public static ActivityMessageImageSendBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.photo;
      PhotoView photo = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      id = R.id.send;
      FloatingActionButton send = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      // The root cast runs only after both children were found. A root other than a
      // CoordinatorLayout then throws ClassCastException.
      return new ActivityMessageImageSendBinding((CoordinatorLayout) rootView, photo, send);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
