package unnamed;

/**
 * All fields are public and stay null until assigned; nothing is validated.
 */
public class TextBundle
{
    public String label;
    public String value;
    public String icon;
    public String hint;
    public String url;
}
