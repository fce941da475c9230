/*
 * Binds the contact_name layout, a LinearLayout root holding two required TextViews, title and
 * subtitle. inflate creates the tree and delegates to bind. bind looks up subtitle and then title,
 * and either builds the binding or throws with the id of the first one missing.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for contact_name.xml. */
public final class ContactNameBinding implements ViewBinding {
    private final LinearLayout rootView;

    @NonNull
    public final TextView subtitle;
    @NonNull
    public final TextView title;

    /**
     * The constructor takes subtitle before title. Both are TextViews, so swapped arguments would
     * still compile but bind the wrong views.
     */
    private ContactNameBinding(@NonNull LinearLayout rootView, @NonNull TextView subtitle,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.subtitle = subtitle;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContactNameBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContactNameBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. parent may be null only when attachToParent is
        // false.
        View root = inflater.inflate(R.layout.contact_name, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContactNameBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // subtitle is searched first, so when both views are absent the error names subtitle.
            id = R.id.subtitle;
            TextView subtitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after both lookups succeed.
            return new ContactNameBinding((LinearLayout) rootView, subtitle, title);
        }
        // Example: if subtitle is found and title is missing, id is R.id.title and the message
        // ends in its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
