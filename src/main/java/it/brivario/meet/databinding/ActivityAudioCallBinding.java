/*
 * Binds the audio call layout, whose root is a ConstraintLayout, and exposes twenty-seven child
 * views as final fields. These include paired views for a main and a Hold header: avatar, title,
 * subtitle, status, timer and progress image. Other fields cover several TextView controls, a
 * footer, a utility container and a fragment container. inflate builds the tree and passes it to
 * bind. bind requires every one of the twenty-seven ids and then hands the views to the private
 * constructor in a fixed argument order. If even one id is missing, no binding is created.
 */
package it.brivario.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;

import it.brivario.meet.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ActivityAudioCallBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object that bind received, cast to ConstraintLayout.
     */
    private final ConstraintLayout rootView;

    public final TextView addCall;

    public final ImageView avatarImage;

    /**
     * Bound from avatar_image_hold, a different id than avatarImage, so the two fields refer to
     * separate views.
     */
    public final ImageView avatarImageHold;

    public final RelativeLayout callHeader;

    /**
     * The Hold counterpart of callHeader, found through its own id callHeaderHold.
     */
    public final RelativeLayout callHeaderHold;

    public final TextView callStatus;

    /**
     * Status, subtitle and title each have a Hold twin; all six are TextViews resolved one after
     * another in bind.
     */
    public final TextView callStatusHold;

    public final TextView callSubtitle;

    public final TextView callSubtitleHold;

    public final TextView callTitle;

    public final TextView callTitleHold;

    public final ImageView closeCall;

    public final LinearLayout footerAudioCall;

    /**
     * A FragmentContainerView, so the fragment it shows is managed by whatever fragment
     * transaction the host performs, not by this binding.
     */
    public final FragmentContainerView fragmentContacts;

    public final TextView hold;

    public final TextView join;

    public final TextView keypad;

    public final TextView mute;

    /**
     * Looked up like the control TextViews, although its id sits between mute and record in the
     * lookup order.
     */
    public final TextView networkUnavailable;

    public final TextView record;

    /**
     * Both registration views are ImageViews, with the Hold one checked first in bind.
     */
    public final ImageView registrationHoldInProgress;

    public final ImageView registrationInProgress;

    public final TextView speaker;

    /**
     * A Chronometer rather than a TextView; it shows elapsed time from a base that its user sets.
     * timerHold below is a second, independent instance.
     */
    public final Chronometer timer;

    public final Chronometer timerHold;

    public final TextView transfer;

    /**
     * The last view looked up; it is required like all the others.
     */
    public final RelativeLayout utilityCall;

    /**
     * Calls the three-argument overload with a null parent, so the root stays unattached.
     */
    public static ActivityAudioCallBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates with attachToRoot false and attaches manually only when attachToParent is true. In
     * that case parent must be non-null.
     */
    public static ActivityAudioCallBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_audio_call, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The parameters are assigned in declaration order. Many of them share the type TextView or
     * ImageView, so swapping two of them in the call from bind would still compile but would
     * attach the fields to the wrong views.
     */
    private ActivityAudioCallBinding(ConstraintLayout rootView, TextView addCall,
            ImageView avatarImage, ImageView avatarImageHold,
            RelativeLayout callHeader, RelativeLayout callHeaderHold,
            TextView callStatus, TextView callStatusHold, TextView callSubtitle,
            TextView callSubtitleHold, TextView callTitle, TextView callTitleHold,
            ImageView closeCall, LinearLayout footerAudioCall,
            FragmentContainerView fragmentContacts, TextView hold, TextView join,
            TextView keypad, TextView mute, TextView networkUnavailable,
            TextView record, ImageView registrationHoldInProgress,
            ImageView registrationInProgress, TextView speaker, Chronometer timer,
            Chronometer timerHold, TextView transfer, RelativeLayout utilityCall) {
        this.rootView = rootView;
        this.addCall = addCall;
        this.avatarImage = avatarImage;
        this.avatarImageHold = avatarImageHold;
        this.callHeader = callHeader;
        this.callHeaderHold = callHeaderHold;
        this.callStatus = callStatus;
        this.callStatusHold = callStatusHold;
        this.callSubtitle = callSubtitle;
        this.callSubtitleHold = callSubtitleHold;
        this.callTitle = callTitle;
        this.callTitleHold = callTitleHold;
        this.closeCall = closeCall;
        this.footerAudioCall = footerAudioCall;
        this.fragmentContacts = fragmentContacts;
        this.hold = hold;
        this.join = join;
        this.keypad = keypad;
        this.mute = mute;
        this.networkUnavailable = networkUnavailable;
        this.record = record;
        this.registrationHoldInProgress = registrationHoldInProgress;
        this.registrationInProgress = registrationInProgress;
        this.speaker = speaker;
        this.timer = timer;
        this.timerHold = timerHold;
        this.transfer = transfer;
        this.utilityCall = utilityCall;
    }

    /**
     * Resolves all twenty-seven ids by nesting one null check inside another. The exception is
     * thrown only after the first failure. For example, if only keypad is missing, the fifteen
     * lookups before it succeed and the error names keypad's resource.
     */
    public static ActivityAudioCallBinding bind(View rootView) {
        int id;
        id = R.id.addCall;
        TextView addCall = ViewBindings.findChildViewById(rootView, id);
        if (addCall != null) {
            // Field names are camelCase forms of snake_case ids, such as avatar_image to
            // avatarImage; renaming an id in the layout changes the field name too.
            id = R.id.avatar_image;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage != null) {
                id = R.id.avatar_image_hold;
                ImageView avatarImageHold = ViewBindings.findChildViewById(rootView, id);
                if (avatarImageHold != null) {
                    id = R.id.callHeader;
                    RelativeLayout callHeader = ViewBindings.findChildViewById(rootView, id);
                    if (callHeader != null) {
                        id = R.id.callHeaderHold;
                        RelativeLayout callHeaderHold = ViewBindings.findChildViewById(rootView, id);
                        if (callHeaderHold != null) {
                            id = R.id.callStatus;
                            TextView callStatus = ViewBindings.findChildViewById(rootView, id);
                            if (callStatus != null) {
                                id = R.id.callStatusHold;
                                TextView callStatusHold = ViewBindings.findChildViewById(rootView, id);
                                if (callStatusHold != null) {
                                    id = R.id.callSubtitle;
                                    TextView callSubtitle = ViewBindings.findChildViewById(rootView, id);
                                    if (callSubtitle != null) {
                                        id = R.id.callSubtitleHold;
                                        TextView callSubtitleHold = ViewBindings.findChildViewById(rootView, id);
                                        if (callSubtitleHold != null) {
                                            id = R.id.callTitle;
                                            TextView callTitle = ViewBindings.findChildViewById(rootView, id);
                                            if (callTitle != null) {
                                                id = R.id.callTitleHold;
                                                TextView callTitleHold = ViewBindings.findChildViewById(rootView, id);
                                                if (callTitleHold != null) {
                                                    id = R.id.closeCall;
                                                    ImageView closeCall = ViewBindings.findChildViewById(rootView, id);
                                                    if (closeCall != null) {
                                                        id = R.id.footer_audio_call;
                                                        LinearLayout footerAudioCall = ViewBindings.findChildViewById(rootView, id);
                                                        if (footerAudioCall != null) {
                                                            // The lookup expects a FragmentContainerView; a
                                                            // different view type under this id fails with
                                                            // ClassCastException at the assignment.
                                                            id = R.id.fragment_contacts;
                                                            FragmentContainerView fragmentContacts = ViewBindings.findChildViewById(rootView, id);
                                                            if (fragmentContacts != null) {
                                                                id = R.id.hold;
                                                                TextView hold = ViewBindings.findChildViewById(rootView, id);
                                                                if (hold != null) {
                                                                    id = R.id.join;
                                                                    TextView join = ViewBindings.findChildViewById(rootView, id);
                                                                    if (join != null) {
                                                                        id = R.id.keypad;
                                                                        TextView keypad = ViewBindings.findChildViewById(rootView, id);
                                                                        if (keypad != null) {
                                                                            id = R.id.mute;
                                                                            TextView mute = ViewBindings.findChildViewById(rootView, id);
                                                                            if (mute != null) {
                                                                                id = R.id.networkUnavailable;
                                                                                TextView networkUnavailable = ViewBindings.findChildViewById(rootView, id);
                                                                                if (networkUnavailable != null) {
                                                                                    id = R.id.record;
                                                                                    TextView record = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (record != null) {
                                                                                        id = R.id.registrationHoldInProgress;
                                                                                        ImageView registrationHoldInProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (registrationHoldInProgress != null) {
                                                                                            id = R.id.registrationInProgress;
                                                                                            ImageView registrationInProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (registrationInProgress != null) {
                                                                                                id = R.id.speaker;
                                                                                                TextView speaker = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (speaker != null) {
                                                                                                    id = R.id.timer;
                                                                                                    // Both timers must be Chronometer instances in the
                                                                                                    // layout, or the typed assignment throws.
                                                                                                    Chronometer timer = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (timer != null) {
                                                                                                        id = R.id.timerHold;
                                                                                                        Chronometer timerHold = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (timerHold != null) {
                                                                                                            id = R.id.transfer;
                                                                                                            TextView transfer = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (transfer != null) {
                                                                                                                id = R.id.utilityCall;
                                                                                                                RelativeLayout utilityCall = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (utilityCall != null) {
                                                                                                                    // Reached only when all twenty-seven lookups are
                                                                                                                    // non-null. The root must be a ConstraintLayout, or
                                                                                                                    // the cast throws ClassCastException.
                                                                                                                    return new ActivityAudioCallBinding((ConstraintLayout) rootView, addCall, avatarImage, avatarImageHold, callHeader, callHeaderHold, callStatus, callStatusHold, callSubtitle, callSubtitleHold, callTitle, callTitleHold, closeCall, footerAudioCall, fragmentContacts, hold, join, keypad, mute, networkUnavailable, record, registrationHoldInProgress, registrationInProgress, speaker, timer, timerHold, transfer, utilityCall);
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
        // Every failing branch ends here, and id still holds the resource id of the first view
        // that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
