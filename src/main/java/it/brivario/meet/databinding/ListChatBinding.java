/*
 * Holds typed references to the list_chat layout: a SwipeRefreshLayout root, a RecyclerView of
 * chats and a TextView for the empty state. Inflation ends in bind, which looks up the two
 * children by id and throws NullPointerException naming the first absent one. swipeRefresh is the
 * root itself rather than a child, so it and getRoot() are the same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListChatBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;

  public final RecyclerView listChats;

  public final TextView noItems;

  /**
   * Same object as rootView; bind fills it by casting the root.
   */
  public final SwipeRefreshLayout swipeRefresh;

  private ListChatBinding(SwipeRefreshLayout rootView, RecyclerView listChats, TextView noItems,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listChats = listChats;
    this.noItems = noItems;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ListChatBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListChatBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the new root, not the parent. When attachToParent is
    // true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.list_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListChatBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.list_chats;
      // list_chats is checked before no_items. If both are missing, the error names list_chats.
      RecyclerView listChats = ViewBindings.findChildViewById(rootView, id);
      if (listChats == null) {
        break missingId;
      }

      id = R.id.no_items;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      // The root cast comes after the lookups, so missing children are reported before a wrong
      // root type would throw ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ListChatBinding((SwipeRefreshLayout) rootView, listChats, noItems, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
