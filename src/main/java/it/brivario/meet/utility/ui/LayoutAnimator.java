/*
 * Helpers for RecyclerView motion: a scroll listener that puts a floating action button away while
 * the list moves, and a call that replays a layout animation on the items already shown.
 */
package it.brivario.meet.utility.ui;

import android.content.Context;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class LayoutAnimator {

    public static RecyclerView.OnScrollListener fabHideOnScrollListener(FloatingActionButton fab) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    fab.show();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // Both branches hide, so scrolling in either direction hides the button; it comes
                // back only when scrolling stops, in onScrollStateChanged.
                if (dy > 0) {
                    fab.hide();
                } else if (dy < 0 && fab.isShown()) {
                    fab.hide();
                }
            }
        };
    }

    /**
     * Needs an adapter set beforehand: requireNonNull throws NullPointerException when the
     * RecyclerView has none.
     */
    public static void run(Context context, RecyclerView recyclerView, int resId) {
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, resId));
        // Reporting the data set as changed forces a re-layout, so the layout animation replays on
        // existing items.
        Objects.requireNonNull(recyclerView.getAdapter()).notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }
}
