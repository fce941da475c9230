/*
 * Binds the activity_group_edit layout: a CoordinatorLayout root holding two EditText fields, two
 * ImageViews, a floating action button and a ScrollView, all required. The inflate overloads build
 * the tree from the layout and hand its root to bind. bind looks up all six ids in a fixed order
 * and throws a NullPointerException naming the first absent one. Otherwise it returns one instance
 * whose fields share that tree.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityGroupEditBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same root the six views were found under.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final EditText description;

  @NonNull
  public final FloatingActionButton fabEditParticipants;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final ImageView speechDescription;

  @NonNull
  public final ImageView speechTitle;

  @NonNull
  public final EditText title;

  /**
   * Only bind calls this private constructor, and only after every lookup succeeded, so the six
   * views passed in are never null.
   */
  private ActivityGroupEditBinding(@NonNull CoordinatorLayout rootView,
      @NonNull EditText description, @NonNull FloatingActionButton fabEditParticipants,
      @NonNull ScrollView scrollView, @NonNull ImageView speechDescription,
      @NonNull ImageView speechTitle, @NonNull EditText title) {
    this.rootView = rootView;
    this.description = description;
    this.fabEditParticipants = fabEditParticipants;
    this.scrollView = scrollView;
    this.speechDescription = speechDescription;
    this.speechTitle = speechTitle;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is held back from inflate so the returned view is the layout root; a true
    // flag then adds it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_group_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupEditBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // Lookup order decides the message: if both fab_edit_participants and title are missing, id
    // holds fab_edit_participants when the block is left.
    missingId: {
      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.fab_edit_participants;
      FloatingActionButton fabEditParticipants = ViewBindings.findChildViewById(rootView, id);
      if (fabEditParticipants == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.speech_description;
      ImageView speechDescription = ViewBindings.findChildViewById(rootView, id);
      if (speechDescription == null) {
        break missingId;
      }

      id = R.id.speech_title;
      ImageView speechTitle = ViewBindings.findChildViewById(rootView, id);
      if (speechTitle == null) {
        break missingId;
      }

      id = R.id.title;
      EditText title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ActivityGroupEditBinding((CoordinatorLayout) rootView, description,
          fabEditParticipants, scrollView, speechDescription, speechTitle, title);
    }
    // Turns the id left by the break into its resource name, so the failure names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
