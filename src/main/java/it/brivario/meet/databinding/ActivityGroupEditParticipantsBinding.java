/*
 * Gives typed access to the activity_group_edit_participants layout: two floating action buttons
 * and two RecyclerViews under a CoordinatorLayout root. Either inflate overload creates the tree
 * and passes its root to bind. bind requires fab_next, fab_save, list_participants and
 * list_participants_selected, checked in that order. It returns a single instance holding them, or
 * throws naming the first one missing.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityGroupEditParticipantsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabNext;

  @NonNull
  public final FloatingActionButton fabSave;

  @NonNull
  public final RecyclerView listParticipants;

  @NonNull
  public final RecyclerView listParticipantsSelected;

  /**
   * Private; bind is the only caller, so instances exist only for roots where all four views were
   * found.
   */
  private ActivityGroupEditParticipantsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabNext, @NonNull FloatingActionButton fabSave,
      @NonNull RecyclerView listParticipants,
      @NonNull RecyclerView listParticipantsSelected) {
    this.rootView = rootView;
    this.fabNext = fabNext;
    this.fabSave = fabSave;
    this.listParticipants = listParticipants;
    this.listParticipantsSelected = listParticipantsSelected;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupEditParticipantsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupEditParticipantsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the result is the layout's own root; when attachToParent is
    // true it is then added to parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_group_edit_participants, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupEditParticipantsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // id is set before each lookup, so leaving the block early keeps the id of the view that was
    // not found; a missing fab_save stops the search before either list is looked up.
    missingId: {
      id = R.id.fab_next;
      FloatingActionButton fabNext = ViewBindings.findChildViewById(rootView, id);
      if (fabNext == null) {
        break missingId;
      }

      id = R.id.fab_save;
      FloatingActionButton fabSave = ViewBindings.findChildViewById(rootView, id);
      if (fabSave == null) {
        break missingId;
      }

      id = R.id.list_participants;
      RecyclerView listParticipants = ViewBindings.findChildViewById(rootView, id);
      if (listParticipants == null) {
        break missingId;
      }

      id = R.id.list_participants_selected;
      RecyclerView listParticipantsSelected = ViewBindings.findChildViewById(rootView, id);
      if (listParticipantsSelected == null) {
        break missingId;
      }

      // Casting after all lookups means a missing child is reported before a root of another type
      // fails with ClassCastException.
      return new ActivityGroupEditParticipantsBinding((CoordinatorLayout) rootView, fabNext, fabSave,
          listParticipants, listParticipantsSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
