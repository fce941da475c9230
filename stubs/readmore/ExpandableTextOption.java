// Stand-in for the "read more" text library (not served): shows the start of a long text in a
// TextView with a "more" label that expands it, and a "less" label that collapses it again.
package readmore;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.transition.TransitionManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class ExpandableTextOption {
    /** textLength's type: the length counts lines; any other type counts characters. */
    private static final int TYPE_LINE = 1;

    private final Builder options;

    private ExpandableTextOption(Builder options) {
        this.options = options;
    }

    /** Shows the text collapsed when it is longer than the length given, else whole. */
    public void addReadMoreTo(TextView textView, CharSequence text) {
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        if (options.lengthType == TYPE_LINE) {
            // The line count is known only once the view has been laid out.
            textView.setText(text);
            textView.post(() -> {
                if (textView.getLayout() != null && textView.getLineCount() > options.length) {
                    showCollapsed(textView, text, textView.getLayout().getLineEnd(options.length - 1));
                }
            });
        } else if (text.length() > options.length) {
            showCollapsed(textView, text, options.length);
        } else {
            textView.setText(text);
        }
    }

    private void showCollapsed(TextView textView, CharSequence text, int end) {
        // Room is made for the label at the end of the last line shown.
        int cut = Math.max(0, Math.min(end, text.length()) - options.moreLabel.length() - 4);
        SpannableStringBuilder collapsed = new SpannableStringBuilder(text, 0, cut).append("… ");
        appendLabel(collapsed, options.moreLabel, options.moreLabelColor, () -> {
            SpannableStringBuilder expanded = new SpannableStringBuilder(text).append(' ');
            appendLabel(expanded, options.lessLabel, options.lessLabelColor, () -> {
                animate(textView);
                showCollapsed(textView, text, end);
            });
            animate(textView);
            textView.setText(expanded);
        });
        textView.setText(collapsed);
    }

    private void animate(TextView textView) {
        if (options.expandAnimation && textView.getParent() instanceof ViewGroup) {
            TransitionManager.beginDelayedTransition((ViewGroup) textView.getParent());
        }
    }

    private void appendLabel(SpannableStringBuilder builder, String label, int color, Runnable onClick) {
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onClick.run();
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                paint.setColor(color);
                paint.setUnderlineText(options.labelUnderLine);
            }
        }, start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static class Builder {
        private int length = 100;
        private int lengthType;
        private String moreLabel = "";
        private String lessLabel = "";
        private int moreLabelColor;
        private int lessLabelColor;
        private boolean labelUnderLine;
        private boolean expandAnimation;

        public Builder(Context context) {
            moreLabelColor = lessLabelColor = context.getColor(android.R.color.holo_blue_dark);
        }

        public Builder textLength(int length, int lengthType) {
            this.length = length;
            this.lengthType = lengthType;
            return this;
        }

        public Builder moreLabel(String label) {
            moreLabel = label;
            return this;
        }

        public Builder lessLabel(String label) {
            lessLabel = label;
            return this;
        }

        public Builder moreLabelColor(int color) {
            moreLabelColor = color;
            return this;
        }

        public Builder lessLabelColor(int color) {
            lessLabelColor = color;
            return this;
        }

        public Builder labelUnderLine(boolean underline) {
            labelUnderLine = underline;
            return this;
        }

        public Builder expandAnimation(boolean animate) {
            expandAnimation = animate;
            return this;
        }

        public ExpandableTextOption build() {
            return new ExpandableTextOption(this);
        }
    }
}
