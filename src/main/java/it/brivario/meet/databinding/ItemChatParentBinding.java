/*
 * Binds item_chat_parent, a LinearLayout root holding a parent_close image and parent_message and
 * parent_sender labels. Besides its own inflate path, its bind is called by the sent and received
 * message bindings on the view they find under the parent id. A lookup failure here therefore
 * surfaces while binding those rows.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatParentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView parentClose;

  @NonNull
  public final TextView parentMessage;

  @NonNull
  public final TextView parentSender;

  private ItemChatParentBinding(@NonNull LinearLayout rootView, @NonNull ImageView parentClose,
      @NonNull TextView parentMessage, @NonNull TextView parentSender) {
    this.rootView = rootView;
    this.parentClose = parentClose;
    this.parentMessage = parentMessage;
    this.parentSender = parentSender;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChatParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params for that parent.
    // addView then attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatParentBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so the error names the missing one.
    int id;
    // Lookups go parent_close, parent_message, parent_sender and stop at the first null; if
    // parent_message and parent_sender are both absent the error names parent_message.
    missingId: {
      id = R.id.parent_close;
      ImageView parentClose = ViewBindings.findChildViewById(rootView, id);
      if (parentClose == null) {
        break missingId;
      }

      id = R.id.parent_message;
      TextView parentMessage = ViewBindings.findChildViewById(rootView, id);
      if (parentMessage == null) {
        break missingId;
      }

      id = R.id.parent_sender;
      TextView parentSender = ViewBindings.findChildViewById(rootView, id);
      if (parentSender == null) {
        break missingId;
      }

      // Throws ClassCastException when the root handed in, including the view that nested bindings
      // pass, is not a LinearLayout.
      return new ItemChatParentBinding((LinearLayout) rootView, parentClose, parentMessage,
          parentSender);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
