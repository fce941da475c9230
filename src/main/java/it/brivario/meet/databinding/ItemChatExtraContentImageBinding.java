/*
 * Wraps the item_chat_extra_content_image layout. It either inflates that layout or takes an
 * already inflated tree, finds the image and time children, and keeps them with the RelativeLayout
 * root in final fields. Both inflate overloads end in bind, so every instance has passed the same
 * lookup.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatExtraContentImageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView time;

  private ItemChatExtraContentImageBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView image, @NonNull TextView time) {
    this.rootView = rootView;
    this.image = image;
    this.time = time;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatExtraContentImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatExtraContentImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params that match it. Attaching is done by
    // hand below, so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_extra_content_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatExtraContentImageBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups run in field order and stop at the first null, so if both image and time were absent
    // the exception would name image. The root cast throws ClassCastException when the tree's root
    // is not a RelativeLayout.
    missingId: {
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemChatExtraContentImageBinding((RelativeLayout) rootView, image, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
