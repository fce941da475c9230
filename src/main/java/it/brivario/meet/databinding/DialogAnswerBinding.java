/*
 * Binds the dialog_answer layout, a LinearLayout root with one ImageView and three TextViews, to
 * typed fields. Both inflate overloads end in bind. bind looks up avatar_image, call_subtitle,
 * call_title and call_type in that order, stops at the first one absent and throws with its name.
 * The root has no field of its own and is reachable only through getRoot.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for dialog_answer.xml. */
public final class DialogAnswerBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final TextView callSubtitle;
    @NonNull
    public final TextView callTitle;
    @NonNull
    public final TextView callType;

    /**
     * callSubtitle, callTitle and callType are three TextViews in a row, so swapped arguments
     * would compile but bind the wrong views.
     */
    private DialogAnswerBinding(@NonNull LinearLayout rootView, @NonNull ImageView avatarImage,
            @NonNull TextView callSubtitle, @NonNull TextView callTitle,
            @NonNull TextView callType) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.callSubtitle = callSubtitle;
        this.callTitle = callTitle;
        this.callType = callType;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAnswerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAnswerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.dialog_answer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAnswerBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // Each cast assumes the layout's type for that id. A view of another type throws
            // ClassCastException rather than the missing-view error.
            id = R.id.avatar_image;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.call_subtitle;
            TextView callSubtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callSubtitle == null) {
                break missingId;
            }

            id = R.id.call_title;
            TextView callTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callTitle == null) {
                break missingId;
            }

            id = R.id.call_type;
            TextView callType = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callType == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all four lookups succeed.
            return new DialogAnswerBinding((LinearLayout) rootView, avatarImage, callSubtitle,
                    callTitle, callType);
        }
        // Example: if avatar_image and call_subtitle are found but call_title is not, id is
        // R.id.call_title and the message ends in its resource name. call_type is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
