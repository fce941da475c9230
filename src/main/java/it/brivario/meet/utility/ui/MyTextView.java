package it.brivario.meet.utility.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.ColorRes;

public class MyTextView {

    /**
     * Tints every compound drawable of the text view with the colour resource. The drawables are
     * mutated first, so others sharing them keep their colour.
     */
    public static void setDrawableColor(Context context, TextView textView, @ColorRes int color) {
        final PorterDuffColorFilter filter = new PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_IN);
        // Drawables set as start or end may not be resolved to left and right yet, so both sets
        // are tinted.
        for (Drawable[] drawables : new Drawable[][]{textView.getCompoundDrawables(), textView.getCompoundDrawablesRelative()}) {
            for (Drawable drawable : drawables) {
                if (drawable != null) {
                    drawable.mutate().setColorFilter(filter);
                }
            }
        }
    }
}
