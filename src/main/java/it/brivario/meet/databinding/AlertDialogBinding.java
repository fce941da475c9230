/*
 * Holds typed references to the views of the alert_dialog layout, so callers can reach them
 * without calling findViewById themselves. Both inflate overloads end in bind. bind looks up each
 * required child by id and checks them one at a time. It then either builds the binding through
 * the private constructor or throws, naming the first id that is missing. The root LinearLayout
 * also serves as parentPanel, and once built the binding keeps fixed references and does no
 * further lookups.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for alert_dialog.xml. */
public final class AlertDialogBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot. When the binding comes from bind, the same
     * object is also passed in as parentPanel.
     */
    private final LinearLayout rootView;

    @NonNull
    public final TextView alertTitle;
    @NonNull
    public final Button button1;
    @NonNull
    public final Button button2;
    @NonNull
    public final Button button3;
    @NonNull
    public final LinearLayout buttonPanel;
    @NonNull
    public final LinearLayout contentPanel;
    @NonNull
    public final FrameLayout customPanel;
    @NonNull
    public final ImageView icon;
    @NonNull
    public final LinearLayout leftSpacer;
    @NonNull
    public final TextView message;
    @NonNull
    public final LinearLayout parentPanel;
    @NonNull
    public final LinearLayout rightSpacer;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final ImageView titleDivider;
    @NonNull
    public final LinearLayout titleTemplate;
    @NonNull
    public final LinearLayout topPanel;

    /**
     * Only bind calls this constructor. It stores the arguments as given and checks nothing
     * itself.
     */
    private AlertDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView alertTitle,
            @NonNull Button button1, @NonNull Button button2, @NonNull Button button3,
            @NonNull LinearLayout buttonPanel, @NonNull LinearLayout contentPanel,
            @NonNull FrameLayout customPanel, @NonNull ImageView icon,
            @NonNull LinearLayout leftSpacer, @NonNull TextView message,
            @NonNull LinearLayout parentPanel, @NonNull LinearLayout rightSpacer,
            @NonNull ScrollView scrollView, @NonNull ImageView titleDivider,
            @NonNull LinearLayout titleTemplate, @NonNull LinearLayout topPanel) {
        this.rootView = rootView;
        this.alertTitle = alertTitle;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonPanel = buttonPanel;
        this.contentPanel = contentPanel;
        this.customPanel = customPanel;
        this.icon = icon;
        this.leftSpacer = leftSpacer;
        this.message = message;
        this.parentPanel = parentPanel;
        this.rightSpacer = rightSpacer;
        this.scrollView = scrollView;
        this.titleDivider = titleDivider;
        this.titleTemplate = titleTemplate;
        this.topPanel = topPanel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attach, so LayoutInflater cannot turn the root's layout_*
     * attributes into layout params. The caller must add getRoot() to a hierarchy.
     */
    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attach false and attaches with addView below. Passing parent still
        // lets the inflater build layout params for the root. If attachToParent is true, parent
        // must be non-null or addView throws NullPointerException.
        View root = inflater.inflate(R.layout.alert_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, so a missing view throws after the root has already been
        // added to parent.
        return bind(root);
    }

    @NonNull
    public static AlertDialogBinding bind(@NonNull View rootView) {
        // Declared outside the labelled block so that after a break it still holds the id whose
        // lookup just failed.
        int id;
        // Each step sets id first, then breaks out of this block on null. Reaching the return
        // means all fifteen lookups succeeded.
        missingId: {
            id = R.id.alertTitle;
            // A view of the wrong type under this id throws ClassCastException. Only absence is
            // reported as a missing view.
            TextView alertTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (alertTitle == null) {
                break missingId;
            }

            id = R.id.button1;
            Button button1 = (Button) ViewBindings.findChildViewById(rootView, id);
            if (button1 == null) {
                break missingId;
            }

            id = R.id.button2;
            Button button2 = (Button) ViewBindings.findChildViewById(rootView, id);
            if (button2 == null) {
                break missingId;
            }

            id = R.id.button3;
            Button button3 = (Button) ViewBindings.findChildViewById(rootView, id);
            if (button3 == null) {
                break missingId;
            }

            id = R.id.buttonPanel;
            LinearLayout buttonPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (buttonPanel == null) {
                break missingId;
            }

            id = R.id.contentPanel;
            LinearLayout contentPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentPanel == null) {
                break missingId;
            }

            id = R.id.customPanel;
            FrameLayout customPanel = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (customPanel == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.leftSpacer;
            LinearLayout leftSpacer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (leftSpacer == null) {
                break missingId;
            }

            id = R.id.message;
            TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // parentPanel is the root itself, not a child, so it is taken by a cast with no lookup
            // and no null check. A root that is not a LinearLayout throws ClassCastException here.
            LinearLayout parentPanel = (LinearLayout) rootView;

            id = R.id.rightSpacer;
            LinearLayout rightSpacer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (rightSpacer == null) {
                break missingId;
            }

            id = R.id.scrollView;
            ScrollView scrollView = (ScrollView) ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.titleDivider;
            ImageView titleDivider = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (titleDivider == null) {
                break missingId;
            }

            // The id is title_template while the field is titleTemplate, so an error for this view
            // names title_template.
            id = R.id.title_template;
            LinearLayout titleTemplate = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (titleTemplate == null) {
                break missingId;
            }

            id = R.id.topPanel;
            LinearLayout topPanel = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (topPanel == null) {
                break missingId;
            }

            return new AlertDialogBinding((LinearLayout) rootView, alertTitle, button1, button2,
                    button3, buttonPanel, contentPanel, customPanel, icon, leftSpacer, message,
                    parentPanel, rightSpacer, scrollView, titleDivider, titleTemplate, topPanel);
        }
        // Reached only after a break. For example, if button1 and button2 exist but button3 does
        // not, id is R.id.button3 and the message ends with a name of the form package:id/button3.
        // Lookups after the failing one are never attempted, so only the first missing view is
        // reported.
        String missingId = rootView.getResources().getResourceName(id);
        // The local string shares its name with the block label. Java keeps labels and variables
        // in separate namespaces, so the two do not clash.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
