/*
 * Holds the root of item_chat_extra_content_link and nothing else, since no child views are looked
 * up; inflate produces the tree and bind wraps it.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

public final class ItemChatExtraContentLinkBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemChatExtraContentLinkBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatExtraContentLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatExtraContentLinkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params that match the
    // parent. The manual addView needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_chat_extra_content_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatExtraContentLinkBinding bind(@NonNull View rootView) {
    // bind accepts a present view of any type, and a null root gives a NullPointerException
    // carrying the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemChatExtraContentLinkBinding(rootView);
  }
}
