package unnamed;

/**
 * Index range with an optional count and offset, both 0 unless a constructor or setter gives them.
 * Label and tooltip stay null until set.
 */
public class Span {

    private int endIndex;
    private int startIndex;
    private int count;
    private int offset = 0;
    private String label;
    private String tooltip;

    public Span(int startIndex, int endIndex) {

        this.endIndex = endIndex;
        this.startIndex = startIndex;
    }

    public Span(int count, int startIndex, int endIndex) {

        this.endIndex = endIndex;
        this.startIndex = startIndex;
        this.count = count;
    }

    /**
     * Parameter order here is count, endIndex, offset, startIndex. This differs from the other
     * constructors, which put startIndex before endIndex.
     */
    public Span(int count, int endIndex, int offset, int startIndex) {

        this.offset = offset;
        this.count = count;
        this.endIndex = endIndex;
        this.startIndex = startIndex;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setOffset(int o) {
        offset = o;
    }

    public void setLabel(String s) {
        label = s;
    }

    public int getOffset() {
        return offset;
    }

    public void setTooltip(String s) {
        tooltip = s;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public String getLabel() {
        return label;
    }

    public String getTooltip() {
        return tooltip;
    }
    
    public int getCount() {
        return count;
    }

}
