package it.brivario.meet.activity;

import android.view.View;

/**
 * Callbacks wired from the keypad layout. onBackspaceLongClick returns true when it consumes the
 * long click.
 */
public interface KeypadInterface {

    /**
     * Proceed with initialization of activity
     */
    void initialize();

    /**
     * On click on backspace button
     */
    void onBackspaceClick(View v);

    /**
     * On long click on backspace button
     */
    boolean onBackspaceLongClick();

    /**
     * Click on keypad button
     *
     * @param view button clicked
     */
    void onKeyClick(View view);
}
