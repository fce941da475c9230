/*
 * A base RecyclerView adapter that binds participant-like items into one row layout. Each row has
 * an avatar, a title, an optional subtitle, an owner badge and a checked mark that subclasses may
 * show. The avatar is either a coloured letter icon or a circle-cropped image loaded with Glide.
 * The context is held weakly, and subclasses read the item list directly.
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

public abstract class AbstractParticipantsAdapter<T extends ParticipantInterface> extends RecyclerView.Adapter {

    /**
     * Weak, so the adapter does not keep the context alive; get() is called on each bind and
     * inflate.
     */
    private final WeakReference<Context> mContext;
    List<T> mItems;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes to the typed overload that subclasses override. The cast holds because holders
        // come from onCreateViewHolder below.
        onBindViewHolder((ViewHolder) holder, position);
    }

    public void onBindViewHolder(final ViewHolder holder, int position) {
        ParticipantInterface pi = mItems.get(position);
        // getThumbnail must not be null, since isEmpty is called on it directly. With no
        // thumbnail, the letter icon is coloured from the label colour string. Any Glide request
        // on the image view is cleared so a recycled row shows no old picture.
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
        holder.mOwnerView.setVisibility(pi.isOwner() ? View.VISIBLE : View.GONE);
        // Reset on every bind; subclasses set it after calling super.
        holder.mCheckedView.setVisibility(View.GONE);

        String subtitle = pi.getSubtitle();
        // A null or empty subtitle hides the view, so recycled rows don't keep a stale one.
        if (subtitle == null || subtitle.isEmpty()) {
            holder.mSubtitleView.setVisibility(View.GONE);
        } else {
            holder.mSubtitleView.setVisibility(View.VISIBLE);
            holder.mSubtitleView.setText(subtitle);
        }
    }

    @Override
    public AbstractParticipantsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext.get()).inflate(2131558519, parent, false);
        return new ViewHolder(view);
    }

    AbstractParticipantsAdapter(Context context) {
        mContext = new WeakReference<>(context);
        mItems = new ArrayList<>();
    }

    public void addItems(List<T> participants) {
        int position = mItems.size();
        mItems.addAll(participants);
        // Notifies only the appended range, which starts at the old size.
        notifyItemRangeInserted(position, participants.size());
    }

    @Override
    public int getItemCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<T> items) {
        // Keeps the caller's list itself rather than a copy.
        mItems = items;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final MaterialLetterIcon mAvatarColor;
        final ImageView mAvatarImage;
        final TextView mTitleView;
        final TextView mSubtitleView;
        final ImageView mCheckedView;
        final ImageView mOwnerView;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mAvatarColor = view.findViewById(R.id.img_avatar_color);
            mAvatarImage = view.findViewById(R.id.img_avatar_image);
            mTitleView = view.findViewById(R.id.txt_title);
            mSubtitleView = view.findViewById(R.id.txt_subtitle);
            mCheckedView = view.findViewById(R.id.img_checked);
            mOwnerView = view.findViewById(R.id.img_owner);
        }
    }
}
