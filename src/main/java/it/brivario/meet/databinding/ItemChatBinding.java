/*
 * Binds the item_chat layout, whose root is a FrameLayout, to ten children. Five are TextViews
 * (date, draft, latestMessage, newMessages, title), four are ImageViews (latestMessageIcon,
 * latestMessageStatus, pinned, silenced) and one is a FrameLayout (selected). inflate builds the
 * tree and calls bind. bind resolves the ids in the order written, throws with the resource name
 * of the first one missing, and otherwise builds the holder.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatBinding implements ViewBinding {

  /**
   * Private root, returned by getRoot and distinct from the selected field.
   */
  private final FrameLayout rootView;

  public final TextView date;

  public final TextView draft;

  public final TextView latestMessage;

  public final ImageView latestMessageIcon;

  public final ImageView latestMessageStatus;

  public final TextView newMessages;

  public final ImageView pinned;

  /**
   * A FrameLayout child found by id beneath the root, so it is a different view from the
   * FrameLayout root even though both share a class.
   */
  public final FrameLayout selected;

  public final ImageView silenced;

  public final TextView title;

  /**
   * Reached only from bind once all ten lookups have returned non-null.
   */
  private ItemChatBinding(FrameLayout rootView, TextView date, TextView draft,
      TextView latestMessage, ImageView latestMessageIcon, ImageView latestMessageStatus,
      TextView newMessages, ImageView pinned, FrameLayout selected, ImageView silenced,
      TextView title) {
    this.rootView = rootView;
    this.date = date;
    this.draft = draft;
    this.latestMessage = latestMessage;
    this.latestMessageIcon = latestMessageIcon;
    this.latestMessageStatus = latestMessageStatus;
    this.newMessages = newMessages;
    this.pinned = pinned;
    this.selected = selected;
    this.silenced = silenced;
    this.title = title;
  }

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing the container as parent with attachToParent false gives the root layout parameters
   * built for that container while leaving it unattached for the caller to add; true requires a
   * non-null parent.
   */
  public static ItemChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each id is resolved beneath the root's children in the order shown, and the first null ends
   * the search; for example, an item lacking both pinned and silenced reports pinned because it is
   * checked earlier. A view under an id but of another class throws ClassCastException at its
   * cast.
   */
  public static ItemChatBinding bind(View rootView) {
    // A missing view breaks out of the block with its id, used for the error message.
    int id;
    missingId: {
      id = R.id.date;
      TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.draft;
      TextView draft = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (draft == null) {
        break missingId;
      }

      id = R.id.latest_message;
      TextView latestMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (latestMessage == null) {
        break missingId;
      }

      id = R.id.latest_message_icon;
      ImageView latestMessageIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (latestMessageIcon == null) {
        break missingId;
      }

      id = R.id.latest_message_status;
      ImageView latestMessageStatus = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (latestMessageStatus == null) {
        break missingId;
      }

      id = R.id.new_messages;
      TextView newMessages = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (newMessages == null) {
        break missingId;
      }

      id = R.id.pinned;
      ImageView pinned = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (pinned == null) {
        break missingId;
      }

      id = R.id.selected;
      FrameLayout selected = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (selected == null) {
        break missingId;
      }

      id = R.id.silenced;
      ImageView silenced = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (silenced == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // All ten children are non-null here; the cast of the root to FrameLayout is the final
      // check.
      return new ItemChatBinding((FrameLayout) rootView, date, draft, latestMessage,
          latestMessageIcon, latestMessageStatus, newMessages, pinned, selected, silenced, title);
    }
    // id still holds the lookup that failed, converted by getResourceName into its
    // package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
