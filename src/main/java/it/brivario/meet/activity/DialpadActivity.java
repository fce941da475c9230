package it.brivario.meet.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import org.parceler.Parcels;

import it.brivario.meet.App;
import it.brivario.meet.R;
import it.brivario.meet.model.Call;
import it.brivario.meet.model.Destination;
import it.brivario.meet.model.Participant;

/**
 * Dialpad that either starts a call or, when transfer_mode is given, broadcasts the dialed
 * participant with transfer_mode as the intent action.
 */
public final class DialpadActivity extends KeypadActivity implements DialpadInterface {

    /*  --------------------------------------------------------
        ATTRIBUTES
        -------------------------------------------------------- */

    // the transfer mode
    private String transferMode;
    // a Handler used to delay the finish() method
    private final Handler finishHandler = new Handler();

    /*  --------------------------------------------------------
        PUBLIC METHODS
        -------------------------------------------------------- */

    /**
     * Gets a bundle for the activity based on a Call.
     * @param call The call to be used to create the bundle.
     * @param transferMode The optional transfer mode.
     * @return The bundle to be attached to the intent.
     */
    static Bundle getBundle(Call call, String transferMode) {
        // transferMode may be null. It is still stored, so onCreate reads null and starts a normal
        // call.
        Bundle bundle = KeypadActivity.getBundle(call);
        // attach the transfer mode, if available
        bundle.putString("transfer_mode", transferMode);
        return bundle;
    }

    /*  --------------------------------------------------------
        LISTENERS
        -------------------------------------------------------- */

    /**
     * Binds the view to the activity attributes.
     */
    @Override
    public void bindView() {
        // backspaceView must have been bound by super.bindView before it is made visible.
        super.bindView();
        // make the backspace button visible
        this.backspaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Initializes the view.
     */
    @Override
    public void initialize() {
        // inflate the layout
        setContentView(R.layout.activity_dialpad);
    }

    /**
     * Handles an activity creation.
     * @param savedInstanceState The saved instance state, if the activity has been restored from its previous state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A null extra means that no transfer is in progress.
        super.onCreate(savedInstanceState);
        // log the event
        App.logEvent("mv_dialpad");
        // get the transfer mode from the intent
        this.transferMode = this.getIntent().getStringExtra("transfer_mode");
    }

    /**
     * Handles an activity destroy event.
     */
    @Override
    protected void onDestroy() {
        // stop pending jobs
        this.finishHandler.removeCallbacksAndMessages(null);
        // call the method in the parent
        super.onDestroy();
    }

    /**
     * Handles tapping on the call button.
     * This is called when the call button has been tapped.
     * @param view The view the user tapped.
     */
    @Override
    public void onDialpadCallClick(View view) {
        // get the entered number
        String number = this.numberView.getText().toString();
        // if the number is empty, a warning should be shown to the user
        if (TextUtils.isEmpty(number)) {
            // isEmpty also covers null. Nothing is started, and the activity stays open.
            warningError(getString(R.string.error_empty));
        }
        // start the call in the CallActivity
        else {
            // create a destination
            Destination destination = new Destination();
            destination.setType("number");
            destination.setLabel(getString(R.string.text_phone));
            destination.setValue(Call.getSanitizedNumber(number));
            // create a participant that wraps the destination
            Participant participant = new Participant();
            // The title keeps the text as typed, while the destination holds the sanitized number.
            // The transfer broadcast sends the sanitized value.
            participant.setTitle(number);
            participant.setDestination(destination);
            // if transfer mode has not been set, an in-line call should be started
            if (this.transferMode == null) {
                // The activity finishes 1500 ms after the call starts. onDestroy removes the
                // pending finish, so it never runs after destroy.
                this.startCallActivity(participant, false);
                // close the activity with a 1500ms delay
                finishHandler.postDelayed(this::finish, 1500);
            }
            // if the transfer mode has been set, a broadcast notification should be sent
            else {
                // broadcast intent
                Intent transferIntent = new Intent(this.transferMode);
                // The participant is wrapped with Parcels so it can go in the intent as a contact
                // extra.
                transferIntent.putExtra("contact", Parcels.wrap(participant.toContact()));
                transferIntent.putExtra("number", destination.getValue());
                // send
                this.broadcastManager.sendBroadcast(transferIntent);
                // done: close the activity without delay
                this.finish();
            }
        }
    }

}
