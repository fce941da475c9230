/*
 * Binds the chat silenced layout, whose root is a ScrollView. It exposes three buttons in a panel
 * with left and right spacers, a description container, and three option rows. Each row is a
 * LinearLayout paired with a SwitchCompat: periodic, until and untilDeactivated, and the until row
 * also has an untilDate text. inflate creates the tree and bind resolves all fourteen children in
 * a fixed order before constructing the binding. A missing view aborts binding with an exception
 * instead of leaving a field null.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityChatSilencedBinding implements ViewBinding {
    /**
     * getRoot returns this ScrollView, the same object bind received.
     */
    private final ScrollView rootView;

    /**
     * The three buttons are separate ids, button1 to button3, and are looked up in numeric order.
     */
    public final Button button1;

    public final Button button2;

    public final Button button3;

    /**
     * buttonPanel and the two spacers are LinearLayouts; only their presence is checked, not their
     * position in the layout.
     */
    public final LinearLayout buttonPanel;

    public final LinearLayout description;

    public final LinearLayout leftSpacer;

    public final LinearLayout periodic;

    /**
     * Each option row's switch is a SwitchCompat from AppCompat; a platform Switch under the same
     * id fails the typed assignment.
     */
    public final SwitchCompat periodicSwitch;

    public final LinearLayout rightSpacer;

    public final LinearLayout until;

    /**
     * The only TextView in this binding, found through the untilDate id.
     */
    public final TextView untilDate;

    public final LinearLayout untilDeactivated;

    public final SwitchCompat untilDeactivatedSwitch;

    public final SwitchCompat untilSwitch;

    /**
     * Delegates with a null parent, so the result is not attached anywhere.
     */
    public static ActivityChatSilencedBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and then calls addView only when attachToParent is
     * true. A null parent is allowed only when attaching is off.
     */
    public static ActivityChatSilencedBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_chat_silenced, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Fourteen views plus the root are assigned in parameter order. The LinearLayout and
     * SwitchCompat parameters can be swapped without a compile error, so the order must match the
     * call in bind.
     */
    private ActivityChatSilencedBinding(ScrollView rootView, Button button1,
            Button button2, Button button3, LinearLayout buttonPanel,
            LinearLayout description, LinearLayout leftSpacer,
            LinearLayout periodic, SwitchCompat periodicSwitch,
            LinearLayout rightSpacer, LinearLayout until, TextView untilDate,
            LinearLayout untilDeactivated, SwitchCompat untilDeactivatedSwitch,
            SwitchCompat untilSwitch) {
        this.rootView = rootView;
        this.button1 = button1;
        this.button2 = button2;
        this.button3 = button3;
        this.buttonPanel = buttonPanel;
        this.description = description;
        this.leftSpacer = leftSpacer;
        this.periodic = periodic;
        this.periodicSwitch = periodicSwitch;
        this.rightSpacer = rightSpacer;
        this.until = until;
        this.untilDate = untilDate;
        this.untilDeactivated = untilDeactivated;
        this.untilDeactivatedSwitch = untilDeactivatedSwitch;
        this.untilSwitch = untilSwitch;
    }

    /**
     * Resolves the fourteen ids in order: button1, button2, button3, buttonPanel, description,
     * leftSpacer, periodic, periodicSwitch, rightSpacer, until, untilDate, untilDeactivated,
     * untilDeactivatedSwitch, untilSwitch. It stops at the first null.
     */
    public static ActivityChatSilencedBinding bind(View rootView) {
        int id;
        id = R.id.button1;
        Button button1 = ViewBindings.findChildViewById(rootView, id);
        if (button1 != null) {
            id = R.id.button2;
            Button button2 = ViewBindings.findChildViewById(rootView, id);
            if (button2 != null) {
                id = R.id.button3;
                Button button3 = ViewBindings.findChildViewById(rootView, id);
                if (button3 != null) {
                    id = R.id.buttonPanel;
                    LinearLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
                    if (buttonPanel != null) {
                        id = R.id.description;
                        LinearLayout description = ViewBindings.findChildViewById(rootView, id);
                        if (description != null) {
                            id = R.id.leftSpacer;
                            LinearLayout leftSpacer = ViewBindings.findChildViewById(rootView, id);
                            if (leftSpacer != null) {
                                id = R.id.periodic;
                                LinearLayout periodic = ViewBindings.findChildViewById(rootView, id);
                                if (periodic != null) {
                                    // The switch is looked up right after its row, periodic, and
                                    // before rightSpacer.
                                    id = R.id.periodicSwitch;
                                    SwitchCompat periodicSwitch = ViewBindings.findChildViewById(rootView, id);
                                    if (periodicSwitch != null) {
                                        id = R.id.rightSpacer;
                                        LinearLayout rightSpacer = ViewBindings.findChildViewById(rootView, id);
                                        if (rightSpacer != null) {
                                            id = R.id.until;
                                            LinearLayout until = ViewBindings.findChildViewById(rootView, id);
                                            if (until != null) {
                                                // If untilDate is missing, the ten lookups before it
                                                // have already succeeded and the error names
                                                // untilDate.
                                                id = R.id.untilDate;
                                                TextView untilDate = ViewBindings.findChildViewById(rootView, id);
                                                if (untilDate != null) {
                                                    id = R.id.untilDeactivated;
                                                    LinearLayout untilDeactivated = ViewBindings.findChildViewById(rootView, id);
                                                    if (untilDeactivated != null) {
                                                        id = R.id.untilDeactivatedSwitch;
                                                        SwitchCompat untilDeactivatedSwitch = ViewBindings.findChildViewById(rootView, id);
                                                        if (untilDeactivatedSwitch != null) {
                                                            // Last lookup; every earlier one must already have
                                                            // succeeded.
                                                            id = R.id.untilSwitch;
                                                            SwitchCompat untilSwitch = ViewBindings.findChildViewById(rootView, id);
                                                            if (untilSwitch != null) {
                                                                // Requires a ScrollView root, or the cast throws
                                                                // ClassCastException.
                                                                return new ActivityChatSilencedBinding((ScrollView) rootView, button1, button2, button3, buttonPanel, description, leftSpacer, periodic, periodicSwitch, rightSpacer, until, untilDate, untilDeactivated, untilDeactivatedSwitch, untilSwitch);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the resource id of the first missing view, so the message names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
