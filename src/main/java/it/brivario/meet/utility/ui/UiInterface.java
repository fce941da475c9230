package it.brivario.meet.utility.ui;

/**
 * Declares one method, bindView, which implementing UI classes supply without arguments.
 */
public interface UiInterface {
    void bindView();
}
