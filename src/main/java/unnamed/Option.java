package unnamed;

/**
 * One choice in a list: the label shown to the user and the id sent to the server.
 * Report.getTypeName parses the id as an integer, so report type ids must be whole numbers.
 */
public class Option {
    String id;
    String label;

    public Option(String label, String id) {

        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public String getId() {
        return id;
    }


}
