/*
 * Binds a full-screen image layout whose root is a HaulerView wrapping a PhotoView. inflate builds
 * R.layout.activity_message_image and bind resolves the photo, throwing a NullPointerException
 * that names it when it is absent. The hauler field and getRoot return the same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.futured.hauler.HaulerView;

import com.github.chrisbanes.photoview.PhotoView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMessageImageBinding implements ViewBinding {
  private final HaulerView rootView;

  public final HaulerView hauler;

  public final PhotoView photo;

  private ActivityMessageImageBinding(HaulerView rootView, HaulerView hauler, PhotoView photo) {
    this.rootView = rootView;
    this.hauler = hauler;
    this.photo = photo;
  }

  @Override
  public HaulerView getRoot() {
    return rootView;
  }

  public static ActivityMessageImageBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMessageImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_message_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityMessageImageBinding bind(View rootView) {
    // The root is itself the HaulerView, so it is cast directly rather than searched for. A root
    // of another type throws ClassCastException here, before the photo lookup.
    HaulerView hauler = (HaulerView) rootView;

    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // photo is the only child looked up, so any missing-view failure here always names it.
      id = R.id.photo;
      PhotoView photo = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photo == null) {
        break missingId;
      }

      return new ActivityMessageImageBinding((HaulerView) rootView, hauler, photo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
