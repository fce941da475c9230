/*
 * Binds the audio_player_small layout to typed fields: a ProgressBar, a SeekBar, play and pause
 * ImageViews, and three TextViews. inflate creates the tree and passes it to bind. bind resolves
 * the seven children in field order and returns a binding only when all of them are present;
 * otherwise it throws with the first missing id. The root LinearLayout has no named field of its
 * own and is reachable only through getRoot.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for audio_player_small.xml. */
public final class AudioPlayerSmallBinding implements ViewBinding {
    /**
     * getRoot returns this with its LinearLayout type, so callers need no cast.
     */
    private final LinearLayout rootView;

    @NonNull
    public final ProgressBar loader;
    @NonNull
    public final TextView loaderPercent;
    /**
     * Both pause and play are required, so bind throws if the layout lacks either one.
     */
    @NonNull
    public final ImageView pause;
    @NonNull
    public final ImageView play;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final TextView timerCurrent;
    @NonNull
    public final TextView timerDuration;

    private AudioPlayerSmallBinding(@NonNull LinearLayout rootView, @NonNull ProgressBar loader,
            @NonNull TextView loaderPercent, @NonNull ImageView pause, @NonNull ImageView play,
            @NonNull SeekBar seekBar, @NonNull TextView timerCurrent,
            @NonNull TextView timerDuration) {
        this.rootView = rootView;
        this.loader = loader;
        this.loaderPercent = loaderPercent;
        this.pause = pause;
        this.play = play;
        this.seekBar = seekBar;
        this.timerCurrent = timerCurrent;
        this.timerDuration = timerDuration;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AudioPlayerSmallBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and no attach. The caller places the returned root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AudioPlayerSmallBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.audio_player_small, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AudioPlayerSmallBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in this order and stop at the first null, so once one fails the later ids
        // are never searched.
        missingId: {
            id = R.id.loader;
            ProgressBar loader = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loader == null) {
                break missingId;
            }

            id = R.id.loader_percent;
            TextView loaderPercent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (loaderPercent == null) {
                break missingId;
            }

            id = R.id.pause;
            ImageView pause = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (pause == null) {
                break missingId;
            }

            id = R.id.play;
            ImageView play = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = R.id.seekBar;
            SeekBar seekBar = (SeekBar) ViewBindings.findChildViewById(rootView, id);
            if (seekBar == null) {
                break missingId;
            }

            id = R.id.timer_current;
            TextView timerCurrent = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerCurrent == null) {
                break missingId;
            }

            id = R.id.timer_duration;
            TextView timerDuration = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (timerDuration == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only here, after all lookups. A root of the wrong
            // type fails with ClassCastException even when every child exists.
            return new AudioPlayerSmallBinding((LinearLayout) rootView, loader, loaderPercent,
                    pause, play, seekBar, timerCurrent, timerDuration);
        }
        // Example: if loader is present but loader_percent is absent, id is R.id.loader_percent
        // and the message ends in that resource's full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
