/*
 * Binds a layout whose ConstraintLayout root contains one required WebView, exposed as webView.
 * inflate creates the tree and bind performs a single lookup before building the binding.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityBbbviewBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final WebView webView;

    /**
     * Inflates with no parent and no attachment.
     */
    public static ActivityBbbviewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and then adds to parent only if attachToParent is true; parent must then
     * be non-null.
     */
    public static ActivityBbbviewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_bbbview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityBbbviewBinding(ConstraintLayout rootView, WebView webView) {
        this.rootView = rootView;
        this.webView = webView;
    }

    public static ActivityBbbviewBinding bind(View rootView) {
        // With a single lookup, id is assigned only once, but it is still used in the failure
        // message.
        int id = R.id.webView;
        WebView webView = ViewBindings.findChildViewById(rootView, id);
        if (webView != null) {
            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new ActivityBbbviewBinding((ConstraintLayout) rootView, webView);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
