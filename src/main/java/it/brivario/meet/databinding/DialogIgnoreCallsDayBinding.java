/*
 * Binds the dialog_ignore_calls_day layout, whose root must be a LinearLayout, to typed references
 * for its twenty-one named child views. inflate builds the view tree and hands it to bind. bind
 * looks up every id beneath the root in a fixed order, stops at the first one that is absent and
 * throws with that id's resource name. Otherwise it passes the root and all the found views to the
 * private constructor. The resulting object holds only final view references; reading or changing
 * the widgets is done by whatever code keeps the binding.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DialogIgnoreCallsDayBinding implements ViewBinding {

  /**
   * The inflated root, kept private and exposed through getRoot; it is the same view that was
   * passed to bind, cast to LinearLayout.
   */
  private final LinearLayout rootView;

  public final RadioButton allDay;

  public final ImageView arrowDx1;

  public final ImageView arrowDx2;

  public final ImageView arrowSx1;

  public final ImageView arrowSx2;

  public final Button button1;

  public final Button button2;

  public final CheckBox checkDx;

  public final CheckBox checkSx;

  public final TextView dayDesc;

  public final ImageView dayIcon;

  public final TextView dayTxt;

  public final RadioButton inactive;

  public final ImageView invert;

  public final LinearLayout leftSpacer;

  public final RadioButton period;

  public final LinearLayout rightSpacer;

  public final TextView txtDx;

  public final TextView txtSx;

  public final TextView valDx;

  public final TextView valSx;

  /**
   * Private, so bind is the only way to build an instance; by the time bind calls this, each of
   * the twenty-one child lookups has returned non-null and the root has been used for resource
   * access.
   */
  private DialogIgnoreCallsDayBinding(LinearLayout rootView, RadioButton allDay, ImageView arrowDx1,
      ImageView arrowDx2, ImageView arrowSx1, ImageView arrowSx2, Button button1, Button button2,
      CheckBox checkDx, CheckBox checkSx, TextView dayDesc, ImageView dayIcon, TextView dayTxt,
      RadioButton inactive, ImageView invert, LinearLayout leftSpacer, RadioButton period,
      LinearLayout rightSpacer, TextView txtDx, TextView txtSx, TextView valDx, TextView valSx) {
    this.rootView = rootView;
    this.allDay = allDay;
    this.arrowDx1 = arrowDx1;
    this.arrowDx2 = arrowDx2;
    this.arrowSx1 = arrowSx1;
    this.arrowSx2 = arrowSx2;
    this.button1 = button1;
    this.button2 = button2;
    this.checkDx = checkDx;
    this.checkSx = checkSx;
    this.dayDesc = dayDesc;
    this.dayIcon = dayIcon;
    this.dayTxt = dayTxt;
    this.inactive = inactive;
    this.invert = invert;
    this.leftSpacer = leftSpacer;
    this.period = period;
    this.rightSpacer = rightSpacer;
    this.txtDx = txtDx;
    this.txtSx = txtSx;
    this.valDx = valDx;
    this.valSx = valSx;
  }

  /**
   * Returns the same root instance on every call, so showing it in a dialog shows the exact tree
   * the public fields point into.
   */
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build layout parameters from, so root-level
   * layout attributes in the XML are not applied; use the three-argument form when the container
   * is known.
   */
  public static DialogIgnoreCallsDayBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach even when attachToParent is true, so parent only supplies
   * layout parameters and the addView happens here before binding; parent must be non-null
   * whenever attachToParent is true, because addView is called on it directly.
   */
  public static DialogIgnoreCallsDayBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_ignore_calls_day, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches beneath the root's children, not the root itself, and
   * returns null for a root that is not a ViewGroup. Lookups run in the listed order, so only the
   * first absent id is reported: if both check_dx and check_sx were missing, the message would
   * name check_dx. A view found under an id but of another class throws ClassCastException at its
   * cast.
   */
  public static DialogIgnoreCallsDayBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.all_day;
      RadioButton allDay = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (allDay == null) {
        break missingId;
      }

      id = R.id.arrow_dx1;
      ImageView arrowDx1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowDx1 == null) {
        break missingId;
      }

      id = R.id.arrow_dx2;
      ImageView arrowDx2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowDx2 == null) {
        break missingId;
      }

      id = R.id.arrow_sx1;
      ImageView arrowSx1 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowSx1 == null) {
        break missingId;
      }

      id = R.id.arrow_sx2;
      ImageView arrowSx2 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (arrowSx2 == null) {
        break missingId;
      }

      id = R.id.button1;
      Button button1 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button2;
      Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
      if (button2 == null) {
        break missingId;
      }

      id = R.id.check_dx;
      CheckBox checkDx = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkDx == null) {
        break missingId;
      }

      id = R.id.check_sx;
      CheckBox checkSx = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkSx == null) {
        break missingId;
      }

      id = R.id.day_desc;
      TextView dayDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dayDesc == null) {
        break missingId;
      }

      id = R.id.day_icon;
      ImageView dayIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (dayIcon == null) {
        break missingId;
      }

      id = R.id.day_txt;
      TextView dayTxt = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (dayTxt == null) {
        break missingId;
      }

      id = R.id.inactive;
      RadioButton inactive = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (inactive == null) {
        break missingId;
      }

      id = R.id.invert;
      ImageView invert = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (invert == null) {
        break missingId;
      }

      id = R.id.left_spacer;
      LinearLayout leftSpacer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (leftSpacer == null) {
        break missingId;
      }

      id = R.id.period;
      RadioButton period = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (period == null) {
        break missingId;
      }

      id = R.id.right_spacer;
      LinearLayout rightSpacer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (rightSpacer == null) {
        break missingId;
      }

      id = R.id.txt_dx;
      TextView txtDx = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtDx == null) {
        break missingId;
      }

      id = R.id.txt_sx;
      TextView txtSx = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (txtSx == null) {
        break missingId;
      }

      id = R.id.val_dx;
      TextView valDx = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valDx == null) {
        break missingId;
      }

      id = R.id.val_sx;
      TextView valSx = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (valSx == null) {
        break missingId;
      }

      // Every lookup has succeeded here, so all twenty-one children are non-null; the cast of the
      // root to LinearLayout is the last check and throws ClassCastException for any other
      // ViewGroup type.
      return new DialogIgnoreCallsDayBinding((LinearLayout) rootView, allDay, arrowDx1, arrowDx2,
          arrowSx1, arrowSx2, button1, button2, checkDx, checkSx, dayDesc, dayIcon, dayTxt,
          inactive, invert, leftSpacer, period, rightSpacer, txtDx, txtSx, valDx, valSx);
    }
    // Reached only through a break, with id still holding the lookup that failed; getResourceName
    // turns it into a package:type/entry name, such as one ending in id/all_day when the first
    // lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
