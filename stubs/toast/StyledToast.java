// Stand-in for the styled toast library (not served): a real Toast whose view is a rounded box
// in the colour of its type, with a white icon and text. The primary and secondary styles take
// the theme's primary and accent colours.
package toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class StyledToast extends Toast {
    public static final int DEFAULT_TYPE = 0;
    public static final int DEFAULT_STYLE = DEFAULT_TYPE;
    public static final int STYLE_DEFAULT = DEFAULT_TYPE;
    public static final int style = DEFAULT_TYPE;
    public static final int INFO = 1;
    public static final int SUCCESS = 2;
    public static final int WARNING = 3;
    public static final int TYPE_WARNING = WARNING;
    public static final int ERROR = 4;
    public static final int TYPE_ERROR = ERROR;
    public static final int STYLE_PRIMARY = 5;
    public static final int STYLE_SECONDARY = 6;

    private StyledToast(Context context) {
        super(context);
    }

    /** A toast of the type's colour and icon. */
    public static StyledToast makeText(Context context, CharSequence message, int duration, int type, boolean showAppIcon) {
        return makeText(context, message, duration, type, defaultIcon(type), showAppIcon);
    }

    public static StyledToast make(Context context, CharSequence message, int duration, int type, boolean showAppIcon) {
        return makeText(context, message, duration, type, showAppIcon);
    }

    /** A toast of the type's colour with the given icon (0 for none); showAppIcon adds the app's icon. */
    public static StyledToast makeText(Context context, CharSequence message, int duration, int type, int iconRes,
                                       boolean showAppIcon) {
        float density = context.getResources().getDisplayMetrics().density;
        int padding = Math.round(12 * density);
        int iconSize = Math.round(24 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color(context, type));
        background.setCornerRadius(8 * density);
        layout.setBackground(background);

        if (showAppIcon) {
            ImageView appIcon = new ImageView(context);
            appIcon.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.setMarginEnd(padding);
            layout.addView(appIcon, params);
        }
        if (iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            icon.setColorFilter(Color.WHITE);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
            params.setMarginEnd(padding);
            layout.addView(icon, params);
        }
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setTextSize(15);
        layout.addView(text);

        StyledToast toast = new StyledToast(context);
        toast.setDuration(duration);
        toast.setView(layout);
        return toast;
    }

    public static StyledToast make(Context context, CharSequence message, int duration, int type, int iconRes,
                                   boolean showAppIcon) {
        return makeText(context, message, duration, type, iconRes, showAppIcon);
    }

    public static StyledToast makeWithIcon(Context context, CharSequence message, int duration, int type, int iconRes,
                                           boolean showAppIcon) {
        return makeText(context, message, duration, type, iconRes, showAppIcon);
    }

    public static StyledToast makeIconText(Context context, CharSequence message, int duration, int type, int iconRes,
                                           boolean showAppIcon) {
        return makeText(context, message, duration, type, iconRes, showAppIcon);
    }

    private static int color(Context context, int type) {
        switch (type) {
            case INFO:
                return 0xFF1976D2;
            case SUCCESS:
                return 0xFF388E3C;
            case WARNING:
                return 0xFFEF6C00;
            case ERROR:
                return 0xFFD32F2F;
            case STYLE_PRIMARY:
                return themeColor(context, android.R.attr.colorPrimary);
            case STYLE_SECONDARY:
                return themeColor(context, android.R.attr.colorAccent);
            default:
                return 0xFF424242;
        }
    }

    private static int themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        boolean found = context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
        return found ? value.data : 0xFF424242;
    }

    private static int defaultIcon(int type) {
        switch (type) {
            case INFO:
            case STYLE_PRIMARY:
                return android.R.drawable.ic_dialog_info;
            case SUCCESS:
            case STYLE_SECONDARY:
                return android.R.drawable.checkbox_on_background;
            case WARNING:
            case ERROR:
                return android.R.drawable.ic_dialog_alert;
            default:
                return 0;
        }
    }
}
