/*
 * Binds the app_bar_main layout to typed fields: a Toolbar, three FloatingActionButtons, two
 * TextViews and the backToCall LinearLayout. The root CoordinatorLayout is both the binding root
 * and the appBarMain field. The inflate overloads create the view tree and hand it to bind. bind
 * resolves the seven children in a fixed order and throws on the first one absent. The returned
 * fields are used directly, and nothing is looked up again.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/** View binding class for app_bar_main.xml. */
public final class AppBarMainBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    /**
     * When the binding comes from bind, this is the same object as rootView. The root carries this
     * id, so it is not searched for among the children.
     */
    @NonNull
    public final CoordinatorLayout appBarMain;
    @NonNull
    public final LinearLayout backToCall;
    @NonNull
    public final TextView callTimer;
    @NonNull
    public final FloatingActionButton fabNewCall;
    @NonNull
    public final FloatingActionButton fabNewChat;
    @NonNull
    public final FloatingActionButton fabNewMeeting;
    @NonNull
    public final TextView networkUnavailable;
    @NonNull
    public final Toolbar toolbar;

    private AppBarMainBinding(@NonNull CoordinatorLayout rootView,
            @NonNull CoordinatorLayout appBarMain, @NonNull LinearLayout backToCall,
            @NonNull TextView callTimer, @NonNull FloatingActionButton fabNewCall,
            @NonNull FloatingActionButton fabNewChat, @NonNull FloatingActionButton fabNewMeeting,
            @NonNull TextView networkUnavailable, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appBarMain = appBarMain;
        this.backToCall = backToCall;
        this.callTimer = callTimer;
        this.fabNewCall = fabNewCall;
        this.fabNewChat = fabNewChat;
        this.fabNewMeeting = fabNewMeeting;
        this.networkUnavailable = networkUnavailable;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the returned root is detached and has no layout params from a
     * parent.
     */
    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below, not by the inflater. If attachToParent is true and
        // parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.app_bar_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AppBarMainBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // This cast runs before any lookup, so a root of another type fails with
            // ClassCastException before any missing-view check.
            CoordinatorLayout appBarMain = (CoordinatorLayout) rootView;

            id = R.id.backToCall;
            LinearLayout backToCall = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (backToCall == null) {
                break missingId;
            }

            // Most ids in this layout use underscores (call_timer, fab_new_call and so on) while
            // the fields use camel case. Error messages show the underscore form.
            id = R.id.call_timer;
            TextView callTimer = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (callTimer == null) {
                break missingId;
            }

            id = R.id.fab_new_call;
            FloatingActionButton fabNewCall =
                    (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fabNewCall == null) {
                break missingId;
            }

            id = R.id.fab_new_chat;
            FloatingActionButton fabNewChat =
                    (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fabNewChat == null) {
                break missingId;
            }

            id = R.id.fab_new_meeting;
            FloatingActionButton fabNewMeeting =
                    (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (fabNewMeeting == null) {
                break missingId;
            }

            id = R.id.network_unavailable;
            TextView networkUnavailable = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (networkUnavailable == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // Toolbar here is the androidx.appcompat widget imported above. A view of the
            // platform's own Toolbar type under this id would fail the cast.
            Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new AppBarMainBinding((CoordinatorLayout) rootView, appBarMain, backToCall,
                    callTimer, fabNewCall, fabNewChat, fabNewMeeting, networkUnavailable, toolbar);
        }
        // Example: if every view through fab_new_meeting is present but network_unavailable is
        // absent, id still holds R.id.network_unavailable and the message ends in its full
        // resource name. toolbar is never looked up.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
