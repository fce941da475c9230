/*
 * Holds typed references to the list_invitation layout: a SwipeRefreshLayout root, a RecyclerView
 * of invitations and a TextView for the empty state. Both inflate methods pass a root view to
 * bind. bind looks up the two children by id and throws NullPointerException naming the first
 * absent one. swipeRefresh is the root itself, so it and getRoot() are the same object.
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

public final class ListInvitationBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;

  public final RecyclerView listInvitations;

  public final TextView noItems;

  /**
   * Same object as rootView, set from the root cast in bind.
   */
  public final SwipeRefreshLayout swipeRefresh;

  private ListInvitationBinding(SwipeRefreshLayout rootView, RecyclerView listInvitations,
      TextView noItems, SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listInvitations = listInvitations;
    this.noItems = noItems;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ListInvitationBinding inflate(LayoutInflater inflater) {
    // No parent, so the root is inflated without container layout parameters and left detached.
    return inflate(inflater, null, false);
  }

  public static ListInvitationBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false makes inflate return the new view for bind. Attaching via addView needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.list_invitation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListInvitationBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.list_invitations;
      // list_invitations is checked before no_items. If both are missing, the message names
      // list_invitations.
      RecyclerView listInvitations = ViewBindings.findChildViewById(rootView, id);
      if (listInvitations == null) {
        break missingId;
      }

      id = R.id.no_items;
      TextView noItems = ViewBindings.findChildViewById(rootView, id);
      if (noItems == null) {
        break missingId;
      }

      // The cast follows the lookups, so missing children are reported before a
      // non-SwipeRefreshLayout root throws ClassCastException.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ListInvitationBinding((SwipeRefreshLayout) rootView, listInvitations, noItems,
          swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
