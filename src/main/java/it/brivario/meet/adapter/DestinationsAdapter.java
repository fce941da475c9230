/*
 * Lists a contact's destinations, showing each value with its label and an action icon for each
 * supported capability. Values that look like phone numbers are formatted for the country of the
 * device's first locale. Icon taps pass the destination to the capabilities listener. The last row
 * drops the background the others keep, which is captured when each row is inflated.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.R;
import it.brivario.meet.model.Destination;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class DestinationsAdapter extends RecyclerView.Adapter<DestinationsAdapter.ViewHolder> {
	private final WeakReference<Context> mContext;
	private final CapabilitiesInterface mListener;

	/**
	 * Replaced by setItems with the caller's list itself; a null list counts as empty.
	 */
	private List<Destination> mItems;

	public DestinationsAdapter(Context context, CapabilitiesInterface listener) {
		mContext = new WeakReference<>(context);
		mListener = listener;
		mItems = new ArrayList<>();
	}

	@Override
	public int getItemCount() {
		return mItems == null ? 0 : mItems.size();
	}

	@SuppressLint("NotifyDataSetChanged")
	public void setItems(List<Destination> items) {
		mItems = items;
		notifyDataSetChanged();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext.get()).inflate(2131558515, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		Destination item = mItems.get(position);

		String value = item.getValue();
		if (value.length() > 4 && value.matches("\\+?\\d+")) {
			String region = mContext.get().getResources().getConfiguration().getLocales().get(0).getCountry();
			String format = PhoneNumberUtils.formatNumber(value, region);
			if (format != null) value = format;
		}
		holder.mTitleView.setText(value);

		holder.mSubtitleView.setText(item.getLabel());

		// All four icons are hidden first because holders are reused, so only capabilities of this
		// destination turn icons back on; unknown capability strings are ignored.
		holder.mCallAudioView.setVisibility(View.GONE);
		holder.mCallVideoView.setVisibility(View.GONE);
		holder.mSendSmsView.setVisibility(View.GONE);
		holder.mSendEmailView.setVisibility(View.GONE);
		for (String capability : item.getCapabilities()) {
			switch (capability) {
				case "audio":
					holder.mCallAudioView.setVisibility(View.VISIBLE);
					// Each listener captures this bind's destination; an icon left hidden keeps
					// any older listener, but a hidden view cannot be tapped.
					holder.mCallAudioView.setOnClickListener(v -> mListener.onAudioClick(item));
					break;
				case "video":
					holder.mCallVideoView.setVisibility(View.VISIBLE);
					holder.mCallVideoView.setOnClickListener(v -> mListener.onVideoClick(item));
					break;
				case "sms":
					holder.mSendSmsView.setVisibility(View.VISIBLE);
					holder.mSendSmsView.setOnClickListener(v -> mListener.onSmsClick(item));
					break;
				case "email":
					holder.mSendEmailView.setVisibility(View.VISIBLE);
					holder.mSendEmailView.setOnClickListener(v -> mListener.onEmailClick(item));
					break;
			}
		}
		// The last row gets no background and the others get the one saved at inflation; with 3
		// items only position 2 is cleared.
		if ((mItems.size() - 1) == position) {
			holder.itemView.setBackground(null);
		} else {
			holder.itemView.setBackground(holder.mBackground);
		}
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		final TextView mTitleView;
		final TextView mSubtitleView;
		final ImageView mCallAudioView;
		final ImageView mCallVideoView;
		final ImageView mSendSmsView;
		final ImageView mSendEmailView;
		final Drawable mBackground;

		ViewHolder(View view) {
			super(view);
			// Read before any bind changes it, so the original background can be put back on rows
			// that are no longer last.
			mBackground = view.getBackground();
			mTitleView = view.findViewById(R.id.title);
			mSubtitleView = view.findViewById(R.id.subtitle);
			mCallAudioView = view.findViewById(R.id.callAudio);
			mCallVideoView = view.findViewById(R.id.callVideo);
			mSendSmsView = view.findViewById(R.id.sendSms);
			mSendEmailView = view.findViewById(R.id.sendEmail);
		}
	}
}
