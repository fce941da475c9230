/*
 * Shows the delivery status of a message for each recipient: an avatar, a title, and the opened
 * and delivered times when present. Rows are inflated from the adapter's own context, and each
 * holder receives a copy of the adapter's language. bind then fills the views from a
 * MessageStatusContact. The static context and language record the last adapter constructed and
 * are exposed to package code through getContext and getLanguage. Dates are parsed and formatted
 * by DateManager in the holder's language and then lowercased.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.R;
import it.brivario.meet.model.MessageStatusContact;
import it.brivario.meet.utility.DateManager;

import java.lang.ref.WeakReference;
import java.util.Date;

public final class MessageStatusAdapter
        extends AbstractRecyclerViewAdapter<MessageStatusContact> {

    /**
     * These are static, so they hold the context and language of the last adapter constructed.
     * Each holder keeps the context and language of the adapter that created it.
     */
    private static WeakReference<Context> mContext;
    private static String mLanguage;

    /**
     * These are per-instance copies that a later construction cannot overwrite; row inflation and
     * holder language use them instead of the statics.
     */
    private final WeakReference<Context> mOwnContext;
    private final String mOwnLanguage;

    public MessageStatusAdapter(Context context,
                                String language) {
        super();
        mContext = new WeakReference<>(context);
        mLanguage = language;
        // This is the same WeakReference object the static field holds at construction time.
        mOwnContext = mContext;
        mOwnLanguage = language;
    }

    static WeakReference getContext() {
        return mContext;
    }

    static String getLanguage() {
        return mLanguage;
    }

    @Override
    public void onBindViewHolder(final AbstractRecyclerViewAdapter.ViewHolder holder, int position) {
        ((MessageStatusAdapter.StatusMessageHolder) holder).bind(mItems.get(position));
    }

    @Override
    public AbstractRecyclerViewAdapter.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // The weakly held context must still be alive whenever a row is created.
        final View view = LayoutInflater.from(mOwnContext.get())
                .inflate(R.layout.message_status_item, parent, false);
        final MessageStatusAdapter.StatusMessageHolder holder =
                new MessageStatusAdapter.StatusMessageHolder(view);
        // The language is set after construction because the holder constructor only receives the
        // view.
        holder.mHolderLanguage = mOwnLanguage;
        return holder;
    }

    static class StatusMessageHolder extends AbstractRecyclerViewAdapter.ViewHolder {

        final MaterialLetterIcon mAvatarColor;
        final ImageView mAvatarImage;
        final TextView mTitleView;
        final TextView mSubtitleView;
        final TextView mSubtitle2View;
        /**
         * Taken from the inflated view, so it is the parent's context; Glide and the string
         * lookups both use it.
         */
        final Context mHolderContext;
        String mHolderLanguage;

        StatusMessageHolder(View view) {
            super(view);
            mHolderContext = view.getContext();
            mAvatarColor = view.findViewById(R.id.letter_icon);
            mAvatarImage = view.findViewById(R.id.image_view);
            mTitleView = view.findViewById(R.id.title_view);
            mSubtitleView = view.findViewById(R.id.subtitle_view);
            mSubtitle2View = view.findViewById(R.id.subtitle2_view);
        }

        void bind(final MessageStatusContact contact) {
            /* Hide/show avatar */
            if (contact.getImage().isEmpty()) {
                mAvatarColor.setVisibility(View.VISIBLE);
                mAvatarImage.setVisibility(View.GONE);

                // Splitting on the empty pattern gives one string per character, and joining with
                // spaces spreads them out: a label "AB" becomes "A B".
                mAvatarColor.setLetter(TextUtils.join(" ",
                        contact.getLabelText().split("")));
                mAvatarColor.setLetterSize(17);
                // Color.parseColor throws IllegalArgumentException when the label colour is in a
                // format it does not accept, such as anything other than "#RRGGBB" or a known
                // colour name.
                mAvatarColor.setShapeColor(Color.parseColor(contact.getLabelColor()));

                /* Clear image */
                Glide.with(mHolderContext).clear(mAvatarImage);
            } else {
                mAvatarColor.setVisibility(View.GONE);
                mAvatarImage.setVisibility(View.VISIBLE);

                /* Load image */
                Glide
                    .with(mHolderContext)
                        .load(contact.getImage())
                        .placeholder(R.drawable.case_multimediali)
                        .circleCrop()
                        .into(mAvatarImage);
            }

            /* Set title */
            mTitleView.setText(contact.getTitle());

            /* Set date opening */
            boolean hasOpen = false;
            // A null or empty read value hides the line. The GONE state is set explicitly because
            // a recycled row may have shown it before.
            if (contact.getRead() != null && !contact.getRead().isEmpty()) {
                Date readDate = DateManager.getDate(contact.getRead());
                mSubtitleView.setText(mHolderContext.getString(R.string.open_message,
                    DateManager.getDayHour(readDate, mHolderLanguage).toLowerCase())
                );
                mSubtitleView.setVisibility(View.VISIBLE);
                hasOpen = true;
            } else {
                mSubtitleView.setVisibility(View.GONE);
            }

            /* Set date of delivery */
            if (contact.getReceived() != null && !contact.getReceived().isEmpty()) {
                Date receivedDate = DateManager.getDate(contact.getReceived());
                mSubtitle2View.setVisibility(View.VISIBLE);
                // When an opened line is present, the delivery time gets the delivered_message
                // label to tell the two apart; on its own it appears as a bare lowercased date.
                if (hasOpen) {
                    mSubtitle2View.setText(mHolderContext.getString(R.string.delivered_message,
                            DateManager.getDayHour(receivedDate, mHolderLanguage).toLowerCase()));
                } else {
                    mSubtitle2View.setText(
                            DateManager.getDayHour(receivedDate, mHolderLanguage).toLowerCase());
                }
            } else {
                mSubtitle2View.setVisibility(View.GONE);
            }
        }
    }
}
