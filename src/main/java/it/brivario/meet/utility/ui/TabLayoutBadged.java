/*
 * A TabLayout that, once bound to a ViewPager, replaces each tab's view with a TabLayoutBadgedView
 * holding the tab's text, and returns those views by position so callers can update them later.
 */
package it.brivario.meet.utility.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import it.brivario.meet.R;

public class TabLayoutBadged extends TabLayout {

    public TabLayoutBadged(@NonNull Context context) {
        super(context);
    }

    public TabLayoutBadged(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public TabLayoutBadged(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    /**
     * The styled attributes are obtained with a default style and recycled at once, without any
     * value being read.
     */
    private void init(AttributeSet attrs, int defStyleAttr) {

        // Load attributes
        TypedArray attributes = getContext().obtainStyledAttributes(
                attrs, R.styleable.TabLayoutBadged, defStyleAttr, R.style.Widget_BrivaRio_TabLayoutCounter);
        attributes.recycle();

    }


    /**
     * Copies the tab's current text into the new view before attaching it, because the custom view
     * replaces the default tab label.
     */
    private TabLayoutBadgedView initTab(Tab tab) {
        TabLayoutBadgedView tabViewBadged = new TabLayoutBadgedView(getContext());
        tabViewBadged.setTabText(tab.getText());
        tab.setCustomView(tabViewBadged);
        return tabViewBadged;
    }

    @Nullable
    public final TabLayoutBadgedView getTabCustomViewAt(int position) {
        Tab tab = getTabAt(position);
        if (tab != null && tab.getCustomView() instanceof TabLayoutBadgedView) {
            return (TabLayoutBadgedView) tab.getCustomView();
        }
        return null;
    }

    @Override
    public final void setupWithViewPager(@Nullable ViewPager viewPager) {
        // The superclass builds the tabs from the adapter first; the loop below then gives each
        // one its custom view. Without an adapter no custom views are made.
        super.setupWithViewPager(viewPager);
        // Create the tab views if the viewPager already has an adapter
        if (viewPager != null && viewPager.getAdapter() != null) {
            int count = viewPager.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                Tab currentTab = getTabAt(i);
                if (currentTab != null) {
                    // Only the view of the selected tab starts marked selected.
                    initTab(currentTab).setSelected(currentTab.isSelected());
                }
            }
        }

    }
    
}
