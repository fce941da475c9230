/*
 * A tab view that inflates its layout into itself and shows a title and a numeric counter, both
 * hidden at first, as init clears them.
 */
package it.brivario.meet.utility.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import it.brivario.meet.R;

public class TabLayoutBadgedView extends RelativeLayout {

    private final WeakReference<Context> mContext;
    TextView tabText;
    TextView tabSubText;
    TextView tabCount;

    public TabLayoutBadgedView(Context context) {
        super(context);
        mContext = new WeakReference<>(context);
        init();
    }

    private void init() {
        View.inflate(mContext.get(), R.layout.custom_tab_text, this);

        // Views
        tabText = findViewById(R.id.text);
        tabSubText = findViewById(R.id.sub_text);
        tabCount = findViewById(R.id.counter);
        setTabText(null);
        setTabCount(0);
    }

    /**
     * Only positive counts are shown: 3 displays "3", while 0 or any negative value clears the
     * text and uses GONE so the counter takes no space.
     */
    public void setTabCount(int count) {
        if (count > 0) {
            tabCount.setText(String.valueOf(count));
        } else {
            tabCount.setText(null);
        }
        tabCount.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setTabText(@Nullable CharSequence text) {
        tabText.setText(text);
        // Null or empty text hides the title with GONE rather than leaving blank space.
        tabText.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

}
