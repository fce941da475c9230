/*
 * Wraps the field_search layout, whose root is itself the EditText, so bind makes no child lookup.
 * bind only rejects a null root and casts it, and both the root and searchText refer to that one
 * view.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class FieldSearchBinding implements ViewBinding {

  private final EditText rootView;

  /**
   * The same EditText instance that getRoot() returns.
   */
  public final EditText searchText;

  private FieldSearchBinding(EditText rootView, EditText searchText) {
    this.rootView = rootView;
    this.searchText = searchText;
  }

  @Override
  public EditText getRoot() {
    return rootView;
  }

  public static FieldSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FieldSearchBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.field_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FieldSearchBinding bind(View rootView) {
    // With no child lookup there is no missing-id path; a null root is rejected with the message
    // "rootView", and a root that is not an EditText throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    EditText searchText = (EditText) rootView;

    return new FieldSearchBinding((EditText) rootView, searchText);
  }
}
