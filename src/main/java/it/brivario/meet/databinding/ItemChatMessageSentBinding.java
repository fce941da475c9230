/*
 * Binds item_chat_message_sent: a FrameLayout root with an extra_content frame, message and time
 * labels, a selected frame, a shape LinearLayout and a nested parent block bound through
 * ItemChatParentBinding. Compared with ItemChatMessageReceivedBinding it lacks only the sender
 * field. inflate builds the tree and bind resolves each child in order, throwing on the first
 * missing one, so built instances carry no null fields.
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

public final class ItemChatMessageSentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout extraContent;

  @NonNull
  public final TextView message;

  /**
   * Nested binding whose views are reached as parent.parentClose, parent.parentMessage and
   * parent.parentSender.
   */
  @NonNull
  public final ItemChatParentBinding parent;

  /**
   * Same object as the root returned by getRoot().
   */
  @NonNull
  public final FrameLayout row;

  @NonNull
  public final FrameLayout selected;

  @NonNull
  public final LinearLayout shape;

  @NonNull
  public final TextView time;

  private ItemChatMessageSentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout extraContent, @NonNull TextView message,
      @NonNull ItemChatParentBinding parent, @NonNull FrameLayout row,
      @NonNull FrameLayout selected, @NonNull LinearLayout shape, @NonNull TextView time) {
    this.rootView = rootView;
    this.extraContent = extraContent;
    this.message = message;
    this.parent = parent;
    this.row = row;
    this.selected = selected;
    this.shape = shape;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatMessageSentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatMessageSentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. addView attaches the root when requested and
    // needs parent to be non-null then.
    View root = inflater.inflate(R.layout.item_chat_message_sent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatMessageSentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // With both message and time absent the error names message, the earlier of the two in lookup
    // order.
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
      // ItemChatParentBinding.bind runs its own lookups inside parent_ and throws naming the first
      // of parent_close, parent_message or parent_sender that is absent.
      ItemChatParentBinding parent = ItemChatParentBinding.bind(parent_);

      // Taken from the root by cast, not by search, so a root that is not a FrameLayout fails here
      // with ClassCastException rather than a missing-view error.
      FrameLayout row = (FrameLayout) rootView;

      id = R.id.selected;
      FrameLayout selected = ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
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

      return new ItemChatMessageSentBinding((FrameLayout) rootView, extraContent, message, parent,
          row, selected, shape, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
