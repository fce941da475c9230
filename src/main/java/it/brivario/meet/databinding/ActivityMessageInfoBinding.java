/*
 * Binds the message details screen under a CoordinatorLayout root. It holds a collapsing toolbar
 * with its Toolbar, a date label, two LinearLayout sections, and three titled RecyclerView lists
 * for the read, received and remaining states. The single section has its own read and received
 * date labels. inflate builds R.layout.activity_message_info and bind resolves all thirteen views
 * before building the binding. Both sections and all three lists are always required, so the
 * layout must contain each of them even if the caller shows only one section at a time.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityMessageInfoBinding implements ViewBinding {
  /**
   * The CoordinatorLayout root, private and returned by getRoot with its concrete type.
   */
  private final CoordinatorLayout rootView;

  public final CollapsingToolbarLayout collapsingToolbar;

  public final TextView date;

  public final TextView dateSingleRead;

  public final TextView dateSingleReceived;

  /**
   * Each of the three lists is held only as a reference; the caller must set a layout manager and
   * an adapter on it before any items appear.
   */
  public final RecyclerView listRead;

  public final RecyclerView listReceived;

  public final RecyclerView listRemaining;

  public final TextView titleRead;

  public final TextView titleReceived;

  public final TextView titleRemaining;

  /**
   * This is the appcompat Toolbar, the type that AppCompatActivity.setSupportActionBar accepts. A
   * framework Toolbar in the layout would fail the cast in bind.
   */
  public final Toolbar toolbar;

  /**
   * Both LinearLayouts are bound unconditionally; choosing which one is visible is left to the
   * caller.
   */
  public final LinearLayout viewMulti;

  public final LinearLayout viewSingle;

  /**
   * Private, so bind is the only way to create an instance, and no field can be null once a
   * binding exists.
   */
  private ActivityMessageInfoBinding(CoordinatorLayout rootView,
      CollapsingToolbarLayout collapsingToolbar, TextView date, TextView dateSingleRead,
      TextView dateSingleReceived, RecyclerView listRead, RecyclerView listReceived,
      RecyclerView listRemaining, TextView titleRead, TextView titleReceived,
      TextView titleRemaining, Toolbar toolbar, LinearLayout viewMulti, LinearLayout viewSingle) {
    this.rootView = rootView;
    this.collapsingToolbar = collapsingToolbar;
    this.date = date;
    this.dateSingleRead = dateSingleRead;
    this.dateSingleReceived = dateSingleReceived;
    this.listRead = listRead;
    this.listReceived = listReceived;
    this.listRemaining = listRemaining;
    this.titleRead = titleRead;
    this.titleReceived = titleReceived;
    this.titleRemaining = titleRemaining;
    this.toolbar = toolbar;
    this.viewMulti = viewMulti;
    this.viewSingle = viewSingle;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static ActivityMessageInfoBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ActivityMessageInfoBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attachToRoot false so that bind receives the layout root instead of parent.
    // Attaching is done by hand, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_message_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves the views in declaration order and stops at the first one missing. For example, a
   * layout lacking listReceived finds collapsing_toolbar through listRead, breaks with id set to
   * R.id.listReceived, and throws with its name. A view of a different type throws
   * ClassCastException at its cast instead.
   */
  public static ActivityMessageInfoBinding bind(View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    missingId: {
      // The resource id is collapsing_toolbar, with an underscore, while the field uses the
      // camel-case name. A rename in the layout has to update this constant.
      id = R.id.collapsing_toolbar;
      CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbar == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateSingleRead;
      TextView dateSingleRead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateSingleRead == null) {
        break missingId;
      }

      id = R.id.dateSingleReceived;
      TextView dateSingleReceived = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dateSingleReceived == null) {
        break missingId;
      }

      id = R.id.listRead;
      RecyclerView listRead = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listRead == null) {
        break missingId;
      }

      id = R.id.listReceived;
      RecyclerView listReceived = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listReceived == null) {
        break missingId;
      }

      id = R.id.listRemaining;
      RecyclerView listRemaining = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listRemaining == null) {
        break missingId;
      }

      id = R.id.titleRead;
      TextView titleRead = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleRead == null) {
        break missingId;
      }

      id = R.id.titleReceived;
      TextView titleReceived = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleReceived == null) {
        break missingId;
      }

      id = R.id.titleRemaining;
      TextView titleRemaining = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleRemaining == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.viewMulti;
      LinearLayout viewMulti = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewMulti == null) {
        break missingId;
      }

      id = R.id.viewSingle;
      LinearLayout viewSingle = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (viewSingle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded. A root that is not a CoordinatorLayout
      // fails at this cast.
      return new ActivityMessageInfoBinding((CoordinatorLayout) rootView, collapsingToolbar, date,
          dateSingleRead, dateSingleReceived, listRead, listReceived, listRemaining, titleRead,
          titleReceived, titleRemaining, toolbar, viewMulti, viewSingle);
    }
    // getResourceName gives a readable package:type/entry name for the message. It throws on its
    // own if the id is not a resource it knows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
