/*
 * Callbacks for taps on a history row and on its avatar.
 */
package it.brivario.meet.adapter;

import it.brivario.meet.model.History;

public interface HistoryFragmentInterface {

  void onHistoryInteraction(final History item);
  void onContactInteraction(final History item);

}
