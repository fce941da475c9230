/*
 * Wraps the activity_dialpad layout, which binds no child views, so an instance holds only its
 * LinearLayout root.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityDialpadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityDialpadBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDialpadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDialpadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached; when attachToParent is true, addView adds it to parent, which
    // must be non-null.
    View root = inflater.inflate(R.layout.activity_dialpad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDialpadBinding bind(@NonNull View rootView) {
    // With no children to look up, the only checks are this null test and the cast below, which
    // throws ClassCastException if the root is not a LinearLayout.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityDialpadBinding((LinearLayout) rootView);
  }
}
