/*
 * Binds the answer layout, whose root is a RelativeLayout, and exposes its callVideo container and
 * its mute and video text views. inflate creates the tree and bind resolves the three children by
 * id before calling the constructor. Because of this, a binding that was built never holds a null
 * field.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAnswerBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final LinearLayout callVideo;

    public final TextView mute;

    public final TextView video;

    /**
     * Uses no parent and no attachment; the caller adds getRoot() to a container.
     */
    public static ActivityAnswerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and attaches afterwards only if attachToParent is true. In that case
     * parent must not be null.
     */
    public static ActivityAnswerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_answer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    private ActivityAnswerBinding(RelativeLayout rootView, LinearLayout callVideo,
            TextView mute, TextView video) {
        this.rootView = rootView;
        this.callVideo = callVideo;
        this.mute = mute;
        this.video = video;
    }

    /**
     * Checks callVideo, then mute, then video. The first one that is absent leaves its id in id
     * for the exception message.
     */
    public static ActivityAnswerBinding bind(View rootView) {
        int id;
        id = R.id.callVideo;
        LinearLayout callVideo = ViewBindings.findChildViewById(rootView, id);
        if (callVideo != null) {
            id = R.id.mute;
            TextView mute = ViewBindings.findChildViewById(rootView, id);
            if (mute != null) {
                id = R.id.video;
                TextView video = ViewBindings.findChildViewById(rootView, id);
                if (video != null) {
                    // The cast requires a RelativeLayout root; any other root type throws
                    // ClassCastException.
                    return new ActivityAnswerBinding((RelativeLayout) rootView, callVideo, mute, video);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
