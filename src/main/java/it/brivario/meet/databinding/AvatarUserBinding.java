/*
 * Binds the avatar_user layout: a RelativeLayout root, also exposed as avatar, holding a
 * MaterialLetterIcon (avatarColor) and an ImageView (avatarImage). bind casts the root, then looks
 * up both children in that order and throws on the first one missing. inflate creates the tree and
 * delegates to bind.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.ivbaranov.mli.MaterialLetterIcon;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for avatar_user.xml. */
public final class AvatarUserBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * When the binding comes from bind, this is the same object as rootView.
     */
    @NonNull
    public final RelativeLayout avatar;
    @NonNull
    public final MaterialLetterIcon avatarColor;
    @NonNull
    public final ImageView avatarImage;

    private AvatarUserBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout avatar,
            @NonNull MaterialLetterIcon avatarColor, @NonNull ImageView avatarImage) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.avatarColor = avatarColor;
        this.avatarImage = avatarImage;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AvatarUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AvatarUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. A true attachToParent with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.avatar_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AvatarUserBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root carries the avatar id, so it is taken by a cast rather than looked up. A
            // root of another type throws ClassCastException before either lookup.
            RelativeLayout avatar = (RelativeLayout) rootView;

            id = R.id.avatar_color;
            // The view under avatar_color must be a MaterialLetterIcon from the library imported
            // above. Any other view type under this id throws ClassCastException.
            MaterialLetterIcon avatarColor =
                    (MaterialLetterIcon) ViewBindings.findChildViewById(rootView, id);
            if (avatarColor == null) {
                break missingId;
            }

            // Searched only after avatar_color succeeds, so if both views are missing the error
            // names avatar_color.
            id = R.id.avatar_image;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            return new AvatarUserBinding((RelativeLayout) rootView, avatar, avatarColor,
                    avatarImage);
        }
        // Example: if avatar_color exists but avatar_image does not, id holds R.id.avatar_image
        // and the message ends in that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
