/*
 * Binds the weekly_selector layout, a LinearLayout root holding seven groups of TextViews, day0 to
 * day6, with five per group (Icon, Txt1, Txt2, Val1, Val2), 35 fields in all. The inflate
 * overloads build the view and pass it to bind. bind searches for each of the 35 IDs day by day
 * and field by field, and builds the binding only if every one is found. Otherwise it stops at the
 * first gap and throws a NullPointerException naming that ID.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WeeklySelectorBinding implements ViewBinding {
  /**
   * This is the same LinearLayout bind received and what getRoot returns; it is never looked up by
   * ID.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each day contributes exactly these five TextViews, and the field names follow the layout IDs
   * day0_icon through day0_val2.
   */
  @NonNull
  public final TextView day0Icon;

  @NonNull
  public final TextView day0Txt1;

  @NonNull
  public final TextView day0Txt2;

  @NonNull
  public final TextView day0Val1;

  @NonNull
  public final TextView day0Val2;

  @NonNull
  public final TextView day1Icon;

  @NonNull
  public final TextView day1Txt1;

  @NonNull
  public final TextView day1Txt2;

  @NonNull
  public final TextView day1Val1;

  @NonNull
  public final TextView day1Val2;

  @NonNull
  public final TextView day2Icon;

  @NonNull
  public final TextView day2Txt1;

  @NonNull
  public final TextView day2Txt2;

  @NonNull
  public final TextView day2Val1;

  @NonNull
  public final TextView day2Val2;

  /**
   * day3 group, whose IDs are searched 16th to 20th in bind.
   */
  @NonNull
  public final TextView day3Icon;

  @NonNull
  public final TextView day3Txt1;

  @NonNull
  public final TextView day3Txt2;

  @NonNull
  public final TextView day3Val1;

  @NonNull
  public final TextView day3Val2;

  @NonNull
  public final TextView day4Icon;

  @NonNull
  public final TextView day4Txt1;

  @NonNull
  public final TextView day4Txt2;

  @NonNull
  public final TextView day4Val1;

  @NonNull
  public final TextView day4Val2;

  @NonNull
  public final TextView day5Icon;

  @NonNull
  public final TextView day5Txt1;

  @NonNull
  public final TextView day5Txt2;

  @NonNull
  public final TextView day5Val1;

  @NonNull
  public final TextView day5Val2;

  @NonNull
  public final TextView day6Icon;

  @NonNull
  public final TextView day6Txt1;

  @NonNull
  public final TextView day6Txt2;

  @NonNull
  public final TextView day6Val1;

  @NonNull
  public final TextView day6Val2;

  /**
   * Takes the root plus 35 TextViews in day-then-field order; bind must pass them in that exact
   * order, since all share one type and a swap would compile yet bind the wrong views.
   */
  private WeeklySelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView day0Icon,
      @NonNull TextView day0Txt1, @NonNull TextView day0Txt2, @NonNull TextView day0Val1,
      @NonNull TextView day0Val2, @NonNull TextView day1Icon, @NonNull TextView day1Txt1,
      @NonNull TextView day1Txt2, @NonNull TextView day1Val1, @NonNull TextView day1Val2,
      @NonNull TextView day2Icon, @NonNull TextView day2Txt1, @NonNull TextView day2Txt2,
      @NonNull TextView day2Val1, @NonNull TextView day2Val2, @NonNull TextView day3Icon,
      @NonNull TextView day3Txt1, @NonNull TextView day3Txt2, @NonNull TextView day3Val1,
      @NonNull TextView day3Val2, @NonNull TextView day4Icon, @NonNull TextView day4Txt1,
      @NonNull TextView day4Txt2, @NonNull TextView day4Val1, @NonNull TextView day4Val2,
      @NonNull TextView day5Icon, @NonNull TextView day5Txt1, @NonNull TextView day5Txt2,
      @NonNull TextView day5Val1, @NonNull TextView day5Val2, @NonNull TextView day6Icon,
      @NonNull TextView day6Txt1, @NonNull TextView day6Txt2, @NonNull TextView day6Val1,
      @NonNull TextView day6Val2) {
    // Each field is assigned from the parameter of the same name; none is null when reached from
    // bind.
    this.rootView = rootView;
    this.day0Icon = day0Icon;
    this.day0Txt1 = day0Txt1;
    this.day0Txt2 = day0Txt2;
    this.day0Val1 = day0Val1;
    this.day0Val2 = day0Val2;
    this.day1Icon = day1Icon;
    this.day1Txt1 = day1Txt1;
    this.day1Txt2 = day1Txt2;
    this.day1Val1 = day1Val1;
    this.day1Val2 = day1Val2;
    this.day2Icon = day2Icon;
    this.day2Txt1 = day2Txt1;
    this.day2Txt2 = day2Txt2;
    this.day2Val1 = day2Val1;
    this.day2Val2 = day2Val2;
    this.day3Icon = day3Icon;
    this.day3Txt1 = day3Txt1;
    this.day3Txt2 = day3Txt2;
    this.day3Val1 = day3Val1;
    this.day3Val2 = day3Val2;
    this.day4Icon = day4Icon;
    this.day4Txt1 = day4Txt1;
    this.day4Txt2 = day4Txt2;
    this.day4Val1 = day4Val1;
    this.day4Val2 = day4Val2;
    this.day5Icon = day5Icon;
    this.day5Txt1 = day5Txt1;
    this.day5Txt2 = day5Txt2;
    this.day5Val1 = day5Val1;
    this.day5Val2 = day5Val2;
    this.day6Icon = day6Icon;
    this.day6Txt1 = day6Txt1;
    this.day6Txt2 = day6Txt2;
    this.day6Val1 = day6Val1;
    this.day6Val2 = day6Val2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeeklySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attaches nothing, so the root's layout params are not resolved
    // against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeeklySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach false makes inflate return the weekly_selector root rather than parent;
    // attachToParent true then adds it by hand, so parent must be non-null.
    View root = inflater.inflate(R.layout.weekly_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeeklySelectorBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    // id is assigned before each lookup so that, on break, it still names the view that failed;
    // the labeled block lets one throw site serve all 35 checks.
    missingId: {
      id = R.id.day0_icon;
      // findChildViewById searches only beneath rootView; a root that is not a ViewGroup makes
      // this first lookup fail, so the error would name day0_icon.
      TextView day0Icon = ViewBindings.findChildViewById(rootView, id);
      if (day0Icon == null) {
        break missingId;
      }

      id = R.id.day0_txt1;
      TextView day0Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day0Txt1 == null) {
        break missingId;
      }

      id = R.id.day0_txt2;
      TextView day0Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day0Txt2 == null) {
        break missingId;
      }

      id = R.id.day0_val1;
      TextView day0Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day0Val1 == null) {
        break missingId;
      }

      id = R.id.day0_val2;
      TextView day0Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day0Val2 == null) {
        break missingId;
      }

      // day1 lookups start only after all five day0 views exist, so a missing day0 view hides any
      // gaps in later days.
      id = R.id.day1_icon;
      TextView day1Icon = ViewBindings.findChildViewById(rootView, id);
      if (day1Icon == null) {
        break missingId;
      }

      id = R.id.day1_txt1;
      TextView day1Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day1Txt1 == null) {
        break missingId;
      }

      id = R.id.day1_txt2;
      TextView day1Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day1Txt2 == null) {
        break missingId;
      }

      id = R.id.day1_val1;
      TextView day1Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day1Val1 == null) {
        break missingId;
      }

      id = R.id.day1_val2;
      TextView day1Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day1Val2 == null) {
        break missingId;
      }

      // day2 group; by this point ten lookups have succeeded.
      id = R.id.day2_icon;
      TextView day2Icon = ViewBindings.findChildViewById(rootView, id);
      if (day2Icon == null) {
        break missingId;
      }

      id = R.id.day2_txt1;
      TextView day2Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day2Txt1 == null) {
        break missingId;
      }

      id = R.id.day2_txt2;
      TextView day2Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day2Txt2 == null) {
        break missingId;
      }

      id = R.id.day2_val1;
      TextView day2Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day2Val1 == null) {
        break missingId;
      }

      id = R.id.day2_val2;
      TextView day2Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day2Val2 == null) {
        break missingId;
      }

      id = R.id.day3_icon;
      TextView day3Icon = ViewBindings.findChildViewById(rootView, id);
      if (day3Icon == null) {
        break missingId;
      }

      id = R.id.day3_txt1;
      TextView day3Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day3Txt1 == null) {
        break missingId;
      }

      // Example: if day3_txt2 is absent, the 17 earlier lookups succeed, id holds R.id.day3_txt2
      // at the break, and the 17 later ones are skipped.
      id = R.id.day3_txt2;
      TextView day3Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day3Txt2 == null) {
        break missingId;
      }

      id = R.id.day3_val1;
      TextView day3Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day3Val1 == null) {
        break missingId;
      }

      id = R.id.day3_val2;
      TextView day3Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day3Val2 == null) {
        break missingId;
      }

      // day4 group, lookups 21 to 25; the order matches the constructor's parameter order, which
      // keeps each local in its matching slot.
      id = R.id.day4_icon;
      TextView day4Icon = ViewBindings.findChildViewById(rootView, id);
      if (day4Icon == null) {
        break missingId;
      }

      id = R.id.day4_txt1;
      TextView day4Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day4Txt1 == null) {
        break missingId;
      }

      id = R.id.day4_txt2;
      TextView day4Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day4Txt2 == null) {
        break missingId;
      }

      id = R.id.day4_val1;
      TextView day4Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day4Val1 == null) {
        break missingId;
      }

      id = R.id.day4_val2;
      TextView day4Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day4Val2 == null) {
        break missingId;
      }

      // day5 group, lookups 26 to 30.
      id = R.id.day5_icon;
      TextView day5Icon = ViewBindings.findChildViewById(rootView, id);
      if (day5Icon == null) {
        break missingId;
      }

      id = R.id.day5_txt1;
      TextView day5Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day5Txt1 == null) {
        break missingId;
      }

      id = R.id.day5_txt2;
      TextView day5Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day5Txt2 == null) {
        break missingId;
      }

      id = R.id.day5_val1;
      TextView day5Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day5Val1 == null) {
        break missingId;
      }

      id = R.id.day5_val2;
      TextView day5Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day5Val2 == null) {
        break missingId;
      }

      // day6 group, lookups 31 to 35, the last ones; no view beyond day6_val2 is searched.
      id = R.id.day6_icon;
      TextView day6Icon = ViewBindings.findChildViewById(rootView, id);
      if (day6Icon == null) {
        break missingId;
      }

      id = R.id.day6_txt1;
      TextView day6Txt1 = ViewBindings.findChildViewById(rootView, id);
      if (day6Txt1 == null) {
        break missingId;
      }

      id = R.id.day6_txt2;
      TextView day6Txt2 = ViewBindings.findChildViewById(rootView, id);
      if (day6Txt2 == null) {
        break missingId;
      }

      id = R.id.day6_val1;
      TextView day6Val1 = ViewBindings.findChildViewById(rootView, id);
      if (day6Val1 == null) {
        break missingId;
      }

      id = R.id.day6_val2;
      TextView day6Val2 = ViewBindings.findChildViewById(rootView, id);
      if (day6Val2 == null) {
        break missingId;
      }

      // Reached only when all 35 views are non-null; the root cast comes last, so a root that is
      // not a LinearLayout fails with ClassCastException rather than a missing-ID message.
      return new WeeklySelectorBinding((LinearLayout) rootView, day0Icon, day0Txt1, day0Txt2,
          day0Val1, day0Val2, day1Icon, day1Txt1, day1Txt2, day1Val1, day1Val2, day2Icon, day2Txt1,
          day2Txt2, day2Val1, day2Val2, day3Icon, day3Txt1, day3Txt2, day3Val1, day3Val2, day4Icon,
          day4Txt1, day4Txt2, day4Val1, day4Val2, day5Icon, day5Txt1, day5Txt2, day5Val1, day5Val2,
          day6Icon, day6Txt1, day6Txt2, day6Val1, day6Val2);
    }
    // getResourceName gives the package:id/name form of whichever ID was current at the break, so
    // the message always names a single view even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
