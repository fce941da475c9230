/*
 * Binds the meeting editing screen under a CoordinatorLayout root. The views are editable title
 * and description fields, an ImageView for each of them, an owner label, a ScrollView and a
 * floating button. inflate builds R.layout.activity_meeting_edit, and bind resolves the seven
 * views in declaration order. If one is missing, bind throws a NullPointerException naming the
 * first id it did not find; the binding is constructed only after every lookup has succeeded.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMeetingEditBinding implements ViewBinding {
  private final CoordinatorLayout rootView;

  /**
   * An EditText here, while the meeting screen binding types its description as a TextView. Code
   * shared between the two screens must not assume this view is editable in both.
   */
  public final EditText description;

  public final FloatingActionButton fabEditParticipants;

  public final TextView owner;

  public final ScrollView scrollView;

  /**
   * Plain ImageViews, not buttons, so the binding holds no click behaviour; any listener must be
   * set by the caller.
   */
  public final ImageView speechDescription;

  public final ImageView speechTitle;

  public final EditText title;

  private ActivityMeetingEditBinding(CoordinatorLayout rootView, EditText description,
      FloatingActionButton fabEditParticipants, TextView owner, ScrollView scrollView,
      ImageView speechDescription, ImageView speechTitle, EditText title) {
    this.rootView = rootView;
    this.description = description;
    this.fabEditParticipants = fabEditParticipants;
    this.owner = owner;
    this.scrollView = scrollView;
    this.speechDescription = speechDescription;
    this.speechTitle = speechTitle;
    this.title = title;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingEditBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingEditBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so that the result is the layout root, not parent. The view
    // is then attached manually, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_meeting_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each child up under rootView and breaks at the first one not found. For example, a
   * layout without speechTitle gets past description through speechDescription and then throws
   * with speechTitle's resource name. A view of an unexpected type throws ClassCastException at
   * its cast.
   */
  public static ActivityMeetingEditBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.description;
      EditText description = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.fabEditParticipants;
      FloatingActionButton fabEditParticipants = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabEditParticipants == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.speechDescription;
      ImageView speechDescription = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (speechDescription == null) {
        break missingId;
      }

      id = R.id.speechTitle;
      ImageView speechTitle = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (speechTitle == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven views were found. A root that is not a CoordinatorLayout
      // throws ClassCastException at this cast.
      return new ActivityMeetingEditBinding((CoordinatorLayout) rootView, description,
          fabEditParticipants, owner, scrollView, speechDescription, speechTitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
