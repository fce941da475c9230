/*
 * Gives typed access to the description, scroll_view and title views of the activity_group layout
 * under a CoordinatorLayout root. The inflate overloads produce the tree and defer to bind. bind
 * resolves the three ids in order. It either returns an instance wrapping them or throws a
 * NullPointerException that names the first id it could not find.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityGroupBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView description;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView title;

  private ActivityGroupBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView description, @NonNull ScrollView scrollView, @NonNull TextView title) {
    this.rootView = rootView;
    this.description = description;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only sets layout params here; attaching is done separately below, because
    // inflating with attach set returns the parent rather than the layout root that bind expects.
    View root = inflater.inflate(R.layout.activity_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // Each id is assigned before its lookup, so the exception after this block names exactly the
    // view whose lookup returned null.
    missingId: {
      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after every lookup passes, so a missing child is reported before a
      // wrong root type.
      return new ActivityGroupBinding((CoordinatorLayout) rootView, description, scrollView,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
