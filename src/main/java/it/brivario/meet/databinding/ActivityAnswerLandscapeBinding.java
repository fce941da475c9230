/*
 * Binds the landscape answer layout and exposes the same three views, under the same ids and field
 * names, as the portrait answer binding. Only the layout resource it inflates differs. All three
 * children are required, and bind casts the root to RelativeLayout, so the landscape layout must
 * keep both the ids and the root type.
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

public final class ActivityAnswerLandscapeBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final LinearLayout callVideo;

    public final TextView mute;

    public final TextView video;

    /**
     * Delegates with a null parent and attachToParent false, so nothing is attached.
     */
    public static ActivityAnswerLandscapeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Detached inflation followed by an optional addView. A null parent works only while
     * attachToParent is false.
     */
    public static ActivityAnswerLandscapeBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_answer_landscape, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    private ActivityAnswerLandscapeBinding(RelativeLayout rootView,
            LinearLayout callVideo, TextView mute, TextView video) {
        this.rootView = rootView;
        this.callVideo = callVideo;
        this.mute = mute;
        this.video = video;
    }

    /**
     * Same fixed lookup order as the portrait binding: callVideo, mute, video. It stops at the
     * first null and reports that view's resource name.
     */
    public static ActivityAnswerLandscapeBinding bind(View rootView) {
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
                    // ClassCastException here if the inflated root is not a RelativeLayout.
                    return new ActivityAnswerLandscapeBinding((RelativeLayout) rootView,
                            callVideo, mute, video);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
