/*
 * Wraps the progress_bar layout, whose root is a FrameLayout exposed both as the root and as
 * progressBar. No children are looked up, so bind only rejects null and casts the root.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class ProgressBarBinding implements ViewBinding {
  private final FrameLayout rootView;

  /**
   * Same FrameLayout as rootView; the layout provides no separate child for it.
   */
  public final FrameLayout progressBar;

  private ProgressBarBinding(FrameLayout rootView, FrameLayout progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ProgressBarBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ProgressBarBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.progress_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ProgressBarBinding bind(View rootView) {
    // Without a child lookup, nothing else would catch a null view before the cast, so this throws
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a FrameLayout.
    FrameLayout frameLayout = (FrameLayout) rootView;

    return new ProgressBarBinding((FrameLayout) rootView, frameLayout);
  }
}
