/*
 * Binds the activity_ignore_calls layout, whose ScrollView root must contain fourteen required
 * views: three buttons, three switches, a TextView and seven LinearLayouts. The inflate overloads
 * build the tree and pass the root to bind. bind resolves every id in a fixed order. It either
 * returns a single instance whose fields all point into that tree or throws a NullPointerException
 * naming the first id it could not find. The fields are final and set once by the private
 * constructor, so an instance always refers to the tree it was bound to.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityIgnoreCallsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the given root to ScrollView before storing it here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button button2;

  @NonNull
  public final Button button3;

  @NonNull
  public final LinearLayout buttonPanel;

  @NonNull
  public final LinearLayout description;

  @NonNull
  public final LinearLayout leftSpacer;

  @NonNull
  public final LinearLayout periodic;

  @NonNull
  public final SwitchCompat periodicSwitch;

  @NonNull
  public final LinearLayout rightSpacer;

  @NonNull
  public final LinearLayout until;

  @NonNull
  public final TextView untilDate;

  @NonNull
  public final LinearLayout untilDeactivated;

  @NonNull
  public final SwitchCompat untilDeactivatedSwitch;

  @NonNull
  public final SwitchCompat untilSwitch;

  /**
   * Takes the fifteen values in the same order bind passes them; bind is its only caller.
   */
  private ActivityIgnoreCallsBinding(@NonNull ScrollView rootView, @NonNull Button button1,
      @NonNull Button button2, @NonNull Button button3, @NonNull LinearLayout buttonPanel,
      @NonNull LinearLayout description, @NonNull LinearLayout leftSpacer,
      @NonNull LinearLayout periodic, @NonNull SwitchCompat periodicSwitch,
      @NonNull LinearLayout rightSpacer, @NonNull LinearLayout until, @NonNull TextView untilDate,
      @NonNull LinearLayout untilDeactivated, @NonNull SwitchCompat untilDeactivatedSwitch,
      @NonNull SwitchCompat untilSwitch) {
    this.rootView = rootView;
    this.button1 = button1;
    this.button2 = button2;
    this.button3 = button3;
    this.buttonPanel = buttonPanel;
    this.description = description;
    this.leftSpacer = leftSpacer;
    this.periodic = periodic;
    this.periodicSwitch = periodicSwitch;
    this.rightSpacer = rightSpacer;
    this.until = until;
    this.untilDate = untilDate;
    this.untilDeactivated = untilDeactivated;
    this.untilDeactivatedSwitch = untilDeactivatedSwitch;
    this.untilSwitch = untilSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIgnoreCallsBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIgnoreCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed for layout params only; attaching is left to addView below, so the view
    // handed to bind is the layout root, and a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_ignore_calls, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIgnoreCallsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // Every check assigns id before its lookup, so a break leaves id on the failing view; if
    // until_date is absent, the search stops there and the three views checked after it are never
    // looked up.
    missingId: {
      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.button3;
      Button button3 = ViewBindings.findChildViewById(rootView, id);
      if (button3 == null) {
        break missingId;
      }

      id = R.id.button_panel;
      LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.description;
      LinearLayout description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      LinearLayout leftSpacer = ViewBindings.findChildViewById(rootView, id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.periodic;
      LinearLayout periodic = ViewBindings.findChildViewById(rootView, id);
      if (periodic == null) {
        break missingId;
      }

      id = R.id.periodic_switch;
      SwitchCompat periodicSwitch = ViewBindings.findChildViewById(rootView, id);
      if (periodicSwitch == null) {
        break missingId;
      }

      id = R.id.right_spacer;
      LinearLayout rightSpacer = ViewBindings.findChildViewById(rootView, id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.until;
      LinearLayout until = ViewBindings.findChildViewById(rootView, id);
      if (until == null) {
        break missingId;
      }

      id = R.id.until_date;
      TextView untilDate = ViewBindings.findChildViewById(rootView, id);
      if (untilDate == null) {
        break missingId;
      }

      id = R.id.until_deactivated;
      LinearLayout untilDeactivated = ViewBindings.findChildViewById(rootView, id);
      if (untilDeactivated == null) {
        break missingId;
      }

      id = R.id.until_deactivated_switch;
      SwitchCompat untilDeactivatedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (untilDeactivatedSwitch == null) {
        break missingId;
      }

      // Last check; passing it means all fourteen views were found.
      id = R.id.until_switch;
      SwitchCompat untilSwitch = ViewBindings.findChildViewById(rootView, id);
      if (untilSwitch == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all fourteen lookups pass, so a missing child is
      // reported before a wrong root type would raise ClassCastException.
      return new ActivityIgnoreCallsBinding((ScrollView) rootView, button1, button2, button3,
          buttonPanel, description, leftSpacer, periodic, periodicSwitch, rightSpacer, until,
          untilDate, untilDeactivated, untilDeactivatedSwitch, untilSwitch);
    }
    // Reached only through a break; the id becomes its resource name, so the message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
