/*
 * Adds one click handler to the keypad contract, which DialpadActivity implements to place or
 * transfer calls.
 */
package it.brivario.meet.activity;

import android.view.View;

public interface DialpadInterface extends KeypadInterface {

    void onDialpadCallClick(View view);

}
