/*
 * Callback for a close action on the recordings view, passed the tapped view.
 */
package it.brivario.meet.adapter;

import android.view.View;

public interface RecordingsInterface<T> {
    void onCloseClick(View view);
}
