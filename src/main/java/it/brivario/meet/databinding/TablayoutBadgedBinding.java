/*
 * Binds the tablayout_badged layout, a LinearLayout root with one ImageView and three TextViews
 * found by ID. The inflate overloads feed bind, which must locate tab_count, tab_icon,
 * tab_sub_text and tab_text, in that order, before building the binding. No field here aliases the
 * root.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TablayoutBadgedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tabCount;

  @NonNull
  public final ImageView tabIcon;

  @NonNull
  public final TextView tabSubText;

  @NonNull
  public final TextView tabText;

  private TablayoutBadgedBinding(@NonNull LinearLayout rootView, @NonNull TextView tabCount,
      @NonNull ImageView tabIcon, @NonNull TextView tabSubText, @NonNull TextView tabText) {
    this.rootView = rootView;
    this.tabCount = tabCount;
    this.tabIcon = tabIcon;
    this.tabSubText = tabSubText;
    this.tabText = tabText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TablayoutBadgedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TablayoutBadgedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the returned view is the LinearLayout root that bind casts; manual
    // addView then needs a non-null parent.
    View root = inflater.inflate(R.layout.tablayout_badged, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TablayoutBadgedBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.tab_count;
      // The search runs below rootView, and a matching view of another type throws
      // ClassCastException on assignment instead of being reported as a missing ID.
      TextView tabCount = ViewBindings.findChildViewById(rootView, id);
      if (tabCount == null) {
        break missingId;
      }

      id = R.id.tab_icon;
      ImageView tabIcon = ViewBindings.findChildViewById(rootView, id);
      if (tabIcon == null) {
        break missingId;
      }

      id = R.id.tab_sub_text;
      TextView tabSubText = ViewBindings.findChildViewById(rootView, id);
      if (tabSubText == null) {
        break missingId;
      }

      id = R.id.tab_text;
      TextView tabText = ViewBindings.findChildViewById(rootView, id);
      if (tabText == null) {
        break missingId;
      }

      // The root cast happens only after all four children were found, so a root that is not a
      // LinearLayout fails here with ClassCastException.
      return new TablayoutBadgedBinding((LinearLayout) rootView, tabCount, tabIcon, tabSubText,
          tabText);
    }
    // For example, if tab_count and tab_icon exist but tab_sub_text does not, id still holds
    // tab_sub_text and tab_text is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
