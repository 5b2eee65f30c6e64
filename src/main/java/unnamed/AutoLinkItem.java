/*
 * Settings holder for one AutoLinkBuilder rule. The pattern is fixed when the item is built, and
 * the setters only store values, so nothing changes until the builder reads them.
 */
package unnamed;

import java.util.regex.Pattern;

/**
 * One link rule for AutoLinkBuilder: every match of the pattern becomes a tappable span drawn with
 * the given colour, bold and underline, and reports its text to the click listener.
 */
public class AutoLinkItem {
    final Pattern pattern;
    /**
     * Boxed so that null marks a rule with no colour given.
     */
    Integer color;
    boolean bold;
    boolean underlined = true;
    LinkCallback listener;

    public AutoLinkItem(Pattern pattern) {
        this.pattern = pattern;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setUnderlined(boolean underlined) {
        this.underlined = underlined;
    }

    public void setOnLinkClickListener(LinkCallback listener) {
        this.listener = listener;
    }
}
