/*
 * Holds typed references to the list_contact layout: a SwipeRefreshLayout root and one
 * RecyclerView child. Both inflate methods end in bind, which looks up the list by id. bind throws
 * NullPointerException naming that id if the list is absent. swipeRefresh is the root itself, so
 * it and getRoot() return the same object.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListContactBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;

  public final RecyclerView listContacts;

  /**
   * Same object as rootView, filled by casting the root in bind.
   */
  public final SwipeRefreshLayout swipeRefresh;

  private ListContactBinding(SwipeRefreshLayout rootView, RecyclerView listContacts,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listContacts = listContacts;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ListContactBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListContactBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the new root is returned for bind. addView attaches it
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.list_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListContactBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.list_contacts;
      // This is the only child lookup, so a null result reports list_contacts.
      RecyclerView listContacts = ViewBindings.findChildViewById(rootView, id);
      if (listContacts == null) {
        break missingId;
      }

      // Runs after the lookup succeeds. A root that is not a SwipeRefreshLayout throws
      // ClassCastException here.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ListContactBinding((SwipeRefreshLayout) rootView, listContacts, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
