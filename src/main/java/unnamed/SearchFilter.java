/*
 * Immutable value handed to a post-list query. Every field is final and set only by the
 * constructor, which checks nothing, so callers supply the none markers themselves.
 */
package unnamed;

/**
 * The search filter of a post list: text, region and zone ids ("-1" for none), mayor status and
 * report type (0 for none) and kind ("true", "false", "-1" for none).
 */
public class SearchFilter {

    private final String searchText;
    private final String regionId;
    private final String zoneId;
    private final int mayorStatus;
    private final int type;
    private final String kind;

    /**
     * Strings are kept as given; a null is not turned into the "-1" none marker.
     */
    public SearchFilter(String searchText, String regionId, String zoneId, int mayorStatus, int type, String kind) {
        this.searchText = searchText;
        this.regionId = regionId;
        this.zoneId = zoneId;
        this.mayorStatus = mayorStatus;
        this.type = type;
        this.kind = kind;
    }

    public String getSearchText() {
        return searchText;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public int getMayorStatus() {
        return mayorStatus;
    }

    public int getType() {
        return type;
    }

    public String getKind() {
        return kind;
    }
}
