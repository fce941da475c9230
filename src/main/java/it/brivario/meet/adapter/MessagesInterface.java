/*
 * Callbacks for selecting or deselecting a message along with its view, and for receiving a
 * message status update.
 */
package it.brivario.meet.adapter;

import android.view.View;

import it.brivario.meet.model.Message;
import it.brivario.meet.model.MessageStatusUpdate;

public interface MessagesInterface {
    void onDeselectMessage(Message message, View view);
    void onSelectMessage(Message message, View view);
    void onMessageStatusUpdate(final MessageStatusUpdate messageStatusUpdate);
}
