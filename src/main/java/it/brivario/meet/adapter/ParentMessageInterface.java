/*
 * Single close callback, taking no arguments, that a message parent implements.
 */
package it.brivario.meet.adapter;

public interface ParentMessageInterface {
    void onClose();
}
