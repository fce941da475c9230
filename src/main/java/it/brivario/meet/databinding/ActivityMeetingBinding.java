/*
 * Binds the thirteen views of the meeting screen under a CoordinatorLayout root. They are: the
 * invitation buttons, text views for title, description, owner, timer and terminated state, the
 * participants container, the recordings list, a ScrollView and two floating elements. inflate
 * creates R.layout.activity_meeting and passes the tree to bind. bind finds each view by id,
 * aborts at the first one missing, and builds the binding only after all are found. Callers then
 * read the public final fields directly and hand getRoot to whatever displays the screen.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMeetingBinding implements ViewBinding {
  /**
   * The CoordinatorLayout root, private and reached through getRoot, which returns it with its
   * concrete type.
   */
  private final CoordinatorLayout rootView;

  public final Button closeInvitation;

  public final TextView description;

  public final FloatingActionButton fabEnter;

  /**
   * Typed as a FrameLayout, not a button, so changing this view to another container type in the
   * layout means changing both this field and its cast in bind.
   */
  public final FrameLayout fabWait;

  public final Button openInvitation;

  public final TextView owner;

  public final LinearLayout participants;

  /**
   * Only the reference is held here; the caller must give the RecyclerView a layout manager and an
   * adapter before it shows any items.
   */
  public final RecyclerView recordings;

  public final Button refusesInvitation;

  public final ScrollView scrollView;

  public final TextView terminated;

  public final TextView timer;

  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance, and every field is non-null by the
   * time a binding exists.
   */
  private ActivityMeetingBinding(CoordinatorLayout rootView, Button closeInvitation,
      TextView description, FloatingActionButton fabEnter, FrameLayout fabWait,
      Button openInvitation, TextView owner, LinearLayout participants, RecyclerView recordings,
      Button refusesInvitation, ScrollView scrollView, TextView terminated, TextView timer,
      TextView title) {
    this.rootView = rootView;
    this.closeInvitation = closeInvitation;
    this.description = description;
    this.fabEnter = fabEnter;
    this.fabWait = fabWait;
    this.openInvitation = openInvitation;
    this.owner = owner;
    this.participants = participants;
    this.recordings = recordings;
    this.refusesInvitation = refusesInvitation;
    this.scrollView = scrollView;
    this.terminated = terminated;
    this.timer = timer;
    this.title = title;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMeetingBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMeetingBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so that inflate returns the layout root rather than parent,
    // and bind searches the right tree. Attaching happens by hand afterwards, which requires a
    // non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.activity_meeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views in declaration order and stops at the first miss. For example, if fabWait
   * is absent, closeInvitation, description and fabEnter are found, id equals R.id.fabWait at the
   * break, and the exception message ends with that view's resource name. A view of the wrong type
   * throws ClassCastException at its cast instead.
   */
  public static ActivityMeetingBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      id = R.id.closeInvitation;
      Button closeInvitation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (closeInvitation == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.fabEnter;
      FloatingActionButton fabEnter = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (fabEnter == null) {
        break missingId;
      }

      id = R.id.fabWait;
      FrameLayout fabWait = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fabWait == null) {
        break missingId;
      }

      id = R.id.openInvitation;
      Button openInvitation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (openInvitation == null) {
        break missingId;
      }

      id = R.id.owner;
      TextView owner = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (owner == null) {
        break missingId;
      }

      id = R.id.participants;
      LinearLayout participants = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (participants == null) {
        break missingId;
      }

      id = R.id.recordings;
      RecyclerView recordings = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recordings == null) {
        break missingId;
      }

      id = R.id.refusesInvitation;
      Button refusesInvitation = (Button) ViewBindings.findChildViewById(rootView, id);
      if (refusesInvitation == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.terminated;
      TextView terminated = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (terminated == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. A root that is not a CoordinatorLayout
      // fails at this cast, after the children were checked.
      return new ActivityMeetingBinding((CoordinatorLayout) rootView, closeInvitation, description,
          fabEnter, fabWait, openInvitation, owner, participants, recordings, refusesInvitation,
          scrollView, terminated, timer, title);
    }
    // The id is turned into a package:type/entry name so that the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
