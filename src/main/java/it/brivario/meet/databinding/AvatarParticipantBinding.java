/*
 * Binds the avatar_participant layout, a RelativeLayout root holding one required ImageView
 * exposed as owner. bind either returns the binding or throws, naming the owner id when that view
 * is absent.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for avatar_participant.xml. */
public final class AvatarParticipantBinding implements ViewBinding {
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView owner;

    private AvatarParticipantBinding(@NonNull RelativeLayout rootView, @NonNull ImageView owner) {
        this.rootView = rootView;
        this.owner = owner;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvatarParticipantBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AvatarParticipantBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.avatar_participant, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvatarParticipantBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // owner is the only lookup, so every missing-view error from this binding names owner.
            id = R.id.owner;
            ImageView owner = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (owner == null) {
                break missingId;
            }

            // The root is cast to RelativeLayout only after owner is found. A root of the wrong
            // type therefore throws ClassCastException rather than the missing-view error.
            return new AvatarParticipantBinding((RelativeLayout) rootView, owner);
        }
        // Resources.getResourceName turns the numeric id into its name for the message. It throws
        // NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
