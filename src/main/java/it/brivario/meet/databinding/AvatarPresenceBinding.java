/*
 * Binds the avatar_presence layout, a RelativeLayout root with one required ImageView exposed as
 * avatarPresence. inflate feeds the new tree into bind. bind looks the image up and throws, naming
 * avatar_presence, if it is absent.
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

/** View binding class for avatar_presence.xml. */
public final class AvatarPresenceBinding implements ViewBinding {
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView avatarPresence;

    /**
     * Private, so instances come only from bind, which makes sure avatarPresence is non-null.
     */
    private AvatarPresenceBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView avatarPresence) {
        this.rootView = rootView;
        this.avatarPresence = avatarPresence;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvatarPresenceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AvatarPresenceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.avatar_presence, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvatarPresenceBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The id avatar_presence maps to the camel-case field avatarPresence. The error
            // message uses the id form.
            id = R.id.avatar_presence;
            ImageView avatarPresence = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarPresence == null) {
                break missingId;
            }

            // If the root is not a RelativeLayout, this cast throws ClassCastException after a
            // successful lookup.
            return new AvatarPresenceBinding((RelativeLayout) rootView, avatarPresence);
        }
        // Reached only when the lookup returned null, so id still holds R.id.avatar_presence.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
