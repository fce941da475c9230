/*
 * A generic list adapter base for items that expose an id. It holds a mutable list and pairs each
 * change with the matching RecyclerView notification. Its view holder carries no fields, so
 * subclasses bind their own views.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.model.ItemInterface;

import java.util.ArrayList;
import java.util.List;

abstract class AbstractRecyclerViewAdapter<E extends ItemInterface> extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.ViewHolder> {

    List<E> mItems = new ArrayList<>();

    public void addItem(E item, Integer position) {
        // A null position appends. For example, with three items, null inserts at index 3, while 0
        // puts the item first.
        int index = position == null ? mItems.size() : position;
        mItems.add(index, item);
        notifyItemInserted(index);
    }

    public void addItems(List<E> items) {
        int position = mItems.size();
        mItems.addAll(items);
        notifyItemRangeInserted(position, items.size());
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<E> getItems() {
        return mItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<E> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    public void updateItem(String resourceId, E item) {
        for (int i = 0; i < mItems.size(); i++) {
            // Replaces only the first item whose id equals resourceId. With no match, nothing
            // changes and nothing is notified.
            if (resourceId.equals(mItems.get(i).getId())) {
                mItems.set(i, item);
                notifyItemChanged(i);
                break;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View view) {
            super(view);
        }
    }
}
