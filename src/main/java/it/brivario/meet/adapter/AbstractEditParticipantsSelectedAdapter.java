/*
 * Adds id-based insertion and removal, plus entry and exit animations, to the
 * selected-participants adapter. It keeps a typed reference to the edit listener for subclasses.
 */
package it.brivario.meet.adapter;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import it.brivario.meet.model.ParticipantInterface;

public abstract class AbstractEditParticipantsSelectedAdapter<S extends ParticipantInterface> extends AbstractParticipantsSelectedAdapter<S> {

    /**
     * Highest position animated in so far; -1 before any animation.
     */
    private int lastPosition = -1;
    final EditParticipantsInterface<S> mListener;

    AbstractEditParticipantsSelectedAdapter(Context context, EditParticipantsInterface<S> listener) {
        super(context, listener);
        mListener = listener;
    }

    public void addItem(S pi) {
        mItems.add(pi);
        notifyItemInserted(mItems.size() - 1);
    }

    /**
     * i tracks the loop index so the removed row can be notified. Breaking right after the removal
     * stops the enhanced for loop from continuing over the modified list.
     */
    public void removeItem(S pi) {
        int i = -1;
        for (S participantInterface : mItems) {
            i++;
            if (pi.getId() != null && pi.getId().equals(participantInterface.getId())) {
                mItems.remove(participantInterface);
                notifyItemRemoved(i);
                break;
            }
        }
    }

    void setAnimationIn(View view, int position) {
        // Only positions at or past the last animated one animate. Rows scrolled back into view
        // don't replay it.
        if (position >= lastPosition) {
            Animation animation = AnimationUtils.loadAnimation(mContext.get(), 2130772047);
            view.startAnimation(animation);
            lastPosition = position;
        }
    }

    void setAnimationOut(View view) {
        Animation animation = AnimationUtils.loadAnimation(mContext.get(), 2130772048);
        view.startAnimation(animation);
        // Lowers the threshold so a row one position lower can animate in again.
        lastPosition--;
    }

}
