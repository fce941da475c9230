/*
 * A base RecyclerView adapter for selected participants, binding each one into its own row layout.
 * The row has an avatar, a title, an owner badge and a remove icon that is hidden by default. The
 * avatar logic matches the participants adapter. The listener passed in is stored for subclasses,
 * which also read and change the item list directly.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.R;
import it.brivario.meet.model.ParticipantInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractParticipantsSelectedAdapter<S extends ParticipantInterface> extends RecyclerView.Adapter {

    /**
     * Weak, so the adapter does not keep the context alive.
     */
    final WeakReference<Context> mContext;
    final ParticipantsInterface<S> mListener;
    List<S> mItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes to the typed overload; the cast holds because holders come from
        // onCreateViewHolder below.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        S pi = mItems.get(position);
        // getThumbnail must not be null. An empty thumbnail selects the letter icon, coloured from
        // the label colour string. The pending Glide request is cleared so recycled rows lose old
        // images.
        if (pi.getThumbnail().isEmpty()) {
            holder.mAvatarColor.setVisibility(View.VISIBLE);
            holder.mAvatarImage.setVisibility(View.GONE);
            holder.mAvatarColor.setLetter(pi.getTitle());
            holder.mAvatarColor.setLetterSize(17);
            holder.mAvatarColor.setShapeColor(Color.parseColor(pi.getLabelColor()));
            Glide.with(mContext.get()).clear(holder.mAvatarImage);
        } else {
            holder.mAvatarColor.setVisibility(View.GONE);
            holder.mAvatarImage.setVisibility(View.VISIBLE);
            ((RequestBuilder) Glide.with(mContext.get())
                    .load(pi.getThumbnail())
                    .circleCrop())
                    .into(holder.mAvatarImage);
        }

        holder.mTitleView.setText(pi.getTitle());
        // Hidden on every bind; subclasses may show it after calling super.
        holder.mRemoveView.setVisibility(View.GONE);
        holder.mOwnerView.setVisibility(pi.isOwner() ? View.VISIBLE : View.GONE);
    }

    @Override
    public AbstractParticipantsSelectedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext.get()).inflate(2131558520, parent, false);
        return new ViewHolder(view);
    }

    AbstractParticipantsSelectedAdapter(Context context, ParticipantsInterface<S> listener) {
        mContext = new WeakReference<>(context);
        mListener = listener;
        mItems = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    public List<S> getItems() {
        // Returns the live list, so outside changes reach the adapter without any notification.
        return mItems;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<S> items) {
        // Adopts the caller's list and redraws every row.
        mItems = items;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final MaterialLetterIcon mAvatarColor;
        final ImageView mAvatarImage;
        final TextView mTitleView;
        final ImageView mRemoveView;
        final ImageView mOwnerView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mAvatarColor = view.findViewById(R.id.img_avatar_color);
            mAvatarImage = view.findViewById(R.id.img_avatar_image);
            mTitleView = view.findViewById(R.id.txt_title);
            mRemoveView = view.findViewById(R.id.img_remove);
            mOwnerView = view.findViewById(R.id.img_owner);
        }
    }
}
