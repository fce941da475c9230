/*
 * Holds typed references to the list_history layout: a SwipeRefreshLayout root and a RecyclerView
 * with id list_history. Both inflate methods end in bind, which finds that list by id. If the list
 * is missing, bind throws NullPointerException naming it. swipeRefresh and getRoot() refer to the
 * same root view, because it is cast rather than looked up.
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

public final class ListHistoryBinding implements ViewBinding {
  private final SwipeRefreshLayout rootView;

  public final RecyclerView listHistory;

  /**
   * Same object as rootView, taken from the root cast in bind.
   */
  public final SwipeRefreshLayout swipeRefresh;

  private ListHistoryBinding(SwipeRefreshLayout rootView, RecyclerView listHistory,
      SwipeRefreshLayout swipeRefresh) {
    this.rootView = rootView;
    this.listHistory = listHistory;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  public static ListHistoryBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ListHistoryBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false keeps the inflated view as the return value. When attachToParent is true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.list_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ListHistoryBinding bind(View rootView) {
    // On the first missing view, leaves the block and reports that view's id.
    int id;
    missingId: {
      id = R.id.list_history;
      // This is the only lookup, so its failure is the only case that reaches the error below.
      RecyclerView listHistory = ViewBindings.findChildViewById(rootView, id);
      if (listHistory == null) {
        break missingId;
      }

      // Cast after the lookup; a root of another type throws ClassCastException, not the
      // missing-view error.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      return new ListHistoryBinding((SwipeRefreshLayout) rootView, listHistory, swipeRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
