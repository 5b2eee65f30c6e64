/*
 * Shows right-to-left text with clickable spans for a leading title, for web links and for
 * @mentions, and can fold a long body behind a more/less toggle. setLinkText and setTitledLinkText
 * store the listener, clear the text, add an RTL mark and call applyLinks. applyLinks gets the
 * span rules from buildLinkRules and hands them to AutoLinkBuilder. buildLinkRules sets the shown
 * text itself, and it looks at the text already shown to pick the folded or the full form.
 * MoreLinkCallback and LessLinkCallback call applyLinks again with the same strings, so each click
 * switches between the two forms. setMaxLength and setExpandEnabled take effect only for text set
 * after them.
 */
package com.ixrafen.app.UserControls;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.ixrafen.app.tehraneZiba.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.AutoLinkBuilder;
import unnamed.AutoLinkItem;
import unnamed.LinkMovementHelper;
import unnamed.TypefaceUtils;
import unnamed.UiUtils;

public class AutoLinkTextViewWithFont_RTLSupport extends AppCompatTextView {

    public AutoLinkTextViewWithFont_RTLSupport(Context context) {
        super(context);
        setup(context);
    }



    public AutoLinkTextViewWithFont_RTLSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);

    }

    public AutoLinkTextViewWithFont_RTLSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    public AutoLinkTextViewWithFont_RTLSupport(Context context, String font) {
        super(context);
        setup(context);
        // Runs after setup because setFontToTextView reads the context field, and setup is what
        // assigns it.
        setFontToTextView(font);
    }

    private String getMoreSuffix() {
        return ellipsizeText + " " + moreText;
    }

    /**
     * Field initializers run after super returns and before any constructor body, so these strings
     * are loaded before setup runs.
     */
    private final String ellipsizeText = getResources().getString(R.string.expandableEllipsize);
    private final String moreText = getResources().getString(R.string.expandableMore);
    private final String lessText = getResources().getString(R.string.expandableLess);

    private boolean expandEnabled = true;
    /**
     * buildLinkRules reads this and expandEnabled on each applyLinks call, so a change shows only
     * when the text is applied again.
     */
    private int maxLength = 75;

    private int linkColor;
    TextActionListener linkListener;
    Context context;

    private void setup(final Context _context) {

        this.context = _context;
        // Uses the one shared LinkMovementHelper instance as the movement method for the link
        // spans built later.
        setMovementMethod(LinkMovementHelper.getInstance());
        linkColor = context.getResources().getColor(R.color.color_commentsTitle);
        // A do-nothing default, so TitleLinkCallback has a listener before setLinkText or
        // setTitledLinkText supplies one.
        linkListener = new EmptyLinkListener(this);
    }

    /**
     * Adds U+200F at the front only when it is missing, so a second call adds nothing. A null text
     * throws on startsWith.
     */
    public static String withRtlMark(String text) {
        if (!text.startsWith("\u200F")) {
            return "\u200F" + text;
        }

        return text;
    }

    /**
     * Package-private so MoreLinkCallback and LessLinkCallback can run it again with the title and
     * body they stored.
     */
    void applyLinks(String title, String body) {
        List<AutoLinkItem> autoLinkItems = buildLinkRules(title, body);

        AutoLinkBuilder.into(this)
                .addLinks(autoLinkItems)
                .apply();
    }

    /**
     * With maxLength 75 and the 6-char suffix "… more", this gives 69.
     */
    private int getTruncateLength() {
        return maxLength - getMoreSuffix().length();
    }

    /**
     * Keeps getTruncateLength() - 1 chars before the suffix: with the numbers above, 68 + 6 = 74
     * chars. maxLength must exceed the suffix length by at least 1, or substring throws.
     */
    private String truncateWithSuffix(String value) {
        return value.substring(0, getTruncateLength() - 1) + getMoreSuffix();
    }

    private List<AutoLinkItem> buildLinkRules(String title, String body) {
        List<AutoLinkItem> autoLinkItems = new ArrayList<>();
        // A body with expansion off, or one no longer than maxLength, is shown whole with no
        // toggle link. With maxLength 75, a 75-char body stays whole.
        if (!expandEnabled || body.length() <= maxLength) {
            setText(body);
        } else {
            String current = getText().toString();
            // The shown text picks the form. After setText("") it is empty, so the body is shown
            // folded at maxLength - 1 chars (74). That is at most 75, so a click on more shows the
            // full form. The full form, body plus lessText, is over 75, so a click on less folds
            // it again.
            if (current.length() > maxLength || !UiUtils.isNotEmpty(current)) {
                setText(truncateWithSuffix(body));

                // Pattern.quote makes the ellipsis, the space and the word match literally and not
                // as regex syntax.
                AutoLinkItem moreLink = new AutoLinkItem(Pattern.compile(Pattern.quote(getMoreSuffix())));
                moreLink.setColor(getTextColors().getDefaultColor());
                moreLink.setBold(true);
                moreLink.setUnderlined(true);
                moreLink.setOnLinkClickListener(new MoreLinkCallback(this, title, body));
                autoLinkItems.add(moreLink);
            } else {

                setText(appendLessText(body));

                // The $ anchor limits the match to the appended lessText at the very end, not the
                // same word inside the body.
                AutoLinkItem lessLink = new AutoLinkItem(Pattern.compile(Pattern.quote(lessText) + "$"));
                lessLink.setColor(getTextColors().getDefaultColor());
                lessLink.setBold(true);
                lessLink.setUnderlined(true);
                lessLink.setOnLinkClickListener(new LessLinkCallback(this, title, body));
                autoLinkItems.add(lessLink);
            }

        }

        //Link to start of message
        try {
            // The title is empty when setLinkText is used, so only setTitledLinkText gets a title
            // link. Each rule is built in its own try, so a throw skips only that rule.
            if (UiUtils.isNotEmpty(title)) {
                // The ^ anchor matches only at the start. The title was given the same RTL mark
                // that the body starts with, so the two line up there.
                AutoLinkItem startLink = new AutoLinkItem(Pattern.compile("^" + Pattern.quote(title)));
                startLink.setColor(linkColor);
                startLink.setBold(true);
                startLink.setUnderlined(false);
                startLink.setOnLinkClickListener(new TitleLinkCallback(this));
                autoLinkItems.add(startLink);
            }
        } catch (Exception e) {

        }

        //Link urls
        try {
            AutoLinkItem urlLink = new AutoLinkItem(
                    Pattern.compile("((ftp|http|https)?:\\/\\/(?:www\\.|(?!www))[^\\s\\.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})", Pattern.CASE_INSENSITIVE));
            urlLink.setColor(linkColor);
            urlLink.setUnderlined(false);
            urlLink.setOnLinkClickListener(new UrlCallback(this));
            autoLinkItems.add(urlLink);
        } catch (Exception e) {

        }

        //Mentions
        try {
            // Links @ plus 1 to 15 word characters. The match is greedy, so in a name of 17
            // letters only the first 15 after @ are linked.
            AutoLinkItem mentionLink = new AutoLinkItem(Pattern.compile("@\\w{1,15}"));
            mentionLink.setColor(linkColor);
            mentionLink.setUnderlined(false);
            mentionLink.setOnLinkClickListener(new MentionLinkHandler(this));
            autoLinkItems.add(mentionLink);
        } catch (Exception e) {

        }

        return autoLinkItems;
    }

    private String appendLessText(String body) {
        return body + lessText;
    }

    public AutoLinkTextViewWithFont_RTLSupport setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    public AutoLinkTextViewWithFont_RTLSupport setExpandEnabled(boolean expandEnabled) {
        this.expandEnabled = expandEnabled;
        return this;
    }

    /**
     * Clearing the text first leaves getText empty, which makes buildLinkRules start a long body
     * folded.
     */
    public void setLinkText(String text, TextActionListener _linkListener) {
        linkListener = _linkListener;
        setText("");
        String body = withRtlMark(text);
        applyLinks("", body);
    }

    public void setTitledLinkText(String text, String title, TextActionListener _linkListener) {
        linkListener = _linkListener;
        setText("");
        // Title and text are joined by a space and a tab.
        String body = withRtlMark(title + " \t" + text);
        // Marked like the body so that the ^ title pattern matches the body's first characters.
        title = withRtlMark(title);
        applyLinks(title, body);
    }

    public void setFontToTextView(String fontPath) {
        TypefaceUtils.applyTypefaceToView(this.context, this, fontPath);
    }

    /**
     * Sets plain marked text only; no link rules are built or applied.
     */
    public void setRTLText(String rtlText) {
        setText(withRtlMark(rtlText));
    }
}
