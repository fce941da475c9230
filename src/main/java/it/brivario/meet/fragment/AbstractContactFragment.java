/*
 * Base for contact list fragments. It inflates the search layout and keeps the host activity as a
 * ContactListenerInterface from attach until detach. It also wires the contacts RecyclerView to an
 * adapter, a linear layout and the inherited pagination scroll listener. Subclasses call
 * setAdapter only after onCreateView has captured the RecyclerView and its context.
 */
package it.brivario.meet.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;

abstract class AbstractContactFragment extends AbstractListFragment {
    RecyclerView contactsView;
    Context context;
    ContactListenerInterface mListener;
    /**
     * Returned by getItemCount in place of the adapter's own count; it starts at 0.
     */
    int totalResults = 0;

    public int getItemCount() {
        return totalResults;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks ContactListenerInterface fails at once, instead of
        // failing later at the first callback.
        if (!(context instanceof ContactListenerInterface)) {
            throw new RuntimeException(context + " must implement ContactListenerInterface");
        }
        this.mListener = (ContactListenerInterface) context;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_search, viewGroup, false);
        this.context = view.getContext();
        this.contactsView = view.findViewById(R.id.contacts_list);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.mListener = null;
    }

    /**
     * onCreateView must have run first; otherwise contactsView and context are still null here.
     */
    void setAdapter(RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);
        this.contactsView.setLayoutManager(linearLayoutManager);
        this.contactsView.setAdapter(adapter);
        this.contactsView.addOnScrollListener(getPaginationScrollListener(linearLayoutManager));
        this.contactsView.setHasFixedSize(true);
    }
}
