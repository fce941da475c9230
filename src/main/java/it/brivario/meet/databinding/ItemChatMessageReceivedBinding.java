/*
 * Binds item_chat_message_received: a FrameLayout root holding an extra_content frame, message,
 * sender and time labels, a selected frame, a shape LinearLayout and a nested parent block bound
 * through ItemChatParentBinding. The inflate overloads feed bind, which resolves each child in
 * order or throws, so every field of a built instance is non-null. The row field refers to the
 * same object as the root.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatMessageReceivedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout extraContent;

  @NonNull
  public final TextView message;

  /**
   * Nested binding for the parent sub-layout; its own views are reached as parent.parentClose,
   * parent.parentMessage and parent.parentSender.
   */
  @NonNull
  public final ItemChatParentBinding parent;

  /**
   * Same object as getRoot(), exposed under its own name.
   */
  @NonNull
  public final FrameLayout row;

  @NonNull
  public final FrameLayout selected;

  @NonNull
  public final TextView sender;

  @NonNull
  public final LinearLayout shape;

  @NonNull
  public final TextView time;

  private ItemChatMessageReceivedBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout extraContent, @NonNull TextView message,
      @NonNull ItemChatParentBinding parent, @NonNull FrameLayout row,
      @NonNull FrameLayout selected, @NonNull TextView sender, @NonNull LinearLayout shape,
      @NonNull TextView time) {
    this.rootView = rootView;
    this.extraContent = extraContent;
    this.message = message;
    this.parent = parent;
    this.row = row;
    this.selected = selected;
    this.sender = sender;
    this.shape = shape;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageReceivedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageReceivedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only shapes the root's layout params. Attachment happens by addView when
    // asked, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_message_received, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageReceivedBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    missingId: {
      id = R.id.extra_content;
      FrameLayout extraContent = ViewBindings.findChildViewById(rootView, id);
      if (extraContent == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.parent;
      View parent_ = ViewBindings.findChildViewById(rootView, id);
      if (parent_ == null) {
        break missingId;
      }
      // The nested bind checks parent_ for parent_close, parent_message and parent_sender. It
      // throws its own NullPointerException naming the first one absent, before any later lookup
      // here runs.
      ItemChatParentBinding parent = ItemChatParentBinding.bind(parent_);

      // row is the root cast rather than a child lookup, so it cannot be reported missing. A root
      // that is not a FrameLayout throws ClassCastException here, before selected is searched.
      FrameLayout row = (FrameLayout) rootView;

      id = R.id.selected;
      FrameLayout selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.sender;
      TextView sender = ViewBindings.findChildViewById(rootView, id);
      if (sender == null) {
        break missingId;
      }

      id = R.id.shape;
      LinearLayout shape = ViewBindings.findChildViewById(rootView, id);
      if (shape == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      return new ItemChatMessageReceivedBinding((FrameLayout) rootView, extraContent, message,
          parent, row, selected, sender, shape, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
