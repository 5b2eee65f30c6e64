/*
 * Builder that collects AutoLinkItem rules; apply() copies the TextView's current text into a
 * SpannableString, marks each match with a LinkSpan and sets the result back. Each LinkSpan keeps
 * its rule and the exact matched text, so a tap reports that text to the rule's listener, and
 * drawing uses the rule's color, underline and bold flags.
 */
package unnamed;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Turns the matches of AutoLinkItem patterns in a TextView's current text into clickable spans.
 * The view needs a LinkMovementMethod (LinkMovementHelper) for the taps to arrive.
 */
public class AutoLinkBuilder {
    private final TextView textView;
    private final List<AutoLinkItem> links = new ArrayList<>();

    private AutoLinkBuilder(TextView textView) {
        this.textView = textView;
    }

    public static AutoLinkBuilder into(TextView textView) {
        return new AutoLinkBuilder(textView);
    }

    public AutoLinkBuilder addLinks(List<AutoLinkItem> items) {
        links.addAll(items);
        return this;
    }

    /**
     * Spans every match of every rule on the text the view shows now, then sets the spanned text.
     */
    public void apply() {
        // Works on the text at call time; text set later is not spanned, so apply must run after
        // setText.
        SpannableString text = new SpannableString(textView.getText());
        // Rules are applied in list order, and overlapping matches from different rules each get
        // their own span.
        for (AutoLinkItem link : links) {
            Matcher matcher = link.pattern.matcher(text);
            while (matcher.find()) {
                // Zero-length matches, such as those from a pattern like "x*", are skipped so that
                // no empty spans are added.
                if (matcher.end() > matcher.start())
                    text.setSpan(new LinkSpan(link, matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(text);
    }

    private static class LinkSpan extends ClickableSpan {
        private final AutoLinkItem link;
        private final String clickedText;

        LinkSpan(AutoLinkItem link, String clickedText) {
            this.link = link;
            this.clickedText = clickedText;
        }

        @Override
        public void onClick(View widget) {
            if (link.listener != null)
                link.listener.onLink(clickedText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // A null rule color falls back to the paint's link color.
            ds.setColor(link.color != null ? link.color : ds.linkColor);
            ds.setUnderlineText(link.underlined);
            ds.setFakeBoldText(link.bold);
        }
    }
}
