/*
 * Gives typed access to the backspace, key0 and number views of the activity_keypad layout under a
 * LinearLayout root. inflate creates the tree and calls bind, which looks the three ids up in that
 * order. bind throws a NullPointerException naming the first one absent. Otherwise it returns one
 * instance holding the three views and the root.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityKeypadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backspace;

  @NonNull
  public final LinearLayout key0;

  @NonNull
  public final EditText number;

  private ActivityKeypadBinding(@NonNull LinearLayout rootView, @NonNull ImageView backspace,
      @NonNull LinearLayout key0, @NonNull EditText number) {
    this.rootView = rootView;
    this.backspace = backspace;
    this.key0 = key0;
    this.number = number;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the returned view is the layout root; a true attachToParent then adds
    // it to parent, which must be non-null.
    View root = inflater.inflate(R.layout.activity_keypad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityKeypadBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the exception naming its id.
    int id;
    // id is set before each lookup, so a break keeps the missing view's id; a missing key0 ends
    // the search before number is checked.
    missingId: {
      id = R.id.backspace;
      ImageView backspace = ViewBindings.findChildViewById(rootView, id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.key0;
      LinearLayout key0 = ViewBindings.findChildViewById(rootView, id);
      if (key0 == null) {
        break missingId;
      }

      id = R.id.number;
      EditText number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      // The LinearLayout cast comes after all three lookups, so a missing child is reported before
      // a root of another type fails the cast.
      return new ActivityKeypadBinding((LinearLayout) rootView, backspace, key0, number);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
