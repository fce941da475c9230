/*
 * Gives typed access to the three required views of the activity_contacts layout, fab_dialpad,
 * pager and tab_contacts, under a CoordinatorLayout root. inflate builds the tree and passes its
 * root to bind. bind looks each child up in that fixed order and throws a NullPointerException
 * naming the first one missing. Otherwise it wraps the root and the three views in one instance.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityContactsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FloatingActionButton fabDialpad;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabContacts;

  private ActivityContactsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FloatingActionButton fabDialpad, @NonNull ViewPager pager,
      @NonNull TabLayout tabContacts) {
    this.rootView = rootView;
    this.fabDialpad = fabDialpad;
    this.pager = pager;
    this.tabContacts = tabContacts;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to inflate, so the parent only lends layout params; attaching
    // happens through addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_contacts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // id is updated before each lookup, so a break carries the missing view's id to the message
    // after the block.
    missingId: {
      id = R.id.fab_dialpad;
      FloatingActionButton fabDialpad = ViewBindings.findChildViewById(rootView, id);
      if (fabDialpad == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tab_contacts;
      TabLayout tabContacts = ViewBindings.findChildViewById(rootView, id);
      if (tabContacts == null) {
        break missingId;
      }

      // The root is cast only after all three lookups pass, so a missing child is reported before
      // a root of the wrong type would raise ClassCastException.
      return new ActivityContactsBinding((CoordinatorLayout) rootView, fabDialpad, pager,
          tabContacts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
