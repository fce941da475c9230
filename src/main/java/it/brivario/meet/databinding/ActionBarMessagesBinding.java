/*
 * Holds typed references to the views of the action bar messages layout: a back button, a group
 * name container, a search button, a title and a subtitle. The inflate methods build the view tree
 * and pass it to bind. bind finds each required child by id once and hands them all to the private
 * constructor. Every field is final, so a binding keeps pointing at the same views for its whole
 * life. Callers then use the fields instead of looking views up by id again.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActionBarMessagesBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final ImageButton back;

    public final LinearLayout groupName;

    public final ImageButton searchButton;

    public final TextView subtitle;

    public final TextView title;

    /**
     * Passes a null parent and no attachment, so the root gets no parent-derived layout params.
     * The caller must place getRoot() into a hierarchy itself.
     */
    public static ActionBarMessagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates detached and then calls addView only when asked. This way bind sees the
     * layout's own root rather than the parent. When attachToParent is true, parent must be
     * non-null, or addView is invoked on null.
     */
    public static ActionBarMessagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.action_bar_messages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    private ActionBarMessagesBinding(LinearLayout rootView, ImageButton back,
            LinearLayout groupName, ImageButton searchButton, TextView subtitle,
            TextView title) {
        this.rootView = rootView;
        this.back = back;
        this.groupName = groupName;
        this.searchButton = searchButton;
        this.subtitle = subtitle;
        this.title = title;
    }

    /**
     * Looks up back, group_name, search_button, subtitle and title in that order, searching
     * beneath rootView. The first null result ends the chain. id is reassigned before each lookup,
     * so the exception names the view that was missing. For example, a layout with back and
     * group_name but no search_button fails with search_button's resource name.
     */
    public static ActionBarMessagesBinding bind(View rootView) {
        int id;
        id = R.id.back;
        ImageButton back = ViewBindings.findChildViewById(rootView, id);
        if (back != null) {
            id = R.id.group_name;
            LinearLayout groupName = ViewBindings.findChildViewById(rootView, id);
            if (groupName != null) {
                id = R.id.search_button;
                ImageButton searchButton = ViewBindings.findChildViewById(rootView, id);
                if (searchButton != null) {
                    id = R.id.subtitle;
                    TextView subtitle = ViewBindings.findChildViewById(rootView, id);
                    if (subtitle != null) {
                        id = R.id.title;
                        TextView title = ViewBindings.findChildViewById(rootView, id);
                        if (title != null) {
                            // Casts the root to LinearLayout, so passing a root of any other type
                            // throws ClassCastException here even when all five children exist.
                            return new ActionBarMessagesBinding((LinearLayout) rootView, back, groupName, searchButton, subtitle, title);
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; id still holds that lookup's resource id at
        // this point.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
