/*
 * Lists recordings, each row with a title, a delete button and an inline audio player. Binding
 * builds a fresh PlayerAudioView for the row's file and releases the one the holder had. Every
 * live player is tracked in mPlayers so release() can free them when the screen goes away.
 * Deleting asks for confirmation in a dialog themed by the dark_theme preference, then removes the
 * file through RecorderManager, drops the item and notifies the list. The Activity is held weakly
 * and must still exist whenever rows are bound or tapped.
 */
package it.brivario.meet.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Recording;
import it.brivario.meet.utility.RecorderManager;
import it.brivario.meet.utility.ui.AlertDialogWrapper;
import it.brivario.meet.utility.ui.PlayerAudioView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class RecordingsAdapter
        extends RecyclerView.Adapter<RecordingsAdapter.ViewHolder> {
    final WeakReference<Activity> mContext;
    /**
     * setItems stores the caller's list object itself rather than a copy.
     */
    List<Recording> mItems;
    /**
     * Holds every player created in onBindViewHolder so that release() can free them. Each bind
     * adds a new one and releases the one the holder had before.
     */
    final List<PlayerAudioView> mPlayers;

    public RecordingsAdapter(final Activity context) {
        super();
        mContext = new WeakReference<>(context);
        mItems = new ArrayList<>();
        mPlayers = new ArrayList<>();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Recording item = mItems.get(position);
        holder.mTitleView.setText(item.getName());
        holder.mDeleteView.setOnClickListener(view ->
        {
            // The system night mode only supplies the default; a saved dark_theme preference
            // overrides it.
            final boolean defaultDark = (mContext.get().getResources().getConfiguration()
                    .uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
            final boolean isDarkTheme = ((App) mContext.get().getApplication())
                    .getPreference(
                            "dark_theme", defaultDark);
            AlertDialogWrapper.getDialog(mContext.get(), isDarkTheme)
                    .setMessage(mContext.get().getString(R.string.msg_remove_recording))
                    .setNeutralButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        // The position is read when the user confirms, not at bind time, because
                        // rows may have shifted while the dialog was open.
                        removeRecording(item, holder.getAdapterPosition());
                    }).show();
        });

        // Releasing the previous player stops a rebound holder from leaving it running. Removing
        // it from mPlayers keeps release() from freeing it a second time.
        if (holder.mPlayer != null) {
            holder.mPlayer.release();
            mPlayers.remove(holder.mPlayer);
        }
        PlayerAudioView playerAudioView = new PlayerAudioView(mContext.get(), holder.mView);
        playerAudioView.setLocalDataSource(item.getFile());

        holder.mPlayer = playerAudioView;
        mPlayers.add(playerAudioView);
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext.get())
                .inflate(R.layout.recorder_item, parent, false);
        return new ViewHolder(view);
    }

    private void removeRecording(Recording recording, int position) {
        RecorderManager.removeRecording(recording.getFile());
        // remove(Object) finds the item by equals; the position argument is used only for the
        // notification.
        mItems.remove(recording);

        /* Remove the folder once it holds no more recordings */
        if (mItems.size() == 0) {
            // getParent returns null for a path with no parent directory, hence the check.
            final String directory = new File(recording.getFile()).getParent();
            if (directory != null) {
                new File(directory).delete();
            }
        }

        // Only this row is notified. Later rows shift without being rebound, which is why the
        // delete handler reads the holder's current position.
        notifyItemRemoved(position);
    }

    public void addItems(final List<Recording> recordings) {
        // Appends and notifies just the new range: with 3 items and 2 added, positions 3 and 4 are
        // reported as inserted.
        int startIndex = mItems.size();
        mItems.addAll(recordings);
        notifyItemRangeInserted(startIndex, recordings.size());
    }

    @Override
    public int getItemCount() {
        // mItems can be null only if setItems was given null.
        if (mItems == null) {
            return 0;
        } else {
            return mItems.size();
        }
    }

    /**
     * Call this when the screen is torn down. It releases every player still tracked, including
     * those of holders that are off screen.
     */
    public void release() {
        for (PlayerAudioView i : mPlayers) {
            i.release();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(final List<Recording> items) {
        mItems = items;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mView;
        final TextView mTitleView;
        final ImageView mDeleteView;
        PlayerAudioView mPlayer;

        ViewHolder(View view) {
            super(view);
            mView = view;
            mTitleView = view.findViewById(R.id.title_view);
            // This view is looked up by a numeric resource id rather than an R.id field.
            mDeleteView = view.findViewById(2131362087);
        }
    }
}
