package unnamed;

/**
 * Report.getTypeName parses name as an integer and returns id, so those entries need a
 * whole-number name. The constructor takes id first.
 */
public class Option {
    String name;
    String id;

    public Option(String id, String name) {

        this.name = name;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


}
