/*
 * Wraps the spinner_dropdown_item_night layout, whose root CheckedTextView serves as both text1
 * and getRoot(). The inflate overloads create it and pass it to bind, which rejects null with a
 * NullPointerException naming rootView and then casts.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class SpinnerDropdownItemNightBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView text1;

  private SpinnerDropdownItemNightBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerDropdownItemNightBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpinnerDropdownItemNightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, so bind receives the CheckedTextView;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.spinner_dropdown_item_night, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerDropdownItemNightBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Only the root is used, so the layout must have a CheckedTextView at its top; any other type
    // fails this cast.
    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SpinnerDropdownItemNightBinding((CheckedTextView) rootView, text1);
  }
}
