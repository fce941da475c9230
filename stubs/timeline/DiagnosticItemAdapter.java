// Stand-in for the timeline view library's adapter (not served): shows DiagnosticItems as a
// vertical timeline, each row a circle with its image, a line down to the next row, and the
// title and description beside them.
package timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;

public class DiagnosticItemAdapter extends ArrayAdapter<DiagnosticItem> {
    /** With orderTheList, the rows are sorted by their id. */
    public DiagnosticItemAdapter(Context context, int resource, ArrayList<DiagnosticItem> items, boolean orderTheList) {
        super(context, resource, items);
        if (orderTheList) {
            items.sort(Comparator.comparingInt(item -> item.id));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
        row.bind(getItem(position), position == getCount() - 1);
        return row;
    }

    private static final class Row extends LinearLayout {
        private final Marker marker;
        private final TextView title;
        private final TextView description;

        Row(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            int padding = Math.round(8 * density);
            setOrientation(HORIZONTAL);
            marker = new Marker(context);
            addView(marker, new LayoutParams(Math.round(48 * density), ViewGroup.LayoutParams.MATCH_PARENT));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(padding, padding, padding, padding * 2);
            title = new TextView(context);
            title.setTypeface(Typeface.DEFAULT_BOLD);
            title.setTextSize(16);
            description = new TextView(context);
            description.setTextSize(14);
            texts.addView(title);
            texts.addView(description);
            addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }

        void bind(DiagnosticItem item, boolean last) {
            title.setText(item.title);
            title.setTextColor(item.titleColor);
            description.setText(item.description);
            description.setTextColor(item.descriptionColor);
            marker.item = item;
            marker.last = last;
            marker.invalidate();
        }
    }

    private static final class Marker extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect imageBounds = new Rect();
        DiagnosticItem item;
        boolean last;

        Marker(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (item == null) return;
            float density = getResources().getDisplayMetrics().density;
            float centerX = getWidth() / 2f;
            float radius = item.backgroundSize * density / 2;
            float centerY = 8 * density + radius;
            if (!last) {
                paint.setColor(item.bellowLineColor);
                paint.setStrokeWidth(item.bellowLineSize * density);
                canvas.drawLine(centerX, centerY, centerX, getHeight(), paint);
            }
            paint.setColor(item.backgroundColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
            if (item.image != null) {
                int half = Math.round(item.imageSize * density / 2);
                imageBounds.set(Math.round(centerX) - half, Math.round(centerY) - half,
                        Math.round(centerX) + half, Math.round(centerY) + half);
                canvas.drawBitmap(item.image, null, imageBounds, null);
            }
        }
    }
}
