/*
 * Binds the content_main layout: a ConstraintLayout root, also exposed as main, with a ViewPager
 * and a TabLayoutBadged from the app's own ui package. bind casts the root, then finds pager and
 * tabMain in that order. It returns a binding only when both exist and otherwise throws with the
 * missing id.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import it.brivario.meet.R;
import it.brivario.meet.utility.ui.TabLayoutBadged;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for content_main.xml. */
public final class ContentMainBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * When the binding comes from bind, this is the same object as rootView, since the root itself
     * carries the main id.
     */
    @NonNull
    public final ConstraintLayout main;
    @NonNull
    public final ViewPager pager;
    @NonNull
    public final TabLayoutBadged tabMain;

    private ContentMainBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout main,
            @NonNull ViewPager pager, @NonNull TabLayoutBadged tabMain) {
        this.rootView = rootView;
        this.main = main;
        this.pager = pager;
        this.tabMain = tabMain;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching happens through addView below. A true attachToParent with a null parent throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.content_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ContentMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The root is taken by a cast, not a lookup. A root of another type throws
            // ClassCastException before pager is searched.
            ConstraintLayout main = (ConstraintLayout) rootView;

            id = R.id.pager;
            ViewPager pager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (pager == null) {
                break missingId;
            }

            id = R.id.tabMain;
            // The view under tabMain must be a TabLayoutBadged. A view of any other type there
            // fails the cast with ClassCastException.
            TabLayoutBadged tabMain = (TabLayoutBadged) ViewBindings.findChildViewById(rootView, id);
            if (tabMain == null) {
                break missingId;
            }

            return new ContentMainBinding((ConstraintLayout) rootView, main, pager, tabMain);
        }
        // Example: if pager exists and tabMain does not, id holds R.id.tabMain and the message
        // ends in that name. If pager is missing, tabMain is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
