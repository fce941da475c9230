/*
 * Binds the dialog_recordings layout to its RecyclerView and its CoordinatorLayout root. inflate
 * inflates without attaching, optionally adds the root to the parent, and calls bind. bind needs a
 * single child lookup and otherwise reuses the root for both the private root and main.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogRecordingsBinding implements ViewBinding {

  private final CoordinatorLayout rootView;

  public final RecyclerView listRecordings;

  /**
   * Same object as the root, so main and getRoot() are interchangeable.
   */
  public final CoordinatorLayout main;

  private DialogRecordingsBinding(CoordinatorLayout rootView, RecyclerView listRecordings,
      CoordinatorLayout main) {
    this.rootView = rootView;
    this.listRecordings = listRecordings;
    this.main = main;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static DialogRecordingsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent with a null parent fails at addView, so supply a parent whenever
   * attaching.
   */
  public static DialogRecordingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_recordings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * list_recordings is the only id that can be reported missing; a root of another ViewGroup type
   * instead throws ClassCastException at the cast below.
   */
  public static DialogRecordingsBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.list_recordings;
      RecyclerView listRecordings = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listRecordings == null) {
        break missingId;
      }

      CoordinatorLayout main = (CoordinatorLayout) rootView;

      return new DialogRecordingsBinding((CoordinatorLayout) rootView, listRecordings, main);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
