/*
 * Wraps the button_message_forward layout, whose root is itself the ImageButton, so rootView and
 * forward are the same object. bind needs no child lookup and never reports a missing view; it
 * only checks for null and casts.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;

/** View binding class for button_message_forward.xml. */
public final class ButtonMessageForwardBinding implements ViewBinding {
    private final ImageButton rootView;

    @NonNull
    public final ImageButton forward;

    private ButtonMessageForwardBinding(@NonNull ImageButton rootView,
            @NonNull ImageButton forward) {
        this.rootView = rootView;
        this.forward = forward;
    }

    @Override
    @NonNull
    public ImageButton getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonMessageForwardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ButtonMessageForwardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflated root is the button itself. If attachToParent is true, parent must be
        // non-null.
        View root = inflater.inflate(R.layout.button_message_forward, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonMessageForwardBinding bind(@NonNull View rootView) {
        // An explicit null check takes the place of the missing-view path: a null root throws
        // NullPointerException with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not an ImageButton throws ClassCastException here.
        ImageButton forward = (ImageButton) rootView;

        return new ButtonMessageForwardBinding((ImageButton) rootView, forward);
    }
}
